/*
 * Holds one process-wide LRU map from drawable models to the constant state of a drawable already
 * built for them. Equal models can then get a fresh drawable without running the builders again.
 * Entries hold that state only through a WeakReference, so a key can still be present while its
 * state has been collected, and lookup then misses. Keys depend on CommonDrawableModel's equals
 * and hashCode, so a model changed after being stored is generally not found again.
 */
package common.drawable

import android.graphics.drawable.Drawable
import android.util.LruCache
import common.drawable.model.CommonDrawableModel
import java.lang.ref.WeakReference

class DrawableCache private constructor() {
    /**
     * Capped at 100 entries. sizeOf is not overridden, so each entry counts as one regardless of
     * the drawable's size.
     */
    private val cache: LruCache<CommonDrawableModel, WeakReference<Drawable.ConstantState?>>

    fun putDrawable(model: CommonDrawableModel?, drawable: Drawable?) {
        // A null model or drawable is ignored, which lets callers pass an unbuilt result straight
        // in.
        if (model == null || drawable == null) return
        if (cache != null) {
            // An equal model already present has its entry replaced and moved to most recently
            // used.
            cache!!.put(model, WeakReference(drawable.constantState))
        }
    }

    fun getDrawable(model: CommonDrawableModel): Drawable? {
        if (cache != null) {
            val constantStateWeakReference = cache!!.get(model)
            if (constantStateWeakReference != null) {
                val constantState = constantStateWeakReference.get()
                if (constantState != null) {
                    // Each hit builds a new Drawable from the shared state, so callers do not get
                    // the same instance back.
                    return constantState.newDrawable()
                }
            }
        }
        return null
    }

    companion object {
        @Volatile
        private var instance: DrawableCache? = null
        /**
         * Double-checked locking. The volatile field makes a fully built instance visible to other
         * threads, and the second check inside the lock stops two racing threads from each
         * creating one.
         */
        fun getInstance(): DrawableCache {
            var instance: DrawableCache?
            if (Companion.instance.also { instance = it } == null) {
                synchronized(DrawableCache::class.java) {
                    if (Companion.instance.also { instance = it } == null) {
                        Companion.instance =
                            DrawableCache().also { instance = it }
                    }
                }
            }
            // The local is assigned on every path, either from the field or from the new instance,
            // so this never sees null.
            return instance!!
        }
    }

    init {
        cache = LruCache(100)
    }
}
