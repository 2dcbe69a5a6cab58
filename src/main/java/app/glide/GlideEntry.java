package app.glide;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.c_2;

public final class GlideEntry {

    public GlideEntry() {
    }

  @NonNull public static GlideRequests withContext(@NonNull Context context) {
        // Both casts throw ClassCastException if the library returns another manager type.
        return (GlideRequests) (Object)c_2.t(context);
    }

  @NonNull public static GlideRequests withView(@NonNull View view) {
        return (GlideRequests) (Object)c_2.u(view);
    }}
