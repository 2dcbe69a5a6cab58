package app.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's own request options type: GlideRequests.setRequestOptions hands Glide only options of
 * this type, wrapping any others.
 */
public final class AssetDataCollector extends RequestOptions {

  /**
   * Takes over every option set on the given options and returns these options.
   */
  @NonNull
  public AssetDataCollector collect(@NonNull BaseRequestOptions<?> options) {
    return (AssetDataCollector) apply(options);
  }
}
