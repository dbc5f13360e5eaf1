/*
 * Turns a chapter's HTML into the units the reader pages are built from. exchange parses the
 * direct children of the body with Jsoup and emits typed BookExchangeBean items: "1" for a p
 * paragraph, "2" for each image found in a p or div, and "3" for a table. Paragraphs also get
 * bold/italic ranges, link ranges, alignment flags and note-highlight ranges when isNotQuickLook
 * is true. getBookPrepareList then merges each run of consecutive text items into one hook of type
 * 1 and wraps every image or table in its own hook, keeping list order. Every character offset
 * indexes the paragraph's Element.text(); processNode and advanceTextIndex walk the child nodes
 * and keep a running position aligned with that string.
 */
package com.cydetec.zhidao.book.ui.reader.page;

import android.text.TextUtils;

import com.cydetec.zhidao.book.model.BookNoteLineItemBean;
import com.cydetec.zhidao.book.model.BookNoteRecordBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookExchangeBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookHookBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookImgBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookLinkedBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookNoteLineRecordBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookTableBean;
import com.cydetec.zhidao.book.ui.reader.bean.BookTextBean;
import com.cydetec.zhidao.book.ui.reader.bean.CommonIndexBean;
import com.cydetec.zhidao.book.ui.reader.bean.StyleResult;
import com.cydetec.zhidao.book.ui.reader.bean.StyleType;

import app.bookcache.BookCacheManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

/**
 * Holds no state and every method is static, so the helpers can be called in any order and from
 * any caller.
 */
public class BookDataUtils {

    /**
     * 获取预处理数据
     */
    public static List<BookHookBean> getBookPrepareList(String htmlFormat,
                                                        String bookId,
                                                        String chapterId,
                                                        boolean isNotQuickLook) {
        // Text beans collect in textBeanList until a non-text item arrives, which flushes them as
        // one hook. For example, items text, text, image, text become hooks [1 with two texts, 2,
        // 1 with one text].
        List<BookExchangeBean> list = exchange(htmlFormat, bookId, chapterId, isNotQuickLook);
        List<BookHookBean> resultList = new ArrayList<>(list.size());
        List<BookTextBean> textBeanList = null;
        for (BookExchangeBean bean : list) {
            String bookType = bean.getBookType();

            if ("1".equals(bookType)) {
                //文本
                if (textBeanList == null) {
                    textBeanList = new ArrayList<>();
                }
                textBeanList.add(bean.getBookTextBean());
            } else {
                //将text 文本数据组成一页
                if (textBeanList != null && !textBeanList.isEmpty()) {
                    addTextHook(resultList, textBeanList);
                    // Each text hook gets its own list instance, so later paragraphs are not added
                    // to a hook that is already in resultList.
                    textBeanList = new ArrayList<>();
                }
                BookHookBean hookBean = new BookHookBean();
                // exchange only emits types "1", "2" and "3", so every non-text item it produces
                // reaches one of these cases.
                switch (bookType) {
                    case "2":
                        hookBean.setHookType(2);
                        hookBean.setImgBean(bean.getBookImgBean());
                        break;
                    case "3":
                        hookBean.setHookType(3);
                        hookBean.setTableBean(bean.getBookTableBean());
                        break;
                }
                resultList.add(hookBean);
            }
        }
        // Flushes a text run that reaches the end of the list. An input with no p, div or table
        // children gives an empty result.
        if (textBeanList != null && !textBeanList.isEmpty()) {
            addTextHook(resultList, textBeanList);
        }

        return resultList;
    }

    /**
     * Wraps a batch of consecutive paragraphs as one hook of type 1.
     */
    private static void addTextHook(List<BookHookBean> resultList,
                                    List<BookTextBean> textBeanList) {
        BookHookBean hookBean = new BookHookBean();
        hookBean.setHookType(1);
        hookBean.setTextList(textBeanList);
        resultList.add(hookBean);
    }

    /**
     * Returns the offset of linkTag within the paragraph's text, counting only the direct children
     * that come before it. It returns -1 when the link is nested inside another child element, so
     * only top-level links get positions. Offsets refer to allText, the paragraph's text().
     */
    static int calculateLinkStartIndex(Element pTag, Element linkTag, String allText) {
        int currentIndex = 0;
        for (Node node : pTag.childNodes()) {
            if (node instanceof TextNode) {
                currentIndex = advanceTextIndex((TextNode) node, currentIndex, allText);
            } else if (node instanceof Element) {
                if (node == linkTag) {
                    // link.text() is trimmed, so when the running position sits on a space, that
                    // space belongs before the link and the offset moves one past it.
                    // getBoldResult uses the same rule.
                    return currentIndex < allText.length() && allText.charAt(currentIndex) == ' ' ? currentIndex + 1 : currentIndex;
                }
                // Earlier sibling elements are walked only to advance the position past their
                // text, so their style ranges go into a throwaway StyleResult.
                currentIndex = processNode(node, new StyleResult(), currentIndex, allText);
            }
        }
        return -1;
    }

    /**
     * Collects character ranges for strong/em runs across the paragraph. Ranges are half-open
     * [start, end), offsets into pTag.text().
     */
    public static StyleResult getBoldResult(Element pTag) {
        String pText = pTag.text();
        StyleResult result = new StyleResult();
        int currentIndex = 0; // Track the cumulative position as we traverse the document

        for (Node node : pTag.childNodes()) {
            // Ranges are appended in the order their elements appear, and the position carries
            // across all child nodes.
            currentIndex = processNode(node, result, currentIndex, pText);
        }

        return result;
    }

    /**
     * Walks one node depth-first and returns the offset just after its text. A strong or em
     * element records a range covering its whole trimmed text. Its children are then walked as
     * well, which moves the offset past the element and lets nested strong or em elements record
     * their own ranges.
     */
    private static int processNode(Node node, StyleResult result, int currentIndex, String pText) {
        if (node instanceof TextNode) {
            currentIndex = advanceTextIndex((TextNode) node, currentIndex, pText);
        } else if (node instanceof Element) {
            Element element = (Element) node;
            String tagName = element.tagName().toLowerCase();

            if (tagName.equals("strong") || tagName.equals("em")) {
                // Ancestors count too. In <strong><em>x</em></strong>, the strong records a BOLD
                // range and the inner em records a BOLD_ITALIC range over the same characters.
                boolean inBold = hasParentOrSelf(element, "strong");
                boolean inItalic = hasParentOrSelf(element, "em");

                // This cannot be null here, because the element itself is strong or em, so at
                // least one flag is true.
                StyleType styleType = getStyleType(inBold, inItalic);

                int startIndex = currentIndex; // Start index before processing this element
                if (startIndex < pText.length() && pText.charAt(startIndex) == ' ') {
                    startIndex++; // element.text() is trimmed, so a leading space is not in the range
                }
                // The end comes from the element's trimmed text, not from the recursion below. For
                // example, <strong>ab</strong> at offset 3 gives the range [3, 5).
                int endIndex = startIndex + element.text().length(); // End index after processing this element

                switch (styleType) {
                    case BOLD:
                        result.getBoldTexts().add(new CommonIndexBean(startIndex, endIndex));
                        break;
                    case ITALIC:
                        result.getItalicTexts().add(new CommonIndexBean(startIndex, endIndex));
                        break;
                    case BOLD_ITALIC:
                        result.getBoldItalicTexts().add(new CommonIndexBean(startIndex, endIndex));
                        break;
                }
            }

            // Recursively process child nodes
            for (Node child : element.childNodes()) {
                currentIndex = processNode(child, result, currentIndex, pText);
            }
        }

        return currentIndex; // Return the updated currentIndex
    }

    /**
     * Compares tag names without regard to case and climbs parent by parent. It stops with false
     * once it passes the top of the tree, where parent() is null.
     */
    private static boolean hasParentOrSelf(Element element, String tagName) {
        if (element.tagName().equalsIgnoreCase(tagName)) {
            return true;
        }
        Element parent = element.parent();
        return parent != null && hasParentOrSelf(parent, tagName);
    }

    /**
     * Returns the offset after a text node, dropping the whitespace that Element.text() drops at
     * the paragraph start, after a space, and at the paragraph end.
     */
    private static int advanceTextIndex(TextNode textNode, int currentIndex, String pText) {
        String text = textNode.text();
        // A leading space is dropped when it would double a space already counted. For example,
        // with pText "a b", node "a " ends at 2; the next node " b" follows pText[1] == ' ', so it
        // adds only 1 and ends at 3.
        if (text.startsWith(" ") && (currentIndex == 0 || pText.charAt(currentIndex - 1) == ' ')) {
            text = text.substring(1);
        }
        // The clamp removes whitespace that text() trims at the paragraph end. For example, a node
        // "ab " inside pText "ab" stops at 2, not 3.
        return Math.min(currentIndex + text.length(), pText.length());
    }

    /**
     * Zero or negative values are returned as parsed; callers only check for a value greater than
     * 1.
     */
    private static int parseSpan(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Returns null only when neither flag is set, which processNode never passes.
     */
    private static StyleType getStyleType(boolean inBold, boolean inItalic) {
        if (inBold && inItalic) {
            return StyleType.BOLD_ITALIC;
        } else if (inBold) {
            return StyleType.BOLD;
        } else if (inItalic) {
            return StyleType.ITALIC;
        } else {
            return null;
        }
    }

    /**
     * 组装成 BookExchangeBean 列表
     * <p>
     * 图片资源
     * <img src="...">
     * 表格资源
     * <table>
     * <tr>
     * <th>姓名</th>
     * <th>年龄</th>
     * </tr>
     * <tr>
     * <td>张三</td>
     * <td>25</td>
     * </tr>
     * <tr>
     * <td>李四</td>
     * <td>30</td>
     * </tr>
     * </table>
     */
    public static List<BookExchangeBean> exchange(String inputString,
                                                  String bookId,
                                                  String chapterId,
                                                  boolean isNotQuickLook) { //这里拿笔记， 快速查看不必拿笔记
        // In quick look no notes are fetched, and the null list skips all note matching below.
        List<BookNoteLineItemBean> list;
        if (isNotQuickLook) {
            list = BookCacheManager.getInstance().getNoteLines(bookId);
        } else {
            list = null;
        }
        // Only the body's direct children are examined. A paragraph nested inside a div is not
        // read as text, because only a div's images are taken.
        Document document = Jsoup.parse(inputString);
        Element body = document.body();
        Elements children = body.children();
        List<BookExchangeBean> resultList = new ArrayList<>();
        for (Element element : children) {
            if (element.tagName().equals("p")) {
                //文字
                String uuid = element.attr("id");
                BookExchangeBean bookType = new BookExchangeBean();
                bookType.setBookType("1");
                BookTextBean bookTextBean = new BookTextBean();
                // This whitespace-normalized text is the string that every bold, italic, link and
                // note offset indexes.
                bookTextBean.setContent(element.text());
                bookTextBean.setId(uuid);
                bookTextBean.setBookId(bookId);
                bookTextBean.setChapterId(chapterId);
                //获取 加粗斜体
                if (isNotQuickLook) {
                    // Style lists are set only when they hold at least one range.
                    StyleResult result = getBoldResult(element);
                    if (!result.getBoldTexts().isEmpty()) {
                        bookTextBean.setBoldList(result.getBoldTexts());
                    }
                    if (!result.getItalicTexts().isEmpty()) {
                        bookTextBean.setItalicList(result.getItalicTexts());
                    }
                    if (!result.getBoldItalicTexts().isEmpty()) {
                        bookTextBean.setBoldItalicList(result.getBoldItalicTexts());
                    }
                }

                //超链接 快速查看无
                if (isNotQuickLook) {
                    // select also returns links nested in other elements, but
                    // calculateLinkStartIndex gives -1 for those, so they are skipped.
                    Elements links = element.select("a");
                    if (!links.isEmpty()) {
                        List<BookLinkedBean> list1 = new ArrayList<>();
                        for (Element link : links) {
                            String url = link.attr("href");
                            String text = link.text();
                            // 获取超链接文本的起始和结束索引
                            String fullText = element.text(); // 获取整个段落的文本
                            int startIndex = calculateLinkStartIndex(element, link, fullText); // 计算起始索引
                            if (startIndex == -1) {
                                continue;
                            }
                            // The range is half-open over the trimmed link text. For example, "see
                            // <a>here</a>" gives [4, 8).
                            int endIndex = startIndex + text.length(); // 计算结束索引
                            BookLinkedBean linkBean = new BookLinkedBean();
                            linkBean.setLineRecordId(uuid);
                            linkBean.setLinkText(text);
                            linkBean.setLinkUrl(url);
                            linkBean.setLinkStart(startIndex);
                            linkBean.setLinkEnd(endIndex);
                            list1.add(linkBean);
                        }
                        if (!list1.isEmpty()) {
                            bookTextBean.setHyperLink(true);
                            bookTextBean.setLinkList(list1);
                        }
                    }
                }
                //对齐方式
                String style = element.attr("style");
                if (!TextUtils.isEmpty(style)) {
                    // Matching is case-sensitive. A style naming both values sets both flags.
                    Pattern centerPattern = Pattern.compile("\\btext-align:\\s*center\\b");
                    Matcher centerMatcher = centerPattern.matcher(style);
                    boolean hasCenter = centerMatcher.find();
                    if (hasCenter) {
                        bookTextBean.setCenter(true);
                    }
                    Pattern rightPattern = Pattern.compile("\\btext-align:\\s*right\\b");
                    Matcher rightMatcher = rightPattern.matcher(style);
                    boolean hasRight = rightMatcher.find();
                    if (hasRight) {
                        bookTextBean.setRight(true);
                    }
                }
                //笔记
                if (list != null && !list.isEmpty()) {
                    List<BookNoteLineRecordBean> noteList = new ArrayList<>();
                    for (BookNoteLineItemBean noteBean : list) {
                        List<BookNoteRecordBean> lineList = noteBean.getLineList();
                        if (!noteBean.getChapterId().equals(chapterId)) {
                            //不是同一个章节的笔记数据
                            continue;
                        }
                        if (lineList != null && !lineList.isEmpty()) {
                            // A note with a single record marks every non-overlapping occurrence
                            // of its text in the paragraph.
                            if (lineList.size() == 1) {
                                BookNoteRecordBean recordBean = lineList.get(0);
                                if (recordBean.getUuid().equals(uuid)) {
                                    String name = recordBean.getName().toLowerCase().trim();
                                    String text = element.text().toLowerCase().trim();
                                    int startPosition = 0; // 从字符串的起始位置开始查找
                                    while (true) {
                                        // An empty name ends the loop at once, since indexOf
                                        // would return startPosition and the position would never
                                        // advance.
                                        int firstOccurrenceIndex = text.indexOf(name, startPosition);
                                        if (firstOccurrenceIndex == -1 || name.isEmpty()) {
                                            break; // 没有找到更多出现
                                        }

                                        // 获取指定字符串在段落文本中第一个出现的索引
                                        int startIndex = firstOccurrenceIndex; // 计算起始索引
                                        int endIndex = startIndex + name.length(); // 计算结束索引
                                        BookNoteLineRecordBean recordBean2 = buildNoteBean(name, startIndex, endIndex, noteBean, uuid);
                                        noteList.add(recordBean2);

                                        // 更新起始位置为最后一个匹配位置的后一位，继续查找下一个
                                        startPosition = firstOccurrenceIndex + name.length();
                                    }
                                }
                                // Skips the multi-record handling below for single-record notes.
                                continue;
                            }

                            for (int i = 0; i < lineList.size(); i++) {
                                BookNoteRecordBean recordBean = lineList.get(i);
                                if (recordBean.getUuid().equals(uuid)) {
                                    // The first record of a multi-record note is matched at its
                                    // last occurrence, because that record ends the paragraph the
                                    // note starts in.
                                    if (i == 0) {
                                        String name = recordBean.getName().toLowerCase().trim();
                                        String fullText = element.text().toLowerCase().trim(); // 获取整个段落的文本
                                        // 获取指定字符串在段落文本中最后一个出现的索引
                                        int startIndex = fullText.lastIndexOf(name); // 计算起始索引
                                        int endIndex = startIndex + name.length(); // 计算结束索引

                                        if (startIndex != -1) {
                                            BookNoteLineRecordBean recordBean2 = buildNoteBean(name, startIndex, endIndex, noteBean, uuid);
                                            noteList.add(recordBean2);
                                        }
                                    } else if (i == lineList.size() - 1) {
                                        String name = recordBean.getName().toLowerCase().trim();
                                        String fullText = element.text().toLowerCase().trim(); // 获取整个段落的文本
                                        // 获取指定字符串在段落文本中第一个出现的索引
                                        int startIndex = fullText.indexOf(name); // 计算起始索引
                                        int endIndex = startIndex + name.length(); // 计算结束索引

                                        if (startIndex != -1) {
                                            BookNoteLineRecordBean recordBean2 = buildNoteBean(name, startIndex, endIndex, noteBean, uuid);
                                            noteList.add(recordBean2);
                                        }
                                    } else {
                                        String name = recordBean.getName().toLowerCase().trim();
                                        String text = element.text().toLowerCase().trim();
                                        int startPosition = 0; // 从字符串的起始位置开始查找
                                        while (true) {
                                            int firstOccurrenceIndex = text.indexOf(name, startPosition);
                                            if (firstOccurrenceIndex == -1 || name.isEmpty()) {
                                                break; // 没有找到更多出现
                                            }

                                            // 获取指定字符串在段落文本中第一个出现的索引
                                            int startIndex = firstOccurrenceIndex; // 计算起始索引
                                            int endIndex = startIndex + name.length(); // 计算结束索引
                                            BookNoteLineRecordBean recordBean2 = buildNoteBean(name, startIndex, endIndex, noteBean, uuid);
                                            noteList.add(recordBean2);

                                            // 更新起始位置为最后一个匹配位置的后一位，继续查找下一个
                                            startPosition = firstOccurrenceIndex + name.length();
                                        }
                                    }
                                }
                            }


                        }
                    }
                    // The note list is set only when at least one range was found.
                    if (!noteList.isEmpty()) {
                        bookTextBean.setNoteList(noteList);
                    }
                }
                // The text item is added before the paragraph's images, so those images follow
                // their paragraph in the result.
                bookType.setBookTextBean(bookTextBean);
                resultList.add(bookType);

                // 解析所有的<img>标签
                Elements images = element.select("img");
                for (Element img : images) {
                    String imgSrc = img.attr("src");
                    // 获取图片的宽度和高度
                    String width = img.attr("width");
                    String height = img.attr("height");
                    BookExchangeBean bookType2 = new BookExchangeBean();
                    bookType2.setBookType("2");
                    BookImgBean bookImgBean = new BookImgBean();
                    bookImgBean.setImgUrl(imgSrc);
                    // Width and height are kept as raw attribute strings and set only when
                    // non-empty.
                    if (!TextUtils.isEmpty(width)) {
                        bookImgBean.setImgWidth(width);
                    }
                    if (!TextUtils.isEmpty(height)) {
                        bookImgBean.setImgHeight(height);
                    }
                    bookType2.setBookImgBean(bookImgBean);
                    resultList.add(bookType2);
                }
            } else if (element.tagName().equals("div")) {
                // A div contributes only its images; any text in it is not emitted.
                Elements images = element.select("img");
                for (Element img : images) {
                    String imgSrc = img.attr("src");
                    // 获取图片的宽度和高度
                    String width = img.attr("width");
                    String height = img.attr("height");
                    BookExchangeBean bookType2 = new BookExchangeBean();
                    bookType2.setBookType("2");
                    BookImgBean bookImgBean = new BookImgBean();
                    bookImgBean.setImgUrl(imgSrc);
                    if (!TextUtils.isEmpty(width)) {
                        bookImgBean.setImgWidth(width);
                    }
                    if (!TextUtils.isEmpty(height)) {
                        bookImgBean.setImgHeight(height);
                    }
                    bookType2.setBookImgBean(bookImgBean);
                    resultList.add(bookType2);
                }
            } else if (element.tagName().equals("table")) {
                //表格
                BookExchangeBean bookType3 = new BookExchangeBean();
                // 遍历所有的<td>单元格，检查是否存在合并的单元格
                boolean hasMergedCell = false;
                Elements rows = element.select("tr");
                // The original markup is stored for every table, whether or not it is turned into
                // a cell grid.
                String table = element.outerHtml(); //原始表格格式
                for (Element row : rows) {
                    Elements cols = row.select("td, th");
                    for (Element col : cols) {
                        if (col.hasAttr("colspan") || col.hasAttr("rowspan")) {
                            if (col.hasAttr("colspan")) {
                                // A non-numeric or empty colspan or rowspan is read as a span of 1.
                                int colspan = parseSpan(col.attr("colspan"));
                                if (colspan > 1) {
                                    hasMergedCell = true;
                                    // break leaves only the cell loop. Later rows are still
                                    // scanned, but nothing resets the flag.
                                    break;
                                }
                            }
                            if (col.hasAttr("rowspan")) {
                                int rowspan = parseSpan(col.attr("rowspan"));
                                if (rowspan > 1) {
                                    hasMergedCell = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                bookType3.setBookType("3");
                BookTableBean bookTableBean = new BookTableBean();
                List<List<String>> tableList = new ArrayList<>();
                boolean isTooLongCell = false;
                // A table with merged cells gets no tabList, and tableList stays empty.
                if (!hasMergedCell) {
                    //计算本表单最大列数
                    int maxCols = 0;
                    for (Element row : element.select("tr")) {
                        Elements cols = row.select("td, th");
                        maxCols = Math.max(maxCols, cols.size());
                    }

                    // 遍历<tr>元素
                    for (Element row : element.select("tr")) {
                        // 创建存储每行数据的列表
                        List<String> rowData = new ArrayList<>();
                        // 遍历<td>元素
                        for (Element cell : row.select("td, th")) {
                            if (!TextUtils.isEmpty(cell.text())) {
                                //如果有文字性的太多 也拆分显示
                                if (cell.text().length() < 10) {
                                    rowData.add(cell.text()); //文字提取出来
                                } else {
                                    rowData.add("");
                                    isTooLongCell = true;
                                }
                            } else {
                                rowData.add("");
                            }
                        }
                        // Short rows are padded with blanks so every row has maxCols entries. For
                        // example, rows of 2 and 3 cells both become 3 wide.
                        while (rowData.size() < maxCols) {
                            rowData.add("");
                        }
                        tableList.add(rowData); //每行的数据
                    }
                    bookTableBean.setTabList(tableList);
                }

                //处理一部分表格转换问题，含合并单元格的表格同样不符合要求
                boolean notCompliant = hasMergedCell;
                if (!tableList.isEmpty()) {
                    //如果第一层的列数大于3则认为不符合要求
                    if (tableList.get(0).size() > 3) {
                        notCompliant = true;
                    }
                    if (tableList.size() > 3) {
                        notCompliant = true;
                    }
                }
                if (isTooLongCell) {
                    notCompliant = true;
                }
                bookTableBean.setTableHtml(table);
                bookTableBean.setHasTable(!notCompliant);

                bookType3.setBookTableBean(bookTableBean);
                resultList.add(bookType3);
            }
        }
        return resultList;
    }

    /**
     * Packs one highlight range. The offsets index the lowercased paragraph text as [startIndex,
     * endIndex). The chapter and note ids come from noteBean, the paragraph id comes from uuid,
     * and noteLine is always set to true.
     */
    public static BookNoteLineRecordBean buildNoteBean(String name,
                                                       int startIndex,
                                                       int endIndex,
                                                       BookNoteLineItemBean noteBean,
                                                       String uuid) {
        BookNoteLineRecordBean recordBean2 = new BookNoteLineRecordBean();
        recordBean2.setNoteText(name);
        recordBean2.setNoteLine(true);
        recordBean2.setNoteStartIndex(startIndex);
        recordBean2.setNoteEndIndex(endIndex);
        recordBean2.setNoteChapterId(noteBean.getChapterId());
        recordBean2.setNoteId(noteBean.getNoteId());
        recordBean2.setLineRecordId(uuid);
        return recordBean2;
    }
}
