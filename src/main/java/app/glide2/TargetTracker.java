/*
 * Keeps a weakly held set of Glide targets and relays each lifecycle callback it receives to every
 * target still in the set at that moment.
 */
package app.glide2;

import com.bumptech.glide.manager.LifecycleListener;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Holds targets weakly and forwards lifecycle events to a snapshot of them.
 */
public final class TargetTracker implements LifecycleListener {
    /**
     * Backed by a WeakHashMap, so a target no longer referenced elsewhere can drop out without
     * untrack, and adding the same target twice keeps one entry.
     */
    private final Set<Target<?>> targets = Collections.newSetFromMap(new WeakHashMap<Target<?>, Boolean>());

    public void track(@NonNull Target<?> target) {
        targets.add(target);
    }

    public void untrack(@NonNull Target<?> target) {
        targets.remove(target);
    }

    @NonNull
    public List<Target<?>> getAll() {
        return Util.getSnapshot(targets);
    }

    public void clear() {
        targets.clear();
    }

    @Override
    public void onStart() {
        // Looping over a snapshot lets a target call track or untrack from inside its callback
        // without disturbing this iteration.
        for (Target<?> target : Util.getSnapshot(targets)) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        for (Target<?> target : Util.getSnapshot(targets)) {
            target.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (Target<?> target : Util.getSnapshot(targets)) {
            target.onDestroy();
        }
    }
}
