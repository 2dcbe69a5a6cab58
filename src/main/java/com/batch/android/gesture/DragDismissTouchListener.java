/*
 * Turns touch events delegated by an AppSignatureDialog into a drag of a target view that follows
 * the finger, shrinks it, and dismisses it on a release past a threshold or on a fast fling.
 * onInterceptTouchEvent watches events until movement passes the touch slop and then claims the
 * gesture. onTouchEvent then moves the view, scales it with vertical distance, and fades and
 * vibrates when the scale crosses a threshold. On release the view is either dismissed through the
 * DismissListener or sprung back, using SpringAnimation when that library loads and an
 * ObjectAnimator otherwise. A GestureDetector fed from onTouchEvent supplies fling detection, and
 * attachTo must run before touches arrive because every drag path uses targetView.
 */
package com.batch.android.gesture;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.batch.android.view.AppSignatureDialog;

import java.util.LinkedList;
import java.util.List;

/**
 * Lets the user drag a view around and dismiss it by dragging it far enough or flinging it.
 */
public class DragDismissTouchListener implements GestureDetector.OnGestureListener, AppSignatureDialog.EpisodeCollection {

    /**
     * DismissListener
     *
     * Interface for dismiss listener
     */
    public interface DismissListener {
        /**
         * Called when the dragged view should be dismissed
         */
        void onDismiss();
    }

    /**
     * View being dragged
     */
    private View targetView;

    /**
     * Animation duration
     */
    private static final long RESET_DURATION_MS = 500;
    /**
     * Duration of the alpha change made each time the faded state flips, in milliseconds;
     * RESET_DURATION_MS only times the non-spring return animation.
     */
    private static final long FADE_DURATION_MS = 200;

    /**
     * Scale for the drag
     */
    private static final float TRANSLATION_FACTOR = 0.4f;
    /**
     * Scale lost per pixel of vertical finger travel: 200 px gives 1 - 0.0002 * 200 = 0.96, and
     * 750 px reaches the MIN_SCALE floor of 0.85.
     */
    private static final float SCALE_DRAG_FACTOR = 0.0002f;

    /**
     * Alpha of the faded view, and fling velocity that dismisses it
     */
    private static final float FADED_ALPHA = 0.6f;
    /**
     * Compared with the absolute GestureDetector fling velocity in pixels per second; the
     * horizontal axis only counts when horizontalEnabled is set.
     */
    private static final float FLING_VELOCITY_THRESHOLD = 1500.0f;

    /**
     * Scale limits and spring stiffness
     */
    private static final float MIN_SCALE = 0.85f;
    /**
     * A scale at or below this marks the view as faded, and releasing while faded dismisses
     * instead of springing back.
     */
    private static final float FADE_SCALE_THRESHOLD = 0.96f;
    private static final float SPRING_STIFFNESS = 800f;

    /**
     * Gesture Detector
     */
    private GestureDetector gestureDetector;
    /**
     * Set once in the constructor; false when the spring classes fail to load, which routes
     * springBack to animateBackFallback and keeps cancelAnimations away from DynamicAnimation.
     */
    private boolean springSupported;

    /**
     * To handle vibration
     */
    private Vibrator vibrator;

    /**
     * To handle swipe dismissal
     */
    private DismissListener dismissListener;

    /**
     * When false, only vertical movement starts an intercepted drag, the view is never translated
     * sideways, and horizontal flings do not dismiss.
     */
    private boolean horizontalEnabled;

    /**
     * Distance a touch must move before it is considered a drag
     */
    private int touchSlop;

    /**
     * Coordinates where the drag started
     */
    private float startX;
    /**
     * Drag origin used to compute translation; set by startDrag, then pushed one touch slop toward
     * the drag once the drag begins.
     */
    private float startY;

    /**
     * TouchDown relative to the target view
     */
    private float touchDownX;
    /**
     * Recorded on every intercepted ACTION_DOWN and used as the drag origin when interception
     * starts a drag.
     */
    private float touchDownY;

    /**
     * Animations started by the last spring-back, typed Object so it can hold either
     * SpringAnimation or ObjectAnimator instances; cancelAnimations tells them apart and clears
     * it.
     */
    private Object[] animators;

    private boolean faded;       // Track if faded out + vibrated
    private boolean dragging;    // Track if user is currently dragging

    /**
     * Builds the gesture detector and reads the touch slop and vibrator from ctx; no drag can work
     * until attachTo supplies the target view.
     */
    public DragDismissTouchListener(Context ctx, boolean horizontalEnabled) {
        this.startX = 0;
        this.startY = 0;
        this.touchDownX = 0;
        this.touchDownY = 0;

        this.gestureDetector = new GestureDetector(ctx, this);
        this.touchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();
        this.faded = false;
        this.vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);

        // A missing dynamic-animation library surfaces as NoClassDefFoundError when these lines
        // touch its classes, leaving springSupported false.
        try {
            // Makes the checked catch below legal
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Trigger class loading
            DynamicAnimation.ViewProperty property = DynamicAnimation.TRANSLATION_X;
            Class<?> loaded = SpringAnimation.class;
            this.springSupported = true;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            this.springSupported = false;
        }

        this.horizontalEnabled = horizontalEnabled;
    }

    /**
     * fadeAndVibrate
     *
     * Called when fade out state is triggered
     */
    private void fadeAndVibrate() {
        // Animates alpha to 0.6 when faded and back to 1.0 otherwise, so the same method both
        // applies and undoes the fade; each call also vibrates.
        targetView.animate()
                .alpha(faded ? 0.6f : 1.0f)
                .setDuration(FADE_DURATION_MS)
                .start();
        vibrate();
    }

    /**
     * Springs the view back to its original position and scale
     */
    private void springBack() {
        if (this.springSupported) {

            // Both springs use damping 0.5, so the view swings slightly past its rest values
            // before settling; translation rests at 0 and scale at 1.
            SpringForce spring = new SpringForce(0)
                    .setDampingRatio(0.5f)
                    .setStiffness(800f);

            SpringForce scaleSpring = new SpringForce(1)
                    .setDampingRatio(0.5f)
                    .setStiffness(SPRING_STIFFNESS);

            // Kept in animators so a new touch-down can cancel them through startDrag.
            animators = new SpringAnimation[]{
                    new SpringAnimation(targetView, DynamicAnimation.TRANSLATION_X, 0).setSpring(spring),
                    new SpringAnimation(targetView, DynamicAnimation.TRANSLATION_Y, 0).setSpring(spring),
                    new SpringAnimation(targetView, DynamicAnimation.SCALE_X, 1).setSpring(scaleSpring),
                    new SpringAnimation(targetView, DynamicAnimation.SCALE_Y, 1).setSpring(scaleSpring),
            };

            for (Object animator : animators) {
                ((SpringAnimation) animator).start();
            }
        } else {
            animateBackFallback();
        }

    }

    /**
     * Animates the view back without spring animations
     */
    private void animateBackFallback() {
        List<Object> child = new LinkedList<>();

        float fromTranslateX = this.targetView.getTranslationX();

        PropertyValuesHolder translateXHolder = PropertyValuesHolder.ofFloat("translationX", fromTranslateX, 0);
        PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat("translationY", targetView.getTranslationY(), 0);

        PropertyValuesHolder scaleXPropertyHolder =
                PropertyValuesHolder.ofFloat("scaleX", targetView.getScaleX(), 1);
        PropertyValuesHolder scaleYPropertyHolder =
                PropertyValuesHolder.ofFloat("scaleY", targetView.getScaleY(), 1);

        ObjectAnimator scaleAnimator =
                ObjectAnimator.ofPropertyValuesHolder(targetView, translateXHolder, translateYHolder,
                        scaleXPropertyHolder, scaleYPropertyHolder);

        child.add(scaleAnimator);
        // The overshoot interpolator lets the view pass its rest values briefly; setAutoCancel
        // makes a later ObjectAnimator on the same target and properties cancel this one.
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        scaleAnimator.setDuration(RESET_DURATION_MS);
        scaleAnimator.setAutoCancel(true);
        scaleAnimator.start();

        // Stored like the spring animations so cancelAnimations can stop it on the next drag.
        animators = child.toArray(new Object[0]);
    }

    private void vibrate() {
        // VibrationEffect exists from API 26; older releases use the deprecated millisecond
        // overload, both giving a 25 ms pulse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(25, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //noinspection deprecation
            vibrator.vibrate(25);
        }
    }

    /**
     * Must be called before any touch arrives, because every drag path reads targetView.
     */
    public void attachTo(AppSignatureDialog dialog, View targetView) {
        dialog.setTouchEventDelegate(this);
        this.targetView = targetView;
    }

    /**
     * Does nothing when no listener is set, so a faded release then leaves the view where it was,
     * without springing back.
     */
    public void dismiss() {
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Reports the down as handled; flings come from the events onTouchEvent feeds into
        // gestureDetector.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
        // When faded, ACTION_UP has already dismissed the view.
        if (faded) {
            return true;
        }

        // velocityY is signed, so fast flings up and down both count.
        if (Math.abs(velocityY) > FLING_VELOCITY_THRESHOLD) {
            this.dismiss();
        }

        if (this.horizontalEnabled && Math.abs(velocityX) > FLING_VELOCITY_THRESHOLD) {
            this.dismiss();
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {}

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {}

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Resets the faded flag and cancels any running spring-back so it does not fight the new drag.
     */
    private void startDrag(float x, float y) {
        this.faded = false;
        this.startX = x;
        this.startY = y;

        cancelAnimations();
    }

    /**
     * Strict comparison: with a slop of 8, moving from 100 to 108 stays inside and 109 is beyond.
     */
    private boolean isBeyondSlop(float axis1, float axis2) {
        return Math.abs(axis1 - axis2) > touchSlop;
    }

    private void cancelAnimations() {
        // It is cleared after each cancel, so repeated calls do nothing.
        if (animators == null) return;

        // springSupported is tested before instanceof DynamicAnimation, so that check only runs
        // when the library loaded.
        for (Object animator : animators) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).cancel();
            }
            else if (this.springSupported && animator instanceof DynamicAnimation) {
                ((DynamicAnimation) animator).cancel();
            }
        }
        animators = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event, AppSignatureDialog watcher) {
        // Only these four actions are matched; any other action code, such as a secondary pointer
        // going down, returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                return false;
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();

                // A down never passes the slop, since the current point equals touchDownX/Y, so
                // the fall-through only intercepts if a drag is already flagged.
                if (dragging) return true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Already dragging: keep the events for ourselves
                if (dragging) {
                    return true;
                }

                // Vertical drag is always intercepted
                if (isBeyondSlop(event.getY(), touchDownY)) {
                    // Only startX/startY are set here; dragging stays false until onTouchEvent
                    // sees the move past the slop and shifts the origin.
                    startDrag(touchDownX, touchDownY);
                    return true;
                }

                // Horizontal drag only when enabled
                if (this.horizontalEnabled && isBeyondSlop(event.getX(), touchDownX)) {
                    startDrag(touchDownX, touchDownY);
                    return true;
                }
                break;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event, AppSignatureDialog watcher, boolean fromBumpServer) {
        // Until a drag begins, the dialog's normal dispatch also receives every event, so the
        // underlying view keeps working for taps and small moves.
        if (!dragging) {
            // Let the view handle the event normally until a drag starts
            watcher.superDispatchTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float eventX = event.getX();
                float eventY = event.getY();

                // We are not currently dragging
                if (!dragging) {

                    // Measured from the origin startDrag set, either on a direct down or at the
                    // touch-down point when interception started the drag.
                    boolean hitSlopX = isBeyondSlop(eventX, startX);
                    boolean hitSlopY = isBeyondSlop(eventY, startY);

                    // We have not enough of drag. Do nothing.
                    if (!hitSlopX && !hitSlopY) {
                        gestureDetector.onTouchEvent(event);
                        // Returns early, so the gesture detector is fed here instead of at the
                        // end.
                        return true;
                    }

                    // And now we are dragging for sure.
                    dragging = true;

                    // Cancel the touch already sent to the view
                    if (fromBumpServer) {
                        // The cancel goes to a copy so the original keeps its MOVE action for the
                        // drag code below; the copy returns to the pool after dispatch.
                        MotionEvent cancelEvent = MotionEvent.obtain(event);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        watcher.superDispatchTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }

                    // Move the start point by the touch slop in the drag direction
                    // so that the view does not jump once the drag starts
                    if (hitSlopX) {
                        // Example with slop 8: start 100 and finger at 112 give a start of 108, so
                        // translation begins at 4 rather than 12.
                        if (eventX < startX) {
                            startX = startX - touchSlop;
                        } else {
                            startX = startX + touchSlop;
                        }
                    }
                    if (hitSlopY) {
                        if (eventY < startY) {
                            startY = startY - touchSlop;
                        } else {
                            startY = startY + touchSlop;
                        }
                    }
                }

                // Shifts the event itself, so the gesture detector at the end sees the shifted
                // coordinates too.
                event.offsetLocation(targetView.getTranslationX(), targetView.getTranslationY());
                eventX = event.getX();
                eventY = event.getY();

                float translationX = eventX - startX;
                float translationY = eventY - startY;
                // Only vertical distance drives scale, in either direction: 100 px up or down
                // gives 1 - 0.0002 * 100 = 0.98, then clamped to [0.85, 1].
                float translationDistance = -1 * Math.abs(translationY);
                float scale = 1 + SCALE_DRAG_FACTOR * translationDistance;
                scale = Math.max(MIN_SCALE, scale);
                scale = Math.min(1, scale);

                // Math.max and Math.min pass NaN through, so NaN coordinates would reach the view;
                // the break skips the update but still feeds the gesture detector.
                if (Float.isNaN(scale)) {
                    break;
                }

                // Is now fading out?
                if (scale <= FADE_SCALE_THRESHOLD) {
                    // faded only changes on a threshold crossing, so the fade and the vibration
                    // happen once per crossing, not on every move.
                    if (!faded) {
                        faded = true;
                        fadeAndVibrate();
                    }
                } else {
                    // Back above the threshold: undo the fade
                    if (faded) {
                        faded = false;
                        fadeAndVibrate();
                    }
                }

                // Horizontal translation only when enabled
                if (horizontalEnabled) {
                    // The view moves 40% of the finger travel: 100 px of drag translates it by 40
                    // px.
                    targetView.setTranslationX(translationX * TRANSLATION_FACTOR);
                }
                targetView.setTranslationY(translationY * TRANSLATION_FACTOR);
                targetView.setScaleX(scale);
                targetView.setScaleY(scale);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never dismisses, even when faded; faded stays set until the
                // next startDrag.
                dragging = false;
                springBack();
                break;
            case MotionEvent.ACTION_DOWN:
                startDrag(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:

                // The gesture detector below may still report a fling for this release; onFling
                // ignores it when faded, so dismissal happens only once.
                dragging = false;

                // Only dismiss if it fades out
                if (faded) {
                    dismiss();
                } else {
                    springBack();
                }
                break;
        }

        // Receives every event that did not return early, including ACTION_UP, where flings are
        // recognised.
        gestureDetector.onTouchEvent(event);
        // Always consumes the event.
        return true;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
