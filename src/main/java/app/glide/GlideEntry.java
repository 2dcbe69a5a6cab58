/*
 * Static entry points that fetch Glide's request manager for a Context or View and cast it to
 * GlideRequests, which throws ClassCastException if Glide made another type.
 */
package app.glide;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class GlideEntry {

    public GlideEntry() {
    }

  @NonNull public static GlideRequests withContext(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

  @NonNull public static GlideRequests withView(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }}
