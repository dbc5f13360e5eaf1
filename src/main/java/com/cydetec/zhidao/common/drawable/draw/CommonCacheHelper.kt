/*
 * Process-wide cache, reached through getInstance, that maps a CommonDrawableModel to the constant
 * state of a drawable. Later lookups for the same model can then make a new drawable from that
 * state instead of building one again.
 */
package com.cydetec.zhidao.common.drawable.draw

import android.graphics.drawable.Drawable
import android.util.LruCache

import common.drawable.model.CommonDrawableModel

import java.lang.ref.WeakReference

class CommonCacheHelper private constructor() {

    /**
     * Holds at most 100 entries and drops the least recently used one first. Values are weak
     * references, so the garbage collector can clear a state, after which a lookup returns null.
     */
    private var linkedHashMap: LruCache<CommonDrawableModel, WeakReference<Drawable.ConstantState>> = LruCache<CommonDrawableModel, WeakReference<Drawable.ConstantState>>(100)

    fun getDrawable(model: CommonDrawableModel): Drawable? {
        // newDrawable gives each caller its own instance that shares the cached state.
        return linkedHashMap?.get(model)?.get()?.newDrawable()
    }

    fun cacheDrawable(model: CommonDrawableModel?, draw: Drawable?) {
        if (model != null && draw != null) {
            linkedHashMap?.put(model, WeakReference(draw.constantState))
        }
    }

    companion object {
        @Volatile
        private var helper: CommonCacheHelper? = null
            private set

        /**
         * Double-checked locking: the volatile field makes the instance built inside the lock
         * visible to other threads.
         */
        fun getInstance(): CommonCacheHelper {
            if (helper == null) {
                synchronized(CommonCacheHelper::class.java) {
                    if (helper == null) {
                        helper =
                            CommonCacheHelper()
                    }
                }
            }
            return helper!!
        }
    }
}
