/*
 * Moves bookmarks between the server's form, the shared cache in BookDataLoader and the reader's
 * pages. saveBookMarks fills the cache chapter by chapter, deleteBookMark takes marks out of it,
 * and buildBookMarks reads back the marks whose id equals the page's anchor paragraph. For a new
 * mark, findFirstFontLine or findLastFontLine picks the anchor, toFontPoint turns it into a
 * position, and buildNoteRecords cuts the text the mark shows.
 */
package com.cydetec.zhidao.book.util

import com.cydetec.zhidao.book.model.BookCateLogTreeBean
import com.cydetec.zhidao.book.model.BookFontPointBean
import com.cydetec.zhidao.book.model.BookMarkBean
import com.cydetec.zhidao.book.model.BookMarkResultBean
import com.cydetec.zhidao.book.model.BookNoteRecordBean
import com.cydetec.zhidao.book.ui.reader.bean.TxtChapter
import com.cydetec.zhidao.book.ui.reader.bean.TxtLine
import com.cydetec.zhidao.book.ui.reader.store.BookDataLoader
import com.cydetec.zhidao.common.util.GsonFactoryUtil
import com.google.gson.reflect.TypeToken
import org.jsoup.Jsoup

/**
 * Bookmark and catalogue helpers of the book detail and the reader: the server's bookmarks put into the
 * reader's bookmark cache (by chapter), the ids sent to delete marks, and a chapter's index in the catalogue.
 * A reader page's bookmark stands on its anchor line: the first line on the page that starts a paragraph, else
 * the last line of text on it; a mark keeps the anchor's paragraph id.
 */
class BookHelper {
    companion object {

        /** Puts the server's bookmarks into BookDataLoader's cache, each under its chapter. */
        fun saveBookMarks(list: List<BookMarkResultBean>?) {
            if (list == null) return
            // LinkedHashMap keeps the chapters in the order they first appear, and each chapter's
            // marks in server order.
            val map = LinkedHashMap<String, MutableList<BookMarkBean>>()
            for (item in list) {
                // A mark without a catalogue id is dropped, since it has no chapter to be filed
                // under.
                val chapterId = item.catalogId ?: continue
                val markBean = BookMarkBean()
                markBean.chapterId = chapterId
                markBean.markId = item.id
                // The mark's id is the uuid of the first record in its chooseEleJson;
                // buildBookMarks matches this id against a line's recordId.
                markBean.id = firstRecordId(item.chooseEleJson)
                map.getOrPut(chapterId) { ArrayList() }.add(markBean)
            }
            for ((chapterId, marks) in map) {
                BookDataLoader.getInstance().saveBookMark(chapterId, marks)
            }
        }

        private fun firstRecordId(chooseEleJson: String?): String? {
            // Null, an empty string, JSON that fails to parse or an empty array all give null.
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
            // For marks with markId 3 and 7 this gives "3,7".
            return list.joinToString(",") { it.markId.toString() }
        }

        /** Takes the deleted marks out of the chapter's cached marks. */
        fun deleteBookMark(chapterId: String, list: List<BookMarkBean>) {
            val cached = BookDataLoader.getInstance().getBookMarkByChapterId(chapterId) ?: return
            // Marks are matched by server markId, so duplicates in the list or marks absent from
            // the cache change nothing; a chapter with no cached list returns at once.
            val ids = list.map { it.markId }.toSet()
            cached.removeIf { m: BookMarkBean -> ids.contains(m.markId) }
        }

        /** The index of the catalogue entry with this id, 0 when there is none. */
        fun findCatalogIndex(contentsList: List<BookCateLogTreeBean>?, resourceId: Int): Int {
            // A missing list, a missing id and a match at the first entry all give 0.
            if (contentsList == null) return 0
            for (i in contentsList.indices) {
                if (contentsList[i].id == resourceId) return i
            }
            return 0
        }

        /** The first line of the page that starts a paragraph (the title lines have no paragraph id). */
        fun findFirstFontLine(lines: List<TxtLine>?): TxtLine? {
            // charStart 0 means the line begins its paragraph, so a page that opens mid-paragraph
            // has its first line skipped here.
            return lines?.firstOrNull { !it.recordId.isNullOrEmpty() && it.charStart == 0 }
        }

        /** The last line of text on the page. */
        fun findLastFontLine(lines: List<TxtLine>?): TxtLine? {
            return lines?.lastOrNull { !it.recordId.isNullOrEmpty() }
        }

        /** The position of a line: its paragraph id and where the line starts in it. */
        fun toFontPoint(line: TxtLine): BookFontPointBean {
            val point = BookFontPointBean()
            point.id = line.recordId
            point.uuid = line.recordId
            point.index = line.charStart
            point.setHasId(true)
            return point
        }

        /** For a page with no text: the picture on it. */
        fun findCardId(lines: List<TxtLine>?): String? {
            return lines?.firstOrNull { !it.picUrl.isNullOrEmpty() }?.picUrl
        }

        /** The chapter's cached marks that stand on the page's anchor line. */
        fun buildBookMarks(chapterId: String, lines: List<TxtLine>?): MutableList<BookMarkBean> {
            // No anchor (a page without text) or no cached marks for the chapter give an empty
            // list, never null.
            val anchor = findFirstFontLine(lines) ?: findLastFontLine(lines) ?: return ArrayList()
            val marks = BookDataLoader.getInstance().getBookMarkByChapterId(chapterId) ?: return ArrayList()
            return marks.filter { it.id == anchor.recordId }.toMutableList()
        }

        /** The text a bookmark is made on: its paragraph from the anchor line on, at most 50 characters. */
        fun buildNoteRecords(chapter: TxtChapter, fontPoint: BookFontPointBean): MutableList<BookNoteRecordBean> {
            val record = BookNoteRecordBean()
            record.uuid = fontPoint.id
            var text = ""
            // The paragraph is found in the chapter's HTML by its id attribute; a missing content,
            // id or element leaves the text empty.
            if (!chapter.content.isNullOrEmpty() && !fontPoint.id.isNullOrEmpty()) {
                val paragraph = Jsoup.parse(chapter.content).body().getElementById(fontPoint.id)
                if (paragraph != null) {
                    text = paragraph.text()
                    // min keeps an offset past the end from throwing, and such an offset yields an
                    // empty string.
                    text = text.substring(Math.min(fontPoint.index, text.length))
                }
            }
            // For example, a 120-character paragraph with index 30 leaves 90 characters, which are
            // cut to the first 50.
            record.name = if (text.length > 50) text.substring(0, 50) else text
            return mutableListOf(record)
        }
    }
}
