/*
 * Collects UploadData items in one shared in-memory list, kept in insertion order.
 */
package com.cydetec.zhidao.debug.data

object DebugDataHelper {

    var list: MutableList<UploadData> = mutableListOf()

    fun addNote(data:UploadData){
        list.add(data)
    }
}
