/*
 * Builds ShortsPlaybackManager instances from five injection providers. instance stores the
 * providers without calling them. Each get resolves all five at that moment and passes the results
 * to newInstance, so every call produces a separate manager. newInstance is the only place the
 * constructor is called, keeping the argument order in one spot. Any sharing of the API service,
 * parameters factory, application, bandwidth meter or track selector between managers comes from
 * the providers themselves.
 */
package app.shorts;

import android.app.Application;

import app.devices.repository.TvApiService;
import app.player.bitrate.NorvatorBandwidthMeter;
import app.player.bitrate.TrackSelectorProvider;

import app.di.runtime.InjectionProvider;

import app.norvator.tv.norvator.model.player.MediaParametersFactory;

import tv.norvator.shorts.ShortsPlaybackManager;

public final class ShortsRepositoryFactory implements InjectionProvider {
	private final InjectionProvider<TvApiService> transactionProvider;

	private final InjectionProvider<MediaParametersFactory> mediaParametersFactoryProvider;

	private final InjectionProvider<Application> applicationProvider;

	private final InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider;

	private final InjectionProvider<TrackSelectorProvider> trackControllerProvider;

	/**
	 * The private constructor means instances can be created only through instance.
	 */
	private ShortsRepositoryFactory(InjectionProvider<TvApiService> transactionProvider, InjectionProvider<MediaParametersFactory> mediaParametersFactoryProvider, InjectionProvider<Application> applicationProvider, InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider, InjectionProvider<TrackSelectorProvider> trackControllerProvider) {
		this.transactionProvider = transactionProvider;
		this.mediaParametersFactoryProvider = mediaParametersFactoryProvider;
		this.applicationProvider = applicationProvider;
		this.bandwidthMeterProvider = bandwidthMeterProvider;
		this.trackControllerProvider = trackControllerProvider;
	}

	/**
	 * Providers are stored unchecked; a null one fails only when get runs.
	 */
	public static ShortsRepositoryFactory instance(InjectionProvider<TvApiService> transactionProvider, InjectionProvider<MediaParametersFactory> mediaParametersFactoryProvider, InjectionProvider<Application> applicationProvider, InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider, InjectionProvider<TrackSelectorProvider> trackControllerProvider) {
		return new ShortsRepositoryFactory(transactionProvider, mediaParametersFactoryProvider, applicationProvider, bandwidthMeterProvider, trackControllerProvider);
	}

	/**
	 * Callers that already hold all five dependencies can use this directly, passing them in
	 * constructor order.
	 */
	public static ShortsPlaybackManager newInstance(TvApiService transactionProvider, MediaParametersFactory mediaParametersFactoryProvider, Application applicationProvider, NorvatorBandwidthMeter bandwidthMeterProvider, TrackSelectorProvider trackControllerProvider) {
		return new ShortsPlaybackManager(transactionProvider,mediaParametersFactoryProvider,applicationProvider,bandwidthMeterProvider,trackControllerProvider);
	}

	@Override
	public ShortsPlaybackManager get() {
		// Arguments are evaluated left to right, so a provider that throws prevents the providers
		// after it from being called and no manager is created.
		return newInstance(transactionProvider.get(), mediaParametersFactoryProvider.get(), applicationProvider.get(), bandwidthMeterProvider.get(), trackControllerProvider.get());
	}
}
