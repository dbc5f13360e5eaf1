package com.ke.live.architecture.action

/** Builds a request action: `rxAction<P, R> { setType(..); single = api.call() }.execute()`. */
fun <P, R> rxAction(init: RxAction<P, R>.() -> Unit): RxAction<P, R> = RxAction<P, R>().apply(init)
