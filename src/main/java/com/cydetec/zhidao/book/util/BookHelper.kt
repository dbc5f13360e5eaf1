package com.cydetec.zhidao.book.util

import com.cydetec.zhidao.book.model.BookCateLogTreeBean
import com.cydetec.zhidao.book.model.BookMarkBean
import com.cydetec.zhidao.book.model.BookMarkResultBean
import com.cydetec.zhidao.book.model.BookNoteRecordBean
import com.cydetec.zhidao.book.ui.reader.store.BookDataLoader
import com.cydetec.zhidao.common.util.GsonFactoryUtil
import com.google.gson.reflect.TypeToken

/**
 * Bookmark and catalogue helpers of the book detail and the reader: the server's bookmarks put into the
 * reader's bookmark cache (by chapter), the ids sent to delete marks, and a chapter's index in the catalogue.
 */
class BookHelper {
    companion object {

        /** Puts the server's bookmarks into BookDataLoader's cache, each under its chapter. */
        fun saveBookMarks(list: List<BookMarkResultBean>?) {
            if (list == null) return
            val map = LinkedHashMap<String, MutableList<BookMarkBean>>()
            for (item in list) {
                val chapterId = item.catalogId ?: continue
                val markBean = BookMarkBean()
                markBean.chapterId = chapterId
                markBean.markId = item.id
                markBean.id = firstRecordId(item.chooseEleJson)
                map.getOrPut(chapterId) { ArrayList() }.add(markBean)
            }
            for ((chapterId, marks) in map) {
                BookDataLoader.getInstance().saveBookMark(chapterId, marks)
            }
        }

        private fun firstRecordId(chooseEleJson: String?): String? {
            if (chooseEleJson.isNullOrEmpty()) return null
            return try {
                val type = object : TypeToken<List<BookNoteRecordBean>>() {}.type
                val records: List<BookNoteRecordBean>? = GsonFactoryUtil.getInstance().fromJson(chooseEleJson, type)
                records?.firstOrNull()?.uuid
            } catch (e: Exception) {
                null
            }
        }

        /** The server ids of the marks, joined with commas (the form deleteBookMark sends). */
        fun getMarkIds(list: List<BookMarkBean>): String {
            return list.joinToString(",") { it.markId.toString() }
        }

        /** Takes the deleted marks out of the chapter's cached marks. */
        fun deleteBookMark(chapterId: String, list: List<BookMarkBean>) {
            val cached = BookDataLoader.getInstance().getBookMarkByChapterId(chapterId) ?: return
            val ids = list.map { it.markId }.toSet()
            cached.removeIf { m: BookMarkBean -> ids.contains(m.markId) }
        }

        /** The index of the catalogue entry with this id, 0 when there is none. */
        fun findCatalogIndex(contentsList: List<BookCateLogTreeBean>?, resourceId: Int): Int {
            if (contentsList == null) return 0
            for (i in contentsList.indices) {
                if (contentsList[i].id == resourceId) return i
            }
            return 0
        }
    }
}
