/*
 * Request manager subclass that Glide must create for the casts in GlideEntry to succeed. It
 * builds GlideRequest instances in as, so the parent's asBitmap, asDrawable, load and downloadOnly
 * paths, which all go through as, return objects that survive the casts here. Default request
 * options given to it are converted to AssetDataCollector before the parent stores them.
 */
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

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public class GlideRequests extends RequestManager {

  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    // The parent uses the lifecycle to pause and resume this manager's requests.
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Guarantees super.setRequestOptions only ever receives an AssetDataCollector; one that already is passes
   * through without being wrapped twice.
   */
  @Override
  protected void setRequestOptions(@NonNull RequestOptions options) {
    // Options not yet of the app's own type are wrapped before being applied
    if (options instanceof AssetDataCollector) {
      super.setRequestOptions(options);
    } else {
      // A new collector is made on each call, and the parent stores the value that collect
      // returns, not the collector itself.
      super.setRequestOptions(new AssetDataCollector().collect(options));
    }
  }

  @Override
  @CheckResult
  @NonNull public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
    // Creating GlideRequest here is what lets every cast in this class succeed.
    return new GlideRequest<ResourceType>(glide, this, resourceClass, context);
  }

  @Override
  @CheckResult
  @NonNull public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @Override
  @CheckResult
  @NonNull public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @Override
  @CheckResult
  @NonNull public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  @CheckResult
  @NonNull public GlideRequest<Drawable> loadUri(@Nullable Uri uri) {
    // Not an override; exposes load(Uri) under a distinct name for Uri loads.
    return (GlideRequest<Drawable>) super.load(uri);
  }

  @Override
  @CheckResult
  @NonNull public GlideRequest<Drawable> load(@Nullable Object s) {
    return (GlideRequest<Drawable>) super.load(s);
  }

  @Override
  @CheckResult
  @NonNull public GlideRequest<Drawable> load(@Nullable String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  @CheckResult
  @NonNull public GlideRequest<File> downloadOnly() {
    return (GlideRequest<File>) super.downloadOnly();
  }}
