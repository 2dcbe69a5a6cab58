// Stand-in for the Batch SDK's view that hands its touch events to a delegate (the Batch SDK is
// not served). Only the members com.batch.android.gesture calls.
package com.batch.android.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class AppSignatureDialog extends FrameLayout {

    public interface EpisodeCollection {
        boolean onInterceptTouchEvent(MotionEvent event, AppSignatureDialog watcher);

        boolean onTouchEvent(MotionEvent event, AppSignatureDialog watcher, boolean fromBumpServer);
    }

    private EpisodeCollection touchEventDelegate;

    public AppSignatureDialog(Context context) {
        super(context);
    }

    public void setTouchEventDelegate(EpisodeCollection delegate) {
        this.touchEventDelegate = delegate;
    }

    public boolean superDispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return touchEventDelegate != null && touchEventDelegate.onInterceptTouchEvent(event, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEventDelegate != null && touchEventDelegate.onTouchEvent(event, this, false);
    }
}
