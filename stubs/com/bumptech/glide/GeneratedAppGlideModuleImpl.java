// Stands in for what Glide's annotation processor (com.github.bumptech.glide:compiler) generates
// for the app's @GlideModule on a real build; the build here runs no annotation processing over
// Kotlin. Glide finds it by this name: it applies the app's module (app.norvator.tv.norvator.ds.glide
// .GlideModule) and has Glide hand out the app's generated request manager, app.glide.GlideRequests.
package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import com.bumptech.glide.manager.RequestManagerRetriever;
import java.util.Collections;
import java.util.Set;

@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final app.norvator.tv.norvator.ds.glide.GlideModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new app.norvator.tv.norvator.ds.glide.GlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @NonNull
  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return (glide, lifecycle, treeNode, context) -> new app.glide.GlideRequests(glide, lifecycle, treeNode, context);
  }
}
