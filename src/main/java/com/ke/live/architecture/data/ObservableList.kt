package com.ke.live.architecture.data

/** A list of the stores that list views show (the change notices are added with their first observer). */
interface ObservableList<T> : List<T>
