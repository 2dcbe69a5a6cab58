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

import load.Key2;
import load.ConcurrentJsCommand;
import load.Transformation2;
import load.Option;

import app.image.ImageFit;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Every override delegates to super and only narrows the return type, so chained calls keep
 * GlideRequest. The cast through Object is unchecked and succeeds only while super returns a
 * GlideRequest.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private; GlideRequests.a builds instances with its own manager and the caller's
     * class.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> c0(int width, int height) {
        // Width and height pass through unchecked; any validation is left to super.
        return (GlideRequest)(Object)super.c0(width, height);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> d0(@DrawableRes int resourceId) {
        return (GlideRequest)(Object)super.d0(resourceId);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> e0(@Nullable Drawable drawable) {
        return (GlideRequest)(Object)super.e0(drawable);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> f0(@NonNull Priority priority) {
        return (GlideRequest)(Object)super.f0(priority);
    }

  @Override
  @CheckResult
  @NonNull public <Y> GlideRequest<TranscodeType> l0(@NonNull ConcurrentJsCommand<Y> option, @NonNull Y value) {
        return (GlideRequest)(Object)super.l0(option, value);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> m0(@NonNull Key2 signature) {
        return (GlideRequest)(Object)super.m0(signature);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> n0(@FloatRange(from = 0.0,to = 1.0) float sizeMultiplier) {
        // The 0.0 to 1.0 range is only an annotation; nothing here rejects values outside it.
        return (GlideRequest)(Object)super.n0(sizeMultiplier);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> o0(boolean isCacheable) {
        return (GlideRequest)(Object)super.o0(isCacheable);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> p0(@Nullable Resources.Theme theme) {
        return (GlideRequest)(Object)super.p0(theme);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> Z0(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequest)(Object)super.Z0(thumbnailRequest);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> r0(@NonNull Transformation2<Bitmap> transformation) {
        return (GlideRequest)(Object)super.r0(transformation);
    }

  @CheckResult
  @NonNull public GlideRequest<TranscodeType> applyTransforms(@NonNull Transformation2<Bitmap> ... transformations) {
        // Not an override; hands the whole varargs array to u0 unchanged.
        return (GlideRequest)(Object)super.u0(transformations);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> a1(@NonNull TransitionOptions<?,? super TranscodeType> transitionOptions) {
        return (GlideRequest)(Object)super.a1(transitionOptions);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> v0(boolean isRequiredOriginal) {
        return (GlideRequest)(Object)super.v0(isRequiredOriginal);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> w0(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest)(Object)super.w0(requestListener);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> a(@NonNull BaseRequestOptions<?> requestOptions) {
        return (GlideRequest)(Object)super.a(requestOptions);
    }

  @CheckResult
  @NonNull public GlideRequest<TranscodeType> cloneOptions() {
        // Not an override; adds no behaviour beyond casting what super.c() returns.
        return (GlideRequest)(Object)super.c();
    }

  @CheckResult
  @NonNull public GlideRequest<TranscodeType> cloneWithBase() {
        // Not an override; adds no behaviour beyond casting what super.d() returns.
        return (GlideRequest)(Object)super.d();
    }

  @CheckResult
  @NonNull public GlideRequest<TranscodeType> cloneWithFlags() {
        // Not an override; adds no behaviour beyond casting what super.f() returns.
        return (GlideRequest)(Object)super.f();
    }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> clone() {
        return (GlideRequest)(Object)super.clone();
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> j(@NonNull Class<?> downsampleStrategy) {
        return (GlideRequest)(Object)super.j(downsampleStrategy);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> k(@NonNull ImageFit imageFit) {
        return (GlideRequest)(Object)super.k(imageFit);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> l() {
        return (GlideRequest)(Object)super.l();
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> n() {
        return (GlideRequest)(Object)super.n();
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> o(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest)(Object)super.o(strategy);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> p(@Nullable Drawable drawable) {
        return (GlideRequest)(Object)super.p(drawable);
    }

  @Override
  @NonNull public GlideRequest<TranscodeType> E0(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequest)(Object)super.E0(thumbnailRequest);
    }

  @CheckResult
  @NonNull public GlideRequest<TranscodeType> loadObject(Object model) {
        // Not an override; exposes F0 for an arbitrary model object.
        return (GlideRequest)(Object)super.F0(model);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> q() {
        return (GlideRequest)(Object)super.q();
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> r(@NonNull Option option) {
        return (GlideRequest)(Object)super.r(option);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> N0(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest)(Object)super.N0(requestListener);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> O0(@Nullable Drawable drawable) {
        return (GlideRequest)(Object)super.O0(drawable);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> P0(@Nullable Uri uri) {
        // Null is accepted by the annotation and passed straight to super.
        return (GlideRequest)(Object)super.P0(uri);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> Q0(@Nullable Object model) {
        return (GlideRequest)(Object)super.Q0(model);
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> R0(@Nullable String string) {
        return (GlideRequest)(Object)super.R0(string);
    }

  @Override
  @NonNull public GlideRequest<TranscodeType> W() {
        return (GlideRequest)(Object)super.W();
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> X() {
        return (GlideRequest)(Object)super.X();
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> Y() {
        return (GlideRequest)(Object)super.Y();
    }

  @Override
  @CheckResult
  @NonNull public GlideRequest<TranscodeType> Z() {
        return (GlideRequest)(Object)super.Z();
    }}
