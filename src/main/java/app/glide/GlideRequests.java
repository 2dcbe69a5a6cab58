package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import app.glide2.Lifecycle;
import app.glide2.RequestTreeNode;

/**
 * Request manager whose factory methods return GlideRequest, so loads start with the app's typed
 * builder.
 */
public class GlideRequests extends RequestManager {

  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Guarantees super.r only ever receives an AssetDataCollector; one that already is passes
   * through without being wrapped twice.
   */
  @Override
  protected void r(@NonNull RequestOptions options) {
    // Options not yet of the app's own type are wrapped before being applied
    if (options instanceof AssetDataCollector) {
      super.r(options);
    } else {
      super.r(new AssetDataCollector().collect(options));
    }
  }

  @Override
  @CheckResult
  @NonNull public <ResourceType> GlideRequest<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
    // Casts in the methods below throw at runtime if super returns any other request type.
    return new GlideRequest<ResourceType>(a, this, resourceClass, b);
  }

  @Override
  @CheckResult
  @NonNull public GlideRequest<Bitmap> b() {
    return (GlideRequest<Bitmap>) super.b();
  }

  @Override
  @CheckResult
  @NonNull public GlideRequest<Drawable> c() {
    return (GlideRequest<Drawable>) super.c();
  }

  @Override
  @CheckResult
  @NonNull public GlideRequest<Drawable> j(@Nullable Drawable drawable) {
    return (GlideRequest<Drawable>) super.j(drawable);
  }

  @CheckResult
  @NonNull public GlideRequest<Drawable> loadUri(@Nullable Uri uri) {
    // Not an override; exposes k under a distinct name for Uri loads.
    return (GlideRequest<Drawable>) super.k(uri);
  }

  @Override
  @CheckResult
  @NonNull public GlideRequest<Drawable> l(@Nullable Object s) {
    return (GlideRequest<Drawable>) super.l(s);
  }

  @Override
  @CheckResult
  @NonNull public GlideRequest<Drawable> m(@Nullable String string) {
    return (GlideRequest<Drawable>) super.m(string);
  }

  @CheckResult
  @NonNull public GlideRequest<File> downloadOnly() {
    // Generic types are erased, so the File element type is not checked at runtime.
    return (GlideRequest<File>) super.f();
  }}
