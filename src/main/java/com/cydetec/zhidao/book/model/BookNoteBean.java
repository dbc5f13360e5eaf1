package com.cydetec.zhidao.book.model;

import com.cydetec.zhidao.bean.commentAndNote.CourseCommentInfo;
import com.cydetec.zhidao.bean.discovery.Pagination;

/**
 * A page of the notes on a book (BookApiService.getNoteList): each note is a CourseCommentInfo whose
 * ebookCommentExtend names its chapter and the chosen lines.
 */
public class BookNoteBean extends Pagination<CourseCommentInfo> {
}
