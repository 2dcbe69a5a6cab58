/*
 * Typed request builder that GlideRequests hands out for each load, so chained option calls keep
 * the GlideRequest type instead of falling back to RequestBuilder. All request state lives in
 * RequestBuilder; this class stores nothing of its own, and each method forwards its arguments
 * unchanged. A handful of methods have names of their own and forward to differently named parent
 * methods instead of overriding them. Callers set options, pick a model with a load overload, and
 * then start the request through inherited methods.
 */
package app.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Every override delegates to super and only narrows the return type, so chained calls keep
 * GlideRequest. The cast succeeds only while super returns a
 * GlideRequest.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private; GlideRequests.as builds instances with its own manager and the caller's
     * class.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // RequestBuilder keeps Glide, the owning manager and the context; transcodeClass fixes the
        // type the finished request delivers.
        super(glide, requestManager, transcodeClass, context);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> override(int width, int height) {
        // Sets a fixed target size in pixels for decoding instead of the target's measured size,
        // so override(200, 100) decodes for a 200 by 100 target.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // Resource id of the drawable shown while the load is still running.
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // Drawable form of the placeholder; the annotation lets callers pass null.
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        // Orders this load against other loads waiting in Glide's queue.
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

  @Override
  @CheckResult
  @NonNull public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        // The generic Y ties the value's type to the option's type, so a mismatched value fails at
        // compile time.
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
        // The key becomes part of the cache key, so changing it makes earlier cached results miss.
        return (GlideRequest<TranscodeType>) super.signature(signature);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0,to = 1.0) float sizeMultiplier) {
        // Scales the target size, within the annotated range of 0 to 1; 0.5 turns a 400 by 300
        // target into 200 by 150.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> skipMemoryCache(boolean isCacheable) {
        // Passing true makes Glide bypass the memory cache for this load.
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(isCacheable);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        // Theme used when resource drawables are resolved for this request.
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        // The thumbnail request shares this request's transcode type, so its result can fill the
        // same target until the main result arrives.
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        // Applies a single Bitmap transformation to the decoded image.
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

  /**
   * The transformations run in array order, each one working on the previous one's output.
   */
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> applyTransforms(@NonNull Transformation<Bitmap> ... transformations) {
        // Not an override; hands the whole varargs array to transforms unchanged.
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?,? super TranscodeType> transitionOptions) {
        // The wildcard accepts transition options written for any supertype of TranscodeType.
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> useAnimationPool(boolean isRequiredOriginal) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(isRequiredOriginal);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Appends a listener to those already set, whereas listener() replaces them.
        return (GlideRequest<TranscodeType>) super.addListener(requestListener);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Values set on requestOptions take precedence over values already on this builder.
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

  @CheckResult
  @NonNull public GlideRequest<TranscodeType> cloneOptions() {
        // Not an override; adds no behaviour beyond casting what super.centerCrop() returns.
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

  @CheckResult
  @NonNull public GlideRequest<TranscodeType> cloneWithBase() {
        // Not an override; adds no behaviour beyond casting what super.centerInside() returns.
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

  @CheckResult
  @NonNull public GlideRequest<TranscodeType> cloneWithFlags() {
        // Not an override; adds no behaviour beyond casting what super.circleCrop() returns.
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> clone() {
        // The parent's clone keeps the runtime class of the object it copies, which is why this
        // cast to GlideRequest holds; the copy can be changed without affecting this builder.
        return (GlideRequest<TranscodeType>) super.clone();
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> decode(@NonNull Class<?> downsampleStrategy) {
        // Sets the class of resource Glide decodes to before transcoding.
        return (GlideRequest<TranscodeType>) super.decode(downsampleStrategy);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy imageFit) {
        // Chooses which forms of the image, if any, are written to and read from the disk cache.
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(imageFit);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> dontAnimate() {
        // Turns off the transition played when the resource is shown.
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> dontTransform() {
        // Clears the transformations set earlier on this builder.
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        // Picks how the source image is scaled down to the target size while it is decoded.
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        // Drawable shown if the load fails.
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

  @Override
  @NonNull public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        // This request starts only when the main one fails, and its matching transcode type lets
        // it fill the same target.
        return (GlideRequest<TranscodeType>) super.error(thumbnailRequest);
    }

  @CheckResult
  @NonNull public GlideRequest<TranscodeType> loadObject(Object model) {
        // Not an override; exposes error(Object) for an arbitrary model object.
        return (GlideRequest<TranscodeType>) super.error(model);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> fitCenter() {
        // Scales the image to fit inside the target while keeping its aspect ratio.
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> format(@NonNull DecodeFormat option) {
        // PREFER_RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, so a 100 by 100 image
        // drops from 40,000 to 20,000 bytes.
        return (GlideRequest<TranscodeType>) super.format(option);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Replaces any listeners set earlier, including those added through addListener.
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        // Each load overload sets the model this request fetches, and a later call replaces the
        // earlier model.
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> load(@Nullable Object model) {
        // Overloads are chosen by static type, so a String held in an Object variable lands here
        // rather than in load(String).
        return (GlideRequest<TranscodeType>) super.load(model);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

  @Override
  @NonNull public GlideRequest<TranscodeType> optionalCenterCrop() {
        // Optional transforms are skipped rather than failing when the resource type has no
        // matching transformation.
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }}
