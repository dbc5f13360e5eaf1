/*
 * Three callbacks: a generic event with a map of params, and click and view events keyed by module
 * id with string items.
 */
package com.ke.live.ixmerix.listener.impl

/**
 * The host's receiver of the live guide's statistics events (DigUploadHelper hands each event on to it;
 * the host sets it through IxmeRixControl.setBizListener).
 */
interface IxmeRixBizListener {

    fun onDigCallback(evt: String, type: String, params: Map<String, Any>)

    fun onDigClickCallback(moduleId: Int, vararg items: String)

    fun onDigViewCallback(moduleId: Int, vararg items: String)
}
