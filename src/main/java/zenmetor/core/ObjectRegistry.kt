/*
 * Process-wide registry that maps objects to random six-digit int ids while holding them only
 * through weak references, so a registered object can still be garbage collected. register and
 * getById drain the shared reference queue first, so collected entries drop out. Registering the
 * same object again, compared by identity, returns its existing id.
 */
package zenmetor.core

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.Random
import tv.zenmetor.smartlib.engine.manager.LoggerManager

class ObjectRegistry {

    companion object {
        private val instance = ObjectRegistry()

        @JvmStatic
        @Synchronized
        fun getInstance(): ObjectRegistry {
            return instance
        }
    }

    private val entries: MutableSet<IdentifiedRef<*>> = HashSet()
    private val staleRefs: ReferenceQueue<Any?> = ReferenceQueue()

    // Drops the entries whose referents have been garbage collected
    fun expungeStale() {
        while (true) {
            val ref = (staleRefs.poll() ?: break) as IdentifiedRef<*>
            // A reference can reach the queue after clear has already emptied the set, so
            // membership is checked before removal.
            if (entries.contains(ref)) {
                LoggerManager.getInstance().printVerboseLogs(
                    "BpkCoreMemory",
                    "id ${ref.refId} removed"
                )
                entries.remove(ref)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getById(id: Int): T? {
        expungeStale()
        for (ref in entries) {
            if (ref.refId == id) {
                // This can still return null when the referent was collected but its reference has
                // not yet been queued.
                return ref.get() as T?
            }
        }
        return null
    }

    fun register(referent: Any): Int {
        expungeStale()
        for (ref in entries) {
            if (ref.get() === referent) {
                LoggerManager.getInstance().printVerboseLogs(
                    "BpkCoreMemory",
                    "id ${ref.refId} already stored"
                )
                return ref.refId
            }
        }
        // Draws random six-digit ids until one is not in use
        val random = Random()
        // nextInt(888889) yields 0 to 888888, so adding 111111 gives an id from 111111 to 999999
        // inclusive.
        var newId = random.nextInt(999999 - 111111 + 1) + 111111
        var unique: Boolean
        // After a redraw the whole scan runs again, because the new id may match an entry that was
        // already checked.
        do {
            unique = true
            for (ref in entries) {
                if (ref.refId == newId) {
                    newId = random.nextInt(999999 - 111111 + 1) + 111111
                    unique = false
                }
            }
        } while (!unique)
        LoggerManager.getInstance().printVerboseLogs(
            "BpkCoreMemory",
            "id $newId registered"
        )
        entries.add(IdentifiedRef(referent, newId, staleRefs))
        return newId
    }

    fun clear() {
        for (ref in entries) {
            LoggerManager.getInstance().printVerboseLogs(
                "BpkCoreMemory",
                "id ${ref.refId} removed"
            )
        }
        entries.clear()
    }

    /**
     * Equality is WeakReference's identity equality, which the HashSet lookups rely on.
     */
    class IdentifiedRef<T>(
        referent: T,
        val refId: Int,
        q: ReferenceQueue<in T>
    ) : WeakReference<T>(referent, q)
}
