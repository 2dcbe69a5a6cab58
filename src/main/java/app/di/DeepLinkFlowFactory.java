/*
 * Hands out DeepLinkProvider's in-app action flow through InjectionProvider. get() delegates to
 * the static emptyConsumableFlow, which other code can also call directly with a module instance.
 */
package app.di;

import app.deeplink2.DeepLinkProvider;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.inapp.InAppAction;
import app.norvator.tv.norvator.model.consumable.Consumable;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Supplies a new, empty in-app action flow from DeepLinkProvider on every get().
 */
public final class DeepLinkFlowFactory implements InjectionProvider<MutableStateFlow<Consumable<InAppAction>>> {
  private final DeepLinkProvider module;

  private DeepLinkFlowFactory(DeepLinkProvider module) {
    this.module = module;
  }

  @Override
  public MutableStateFlow<Consumable<InAppAction>> get() {
    return emptyConsumableFlow(module);
  }

  public static DeepLinkFlowFactory create(DeepLinkProvider module) {
    return new DeepLinkFlowFactory(module);
  }

  /**
   * The module's return value passes through Preconditions2.checkProvidesResult before it is
   * returned. get() keeps nothing, so each call asks the module again.
   */
  public static MutableStateFlow<Consumable<InAppAction>> emptyConsumableFlow(DeepLinkProvider instance) {
    return Preconditions2.checkProvidesResult(instance.emptyConsumableFlow());
  }
}
