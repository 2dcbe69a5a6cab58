/*
 * Injection provider that obtains a TextProcessor from AppModule.createTextProcessor on each get
 * and returns it after Preconditions2.checkProvidesResult.
 */
package app.di;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import org.kefirsf.bb.TextProcessor;

public final class TextProcessorFactory implements InjectionProvider<TextProcessor> {
  private final AppModule module;

  private TextProcessorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public TextProcessor get() {
    return provideTextProcessor(module);
  }

  public static TextProcessorFactory create(AppModule module) {
    return new TextProcessorFactory(module);
  }

  /**
   * Needs only the module, so it can be called directly without a factory.
   */
  public static TextProcessor provideTextProcessor(AppModule instance) {
    return Preconditions2.checkProvidesResult(instance.createTextProcessor());
  }
}
