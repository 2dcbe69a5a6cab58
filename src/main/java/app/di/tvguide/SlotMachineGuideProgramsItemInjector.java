/*
 * Static helpers that write a CoroutineScope and a Translator into a
 * SlotMachineGuideProgramsItemView's fields; the two setters touch separate fields, so their call
 * order does not matter.
 */
package app.di.tvguide;

import kotlinx.coroutines.CoroutineScope;
import app.di.runtime.InjectionProvider;
import app.di2.Translator;
import app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemView;

public final class SlotMachineGuideProgramsItemInjector {
  private InjectionProvider<CoroutineScope> scopeProvider;
  
  private InjectionProvider<Translator> translatorProvider;

  public static void injectScope(SlotMachineGuideProgramsItemView receiver, CoroutineScope scope) {
    receiver.scope = scope;
  }

  public static void injectTranslator(SlotMachineGuideProgramsItemView receiver,
      Translator translator) {
    receiver.translator = translator;
  }
}
