/*
 * Sets six dependencies of a NorvatorDownloadService one field at a time, each through its own
 * static method that takes the service and the value. The methods share no state and do not depend
 * on each other, so they can run in any order. Calling one again replaces the value it set before.
 */
package app.download4;

import kotlinx.coroutines.CoroutineScope;

import app.di.runtime.InjectionProvider;

import app.download7.DownloadServiceController;

import app.userdata.BooleanFlowDelegate;
import app.userdata.DownloadCallbacks;
import app.userdata.MapFlowDelegate;

import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService;

/**
 * Static setters that write straight into the fields of a NorvatorDownloadService. They do not
 * check for null, so a null argument leaves that field null. The provider fields below are never
 * read or written by this class.
 */
public final class DownloadServiceMembersInjector {
    private InjectionProvider<BooleanFlowDelegate> downloadFullStorageEventProvider;
    private InjectionProvider<MapFlowDelegate> downloadProgressEventProvider;
    private InjectionProvider<DownloadController> downloadToGoRepositoryProvider;
    private InjectionProvider<DownloadCallbacks> notificationResourcesProvider;
    private InjectionProvider<DownloadServiceController> pauseDownloadUseCaseProvider;
    private InjectionProvider<CoroutineScope> scopeProvider;

    public static void injectDownloadFullStorageEvent(NorvatorDownloadService instance, BooleanFlowDelegate downloadFullStorageEvent) {
        instance.downloadFullStorageEvent = downloadFullStorageEvent;
    }

    public static void injectDownloadProgressEvent(NorvatorDownloadService instance, MapFlowDelegate downloadProgressEvent) {
        instance.downloadProgressEvent = downloadProgressEvent;
    }

    /**
     * Takes a DownloadController, the type that DownloadServiceDependenciesFactory.get builds, and
     * stores it as the service's downloadToGoRepository.
     */
    public static void injectDownloadToGoRepository(NorvatorDownloadService instance, DownloadController downloadToGoRepository) {
        instance.downloadToGoRepository = downloadToGoRepository;
    }

    public static void injectNotificationResources(NorvatorDownloadService instance, DownloadCallbacks notificationResources) {
        instance.notificationResourcesProvider = notificationResources;
    }

    public static void injectPauseDownloadUseCase(NorvatorDownloadService instance, DownloadServiceController pauseDownloadUseCase) {
        instance.pauseDownloadUseCase = pauseDownloadUseCase;
    }

    /**
     * The scope is stored as given; this class neither starts nor cancels any work in it.
     */
    public static void injectScope(NorvatorDownloadService instance, CoroutineScope scope) {
        instance.scope = scope;
    }
}
