/*
 * Receives each raw log string, which the implementer parses itself.
 */
package com.cydetec.ljlog.logmapping

interface VelleBexCallback {
    fun onVelleBexReceived(vellebexStr:String)
}
