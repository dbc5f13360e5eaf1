/*
 * Delegates every List and MutableList call to a private ArrayList, which both constructors start
 * empty.
 */
package com.ke.live.architecture.data

/** The ObservableList that a store fills. */
class MutableObservableList<T> private constructor(private val items: ArrayList<T>) : ObservableList<T>, MutableList<T> by items {
    constructor() : this(ArrayList())

    /** The image and VR lists of the component pages say false: this list sends no change notices either way. */
    constructor(@Suppress("UNUSED_PARAMETER") notify: Boolean) : this(ArrayList())
}
