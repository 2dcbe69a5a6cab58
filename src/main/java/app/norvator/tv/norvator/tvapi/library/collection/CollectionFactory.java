/*
 * Builds CollectionViewModel instances for the injection runtime. create keeps six providers, and
 * every get() asks each provider for its value. It then passes the six results, in the same order,
 * through provideInstance to the view-model constructor. No instance is held here, so each get()
 * yields a new view model, although whether the injected values are shared depends on what the
 * providers return. provideInstance can be called directly when the dependencies are already
 * resolved.
 */
package app.norvator.tv.norvator.tvapi.library.collection;

import app.di.factories.AssetLabelDecorator;
import app.di.runtime.InjectionProvider;
import app.devices.repository.TvApiService;
import app.episodes.SeriesTitleResolver;
import app.norvator.tv.norvator.model.tvapi.DeletableType;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;

import kotlin.Unit;

public final class CollectionFactory implements InjectionProvider<CollectionViewModel> {
  private final InjectionProvider<TvApiService> transactionProvider;

  private final InjectionProvider<Flow<Unit>> resumeProcessEventProvider;

  /**
   * Supplies the mutable shared flow for deletable-type events. If this provider returns one flow
   * every time, all view models built here emit into and read from that same flow.
   */
  private final InjectionProvider<MutableSharedFlow<DeletableType>> _deletableEventProvider;

  private final InjectionProvider<StateFlow<Locale>> preferredLocaleProvider;

  private final InjectionProvider<AssetLabelDecorator> dataMapperProvider;

  private final InjectionProvider<SeriesTitleResolver> seriesVodSubtitleProvider;

  private CollectionFactory(InjectionProvider<TvApiService> transactionProvider,
      InjectionProvider<Flow<Unit>> resumeProcessEventProvider,
      InjectionProvider<MutableSharedFlow<DeletableType>> _deletableEventProvider,
      InjectionProvider<StateFlow<Locale>> preferredLocaleProvider,
      InjectionProvider<AssetLabelDecorator> dataMapperProvider,
      InjectionProvider<SeriesTitleResolver> seriesVodSubtitleProvider) {
    this.transactionProvider = transactionProvider;
    this.resumeProcessEventProvider = resumeProcessEventProvider;
    this._deletableEventProvider = _deletableEventProvider;
    this.preferredLocaleProvider = preferredLocaleProvider;
    this.dataMapperProvider = dataMapperProvider;
    this.seriesVodSubtitleProvider = seriesVodSubtitleProvider;
  }

  public static CollectionFactory create(InjectionProvider<TvApiService> transactionProvider,
      InjectionProvider<Flow<Unit>> resumeProcessEventProvider,
      InjectionProvider<MutableSharedFlow<DeletableType>> _deletableEventProvider,
      InjectionProvider<StateFlow<Locale>> preferredLocaleProvider,
      InjectionProvider<AssetLabelDecorator> dataMapperProvider,
      InjectionProvider<SeriesTitleResolver> seriesVodSubtitleProvider) {
    return new CollectionFactory(transactionProvider, resumeProcessEventProvider, _deletableEventProvider, preferredLocaleProvider, dataMapperProvider, seriesVodSubtitleProvider);
  }

  public static CollectionViewModel provideInstance(TvApiService transaction,
      Flow<Unit> resumeProcessEvent, MutableSharedFlow<DeletableType> _deletableEvent,
      StateFlow<Locale> preferredLocale, AssetLabelDecorator dataMapper,
      SeriesTitleResolver seriesVodSubtitle) {
    // Arguments follow the constructor's order exactly. Each parameter has a distinct type,
    // including distinct generic arguments on the flows, so a swapped argument fails to compile.
    return new CollectionViewModel(transaction, resumeProcessEvent, _deletableEvent, preferredLocale, dataMapper, seriesVodSubtitle);
  }

  @Override
  public CollectionViewModel get() {
    // Every call resolves all six providers in field order. A provider that throws aborts the call
    // before any view model is created.
    return provideInstance(transactionProvider.get(), resumeProcessEventProvider.get(), _deletableEventProvider.get(), preferredLocaleProvider.get(), dataMapperProvider.get(), seriesVodSubtitleProvider.get());
  }
}
