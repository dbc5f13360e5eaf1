/*
 * Turns one chapter's HTML into reader blocks in two passes. parseChapterElements walks the
 * top-level p, div and table elements of the body and emits typed entries in document order: "1"
 * for a paragraph's text, "2" for each image and "3" for each table. When isNeedNote is set,
 * paragraph text entries also carry link offsets and note offsets, with notes taken from the
 * cached note lines for the book. parseBookHooks then merges each run of consecutive text entries
 * into one hook of type 1, and gives every image or table a hook of its own.
 */
package com.cydetec.zhidao.book.ui.reader.page;

import android.text.TextUtils;

import app.bookcache.BookCacheManager;

import com.cydetec.zhidao.book.model.BookNoteLineItemBean;
import com.cydetec.zhidao.book.model.BookNoteRecordBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookExchangeBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookHookBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookImgBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookLinkedBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookNoteLineRecordBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookTableBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookTextBean;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;


public class BookContentParser {

    /**
     * Wraps a run of paragraph beans in a hook of type 1 and appends it; the list itself is handed
     * over, so callers start a new list afterwards rather than clearing this one.
     */
    private static void addTextHook(List<BookHookBean> bookHookBeanList,
                                    List<BookTextBean> bookTextBeanList) {
        BookHookBean hookBean = new BookHookBean();
        hookBean.setHookType(1);
        hookBean.setTextList(bookTextBeanList);
        bookHookBeanList.add(hookBean);
    }

    /**
     * Reads a colspan or rowspan after trimming: " 3 " gives 3 and "2px" gives 1.
     */
    private static int parseSpan(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Builds one highlighted range inside a paragraph; the end index is exclusive. Callers pass
     * the lowercased, trimmed note text as noteName and the paragraph id as uuid, so the record
     * holds the lowercased form and its line record id ties it to the paragraph.
     */
    public static BookNoteLineRecordBean createNoteLineRecord(String noteName, int startIndex,
                                                              int endIndex, BookNoteLineItemBean bookNoteLineItemBean,
                                                              String uuid) {
        BookNoteLineRecordBean noteLineRecordBean = new BookNoteLineRecordBean();
        noteLineRecordBean.setNoteText(noteName);
        noteLineRecordBean.setNoteLine(true);
        noteLineRecordBean.setNoteStartIndex(startIndex);
        noteLineRecordBean.setNoteEndIndex(endIndex);
        noteLineRecordBean.setNoteChapterId(bookNoteLineItemBean.getChapterId());
        noteLineRecordBean.setNoteId(bookNoteLineItemBean.getNoteId());
        noteLineRecordBean.setLineRecordId(uuid);
        return noteLineRecordBean;
    }

    /**
     * Produces the flat entry list that parseBookHooks consumes. Top-level body elements other
     * than p, div and table produce no entry.
     */
    public static List<BookExchangeBean> parseChapterElements(String text, String bookId, String chapterId, boolean isNeedNote) {

        // Stays null unless notes are wanted, which turns off the note matching further down.
        List<BookNoteLineItemBean> bookNoteLineItemBeanList = null;

        if (isNeedNote) {
            bookNoteLineItemBeanList = BookCacheManager.getInstance().getNoteLines(bookId);
        }

        // Only direct children of the body are walked, so a p, div or table nested inside another
        // element is reached only through the select lookups below, or not at all.
        List<Element> elements = Jsoup.parse(text).body().children();
        List<BookExchangeBean> exchangeBeanList = new ArrayList<>();

        for (Element element : elements) {

            // A paragraph yields one text entry, followed by one image entry for each img anywhere
            // inside it.
            if (element.tagName().equals("p")) {
                String pId = element.attr("id");
                BookExchangeBean bookExchangeBean = new BookExchangeBean();
                bookExchangeBean.setBookType("1");
                BookTextBean bookTextBean = new BookTextBean();
                bookTextBean.setContent(element.text());
                bookTextBean.setId(pId);
                bookTextBean.setBookId(bookId);
                bookTextBean.setChapterId(chapterId);
                //设置链接记录
                if (isNeedNote) {
                    // Links are recorded only in note mode.
                    List<Element> aElementList = element.select("a");
                    //解析
                    if (!aElementList.isEmpty()) {
                        // Each link gets its own entry in the paragraph's link list.
                        List<BookLinkedBean> linkList = new ArrayList<>();
                        for (Element aElement : aElementList) {
                            String href = aElement.attr("href");
                            String name = aElement.text();

                            // The link's start offset counts the text of every child before it,
                            // so "see <a>ab</a> and <a>cd</a>" gives 4 and 11. A link nested in
                            // another child has no offset and is skipped.
                            int startIndex = BookDataUtils.calculateLinkStartIndex(element, aElement, element.text());
                            if (startIndex == -1) {
                                continue;
                            }
                            // The end offset is exclusive: link text "ab" starting at 4 gets end
                            // 6.
                            int endIndex = startIndex + name.length();

                            //进行设置
                            BookLinkedBean linkBean = new BookLinkedBean();
                            // The link is tied to its paragraph through the paragraph's id
                            // attribute, which is an empty string when the p has none.
                            linkBean.setLineRecordId(pId);
                            linkBean.setLinkText(name);
                            linkBean.setLinkUrl(href);
                            linkBean.setLinkStart(startIndex);
                            linkBean.setLinkEnd(endIndex);
                            linkList.add(linkBean);
                        }
                        // A paragraph whose links were all skipped keeps its default link fields.
                        if (!linkList.isEmpty()) {
                            bookTextBean.setHyperLink(true);
                            bookTextBean.setLinkList(linkList);
                        }
                    }
                }

                //解析笔记
                if (bookNoteLineItemBeanList != null && !bookNoteLineItemBeanList.isEmpty()) {
                    List<BookNoteLineRecordBean> noteLineRecordBeanList = new ArrayList<>();
                    for (BookNoteLineItemBean bookNoteLineItemBean : bookNoteLineItemBeanList) {


                        // Note items belonging to other chapters of the same book are ignored.
                        if (bookNoteLineItemBean.getChapterId().equals(chapterId)) {

                            List<BookNoteRecordBean> bookNoteRecordBeanList = bookNoteLineItemBean.getLineList();

                            if (bookNoteRecordBeanList != null && !bookNoteRecordBeanList.isEmpty()) {
                                //只有一行也是开头
                                if (bookNoteRecordBeanList.size() == 1) {

                                    // A note on a single paragraph marks every non-overlapping
                                    // occurrence of its text there.
                                    BookNoteRecordBean noteRecordBean = bookNoteRecordBeanList.get(0);
                                    if (noteRecordBean.getUuid().equals(pId)) {
                                        // Both sides are lowercased and trimmed, so matching
                                        // ignores case and outer spaces. The offsets are therefore
                                        // positions in the lowercased, trimmed paragraph text.
                                        String noteName = noteRecordBean.getName().toLowerCase().trim();
                                        String currentName = element.text().toLowerCase().trim();
                                        int index = 0;
                                        while (!noteName.isEmpty()) {
                                            // An empty trimmed note name is skipped, since indexOf
                                            // would keep returning the same index and index would
                                            // never advance.
                                            index = currentName.indexOf(noteName, index);
                                            if (index == -1) {
                                                break;
                                            } else {
                                                // After each hit the search resumes past the match,
                                                // so hits never overlap: "aaaa" with note "aa"
                                                // yields 0..2 and 2..4, while "aaa" yields only
                                                // 0..2.
                                                int noteStartIndex = index;
                                                int noteEndIndex = noteStartIndex + noteName.length();
                                                noteLineRecordBeanList.add(createNoteLineRecord(noteName, noteStartIndex, noteEndIndex, bookNoteLineItemBean, pId));
                                                //再获取一次的话
                                                index += noteName.length();
                                            }
                                        }
                                    }

                                } else {
                                    // For a note spread over several paragraphs, each record's
                                    // position in the list decides how its text is located in the
                                    // paragraph it names.
                                    for (int i = 0; i < bookNoteRecordBeanList.size(); i++) {

                                        BookNoteRecordBean noteRecordBean = bookNoteRecordBeanList.get(i);

                                        if (noteRecordBean.getUuid().equals(pId)) {

                                            //最处一行
                                            if (i == 0) {
                                                // The first record is matched at its last
                                                // occurrence: in "ab cd ab" the note text "ab" gives
                                                // 6..8.
                                                String noteName = noteRecordBean.getName().toLowerCase().trim();
                                                String currentName = element.text().toLowerCase().trim();
                                                int index = currentName.lastIndexOf(noteName);
                                                int noteStartIndex = index;
                                                int noteEndIndex = noteStartIndex + noteName.length();
                                                if (index != -1) {
                                                    noteLineRecordBeanList.add(createNoteLineRecord(noteName, noteStartIndex, noteEndIndex, bookNoteLineItemBean, pId));

                                                }
                                            } else if (i == bookNoteRecordBeanList.size() - 1) {
                                                // The last record is matched at its first
                                                // occurrence, so the same "ab cd ab" gives 0..2.
                                                String noteName = noteRecordBean.getName().toLowerCase().trim();
                                                String currentName = element.text().toLowerCase().trim();
                                                int index = currentName.indexOf(noteName);
                                                int noteStartIndex = index;
                                                int noteEndIndex = noteStartIndex + noteName.length();
                                                if (index != -1) {
                                                    noteLineRecordBeanList.add(createNoteLineRecord(noteName, noteStartIndex, noteEndIndex, bookNoteLineItemBean, pId));

                                                }
                                            } else {
                                                // Records between the first and the last mark every
                                                // occurrence, as in the single-record case.
                                                String noteName = noteRecordBean.getName().toLowerCase().trim();
                                                String currentName = element.text().toLowerCase().trim();
                                                int index = 0;
                                                while (!noteName.isEmpty()) {
                                                    index = currentName.indexOf(noteName, index);
                                                    if (index == -1) {
                                                        break;
                                                    } else {
                                                        int noteStartIndex = index;
                                                        int noteEndIndex = noteStartIndex + noteName.length();
                                                        noteLineRecordBeanList.add(createNoteLineRecord(noteName, noteStartIndex, noteEndIndex, bookNoteLineItemBean, pId));
                                                        //再获取一次的话
                                                        index += noteName.length();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Paragraphs with no matched notes keep their default note list.
                    if (!noteLineRecordBeanList.isEmpty()) {
                        bookTextBean.setNoteList(noteLineRecordBeanList);
                    }
                }

                // The text entry is added before the paragraph's image entries, so images follow
                // the text they sit in.
                bookExchangeBean.setBookTextBean(bookTextBean);
                exchangeBeanList.add(bookExchangeBean);

                // Images get entries whether or not notes are wanted. An img without a width or
                // height attribute leaves that size unset on the bean.
                List<Element> imgElementList = element.select("img");
                for (Element imgElement : imgElementList) {
                    String src = imgElement.attr("src");
                    String width = imgElement.attr("width");
                    String height = imgElement.attr("height");
                    BookExchangeBean imgExchangeBean = new BookExchangeBean();
                    imgExchangeBean.setBookType("2");
                    BookImgBean bookImgBean = new BookImgBean();
                    bookImgBean.setImgUrl(src);
                    if (!TextUtils.isEmpty(width)) {
                        bookImgBean.setImgWidth(width);
                    }
                    if (!TextUtils.isEmpty(height)) {
                        bookImgBean.setImgHeight(height);
                    }
                    imgExchangeBean.setBookImgBean(bookImgBean);
                    exchangeBeanList.add(imgExchangeBean);
                }
            } else if (element.tagName().equals("div")) {
                //div图片解析
                List<Element> imgElementList = element.select("img");
                // A div contributes only image entries, one per img at any depth; its text is
                // dropped.
                for (Element imgElement : imgElementList) {
                    String src = imgElement.attr("src");
                    String width = imgElement.attr("width");
                    String height = imgElement.attr("height");
                    BookExchangeBean imgExchangeBean = new BookExchangeBean();
                    imgExchangeBean.setBookType("2");
                    BookImgBean bookImgBean = new BookImgBean();
                    bookImgBean.setImgUrl(src);
                    if (!TextUtils.isEmpty(width)) {
                        bookImgBean.setImgWidth(width);
                    }
                    if (!TextUtils.isEmpty(height)) {
                        bookImgBean.setImgHeight(height);
                    }
                    imgExchangeBean.setBookImgBean(bookImgBean);
                    exchangeBeanList.add(imgExchangeBean);
                }
            } else if (element.tagName().equals("table")) {

                BookExchangeBean tableBean = new BookExchangeBean();

                // The full table HTML is kept in every case, including tables that also get a
                // simple grid.
                String table = element.outerHtml();

                // True means the table is not shown as a grid. Spanning cells, long cell text, or
                // more than three rows or columns raise it.
                boolean isMoreNested = false;
                // 检查是否存在嵌套单元格的情况
                List<Element> rows = element.select("tr");

                // Any cell with a colspan or rowspan above 1 marks the table as spanned; the break
                // only ends the cell scan of that row.
                for (Element row : rows) {
                    List<Element> cells = row.select("td, th");
                    for (Element cell : cells) {
                        // A non-numeric or empty colspan or rowspan is read as a span of 1.
                        if ((cell.hasAttr("colspan") && parseSpan(cell.attr("colspan")) > 1) ||
                                (cell.hasAttr("rowspan") && parseSpan(cell.attr("rowspan")) > 1)) {
                            isMoreNested = true;
                            break;
                        }
                    }
                }
                // Every table gets entry type "3"; only the grid data and the display flag vary.
                tableBean.setBookType("3");
                BookTableBean bookTableBean = new BookTableBean();
                List<List<String>> tabList = new ArrayList<>();

                //不是嵌套比较少的结构，那么进行常规的设置显示
                if (!isMoreNested) {
                    // 确定表格的列数
                    int maxColumns = 0;
                    // Grid building runs only for tables without spans, so a spanned table keeps
                    // an empty tabList and skips the size checks below. The widest row sets the
                    // column count.
                    for (Element row : element.select("tr")) {
                        List<Element> cells = row.select("td, th");
                        maxColumns = Math.max(maxColumns, cells.size());
                    }

                    // 构建表格数据
                    for (Element row : element.select("tr")) {
                        List<String> rowData = new ArrayList<>();
                        for (Element cell : row.select("td, th")) {
                            if (!TextUtils.isEmpty(cell.text())) {
                                // Cell text of 10 or more characters is blanked in the grid and
                                // flags the table, so a table with any long cell is not shown as a
                                // grid.
                                if (cell.text().length()<10){
                                    rowData.add(cell.text());
                                }else {
                                    rowData.add("");
                                    isMoreNested = true;
                                }

                            } else {
                                rowData.add(""); // 空单元格
                            }
                        }

                        // 填充缺失的列
                        while (rowData.size() < maxColumns) {
                            // Short rows are padded with empty strings: with rows of 3 and 2
                            // cells, the second row gains one "" so every row has maxColumns
                            // entries.
                            rowData.add(""); // 填充空单元格
                        }

                        tabList.add(rowData);
                    }
                    bookTableBean.setTabList(tabList);
                }

                // Size limit: a first row of 4 or more entries (padded to the widest row) or a
                // fourth row flags the table. Three rows of three short cells keep hasTable true.
                if (!tabList.isEmpty()) {
                    List<String> firstRow = tabList.get(0);
                    if (firstRow.size() > 3) {
                        isMoreNested = true;
                    }
                    if (tabList.size() > 3) {
                        isMoreNested = true;
                    }
                }

                //是否显示替换文案,true 表示显示表格 false 不显示
                bookTableBean.setTableHtml(table);
                // hasTable is the inverse of the flag, so true means the grid in tabList can be
                // displayed.
                bookTableBean.setHasTable(!isMoreNested);
                tableBean.setBookTableBean(bookTableBean);
                exchangeBeanList.add(tableBean);
            }


        }

        return exchangeBeanList;
    }


    /**
     * Regroups the output of parseChapterElements into display hooks in document order. For
     * example, entries text, text, image, text give a type-1 hook with two paragraphs, then an
     * image hook, then a type-1 hook with one paragraph.
     */
    public static List<BookHookBean> parseBookHooks(String text, String bookId, String chapterId, boolean isNeedNote) {

        List<BookExchangeBean> exchangeBeanList = parseChapterElements(text, bookId, chapterId, isNeedNote);
        // The entry count is an upper bound on the hook count, since hooks only merge entries.
        List<BookHookBean> bookHookBeanList = new ArrayList<>(exchangeBeanList.size());

        List<BookTextBean> bookTextBeanList = null;
        for (BookExchangeBean exchangeBean : exchangeBeanList) {
            String bookType = exchangeBean.getBookType();
            //对于文字类型
            if ("1".equals(bookType)) {
                // The text list is created lazily, so a chapter with no paragraphs never allocates
                // one.
                if (bookTextBeanList == null) {
                    bookTextBeanList = new ArrayList<>();
                }
                bookTextBeanList.add(exchangeBean.getBookTextBean());
            } else {

                if (bookTextBeanList != null && !bookTextBeanList.isEmpty()) {
                    addTextHook(bookHookBeanList, bookTextBeanList);
                    // A fresh list is needed because the previous one now belongs to the hook just
                    // added; clearing it would empty that hook.
                    bookTextBeanList = new ArrayList<>();
                }

                BookHookBean hookBean = new BookHookBean();
                // parseChapterElements emits only the types "1", "2" and "3", so every non-text
                // entry reaches one of these cases.
                switch (bookType) {
                    case "2":
                        hookBean.setHookType(2);
                        hookBean.setImgBean(exchangeBean.getBookImgBean());
                        break;
                    case "3":
                        hookBean.setHookType(3);
                        hookBean.setTableBean(exchangeBean.getBookTableBean());
                        break;
                }

                bookHookBeanList.add(hookBean);
            }
        }

        // Paragraphs after the last image or table are flushed here; without this, a chapter
        // ending in text would lose its final hook.
        if (bookTextBeanList != null && !bookTextBeanList.isEmpty()) {
            addTextHook(bookHookBeanList, bookTextBeanList);
        }

        return bookHookBeanList;
    }
}
