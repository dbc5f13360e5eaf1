package com.ke.live.architecture.data

/** The ObservableList that a store fills. */
class MutableObservableList<T> private constructor(private val items: ArrayList<T>) : ObservableList<T>, MutableList<T> by items {
    constructor() : this(ArrayList())
}
