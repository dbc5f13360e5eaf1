/*
 * Declares the reader's server calls as a Retrofit interface. Retrofit builds the implementation:
 * it fills each path placeholder from the @Path argument, appends @Query arguments to the address,
 * and serializes @Body objects with its configured converter. Each method only returns an
 * unstarted Call, which the caller must execute or enqueue once. The book detail, chapters,
 * bookmarks and notes reach the reader only through those calls.
 */
package com.cydetec.zhidao.book.service;

import com.cydetec.zhidao.bean.discovery.Pagination;
import com.cydetec.zhidao.book.model.BookCateLogTreeBean;
import com.cydetec.zhidao.book.model.BookContentBean;
import com.cydetec.zhidao.book.model.BookFeedbackRequestBody;
import com.cydetec.zhidao.book.model.BookLastUserResource;
import com.cydetec.zhidao.book.model.BookMarkRequestBody;
import com.cydetec.zhidao.book.model.BookMarkResultBean;
import com.cydetec.zhidao.book.model.BookNoteBean;
import com.cydetec.zhidao.book.model.BookNoteRequestBody;
import com.cydetec.zhidao.book.model.BookNoteSaveBean;
import com.cydetec.zhidao.book.model.EBookDetailBean;
import com.cydetec.zhidao.book.model.EBookUpdateBean;

import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The e-book API: a book's detail and catalogue, its chapters (encrypted: BookContentBean), the update records,
 * where the user last read, bookmarks, notes and feedback on a passage.
 */
public interface BookApiService {

    /**
     * bookId is a String here and in the catalogue and bookmark calls, but an int in the content,
     * update, last-resource and feedback calls. All of them fill the same path segment, so a
     * caller holding one form must convert it to the other.
     */
    @GET("/mooc/server/api/v1/ebook/{bookId}/detail")
    Call<EBookDetailBean> getBookDetail(@Path("bookId") String bookId);

    @GET("/mooc/server/api/v1/ebook/{bookId}/catalog")
    Call<List<BookCateLogTreeBean>> getBookContents(@Path("bookId") String bookId);

    /**
     * Both ids are ints here, while TxtChapter keeps its catalogId as a String, so a catalogue id
     * taken from a chapter has to be parsed to an int first.
     */
    @GET("/mooc/server/api/v1/ebook/{bookId}/catalog/{catalogId}/content")
    Call<BookContentBean> getBookContentById(@Path("bookId") int bookId, @Path("catalogId") int catalogId);

    /**
     * The paging values are primitives, so both are always sent, as 0 when the caller passes 0.
     */
    @GET("/mooc/server/api/v1/ebook/{bookId}/updates")
    Call<EBookUpdateBean> getBookUpdateTime(@Path("bookId") int bookId, @Query("pageNo") int pageNo,
                                            @Query("pageSize") int pageSize);

    @GET("/mooc/server/api/v1/ebook/{bookId}/lastResource")
    Call<BookLastUserResource> getLastResource(@Path("bookId") int bookId);

    @GET("/mooc/server/api/v1/ebook/{bookId}/bookmarks")
    Call<Pagination<BookMarkResultBean>> getBookMarkDataByBookId(@Path("bookId") String bookId, @Query("pageNo") int pageNo,
                                                                 @Query("pageSize") int pageSize);

    @POST("/mooc/server/api/v1/ebook/bookmark")
    Call<BookMarkResultBean> saveBookMark(@Body BookMarkRequestBody body);

    /**
     * Form-encoded: every bookmark id to delete travels in the single ids field, so joining
     * several ids into that one string is the caller's job.
     */
    @FormUrlEncoded
    @POST("/mooc/server/api/v1/ebook/bookmark/delete")
    Call<Boolean> deleteBookMark(@Field("ids") String markIds);

    @GET("/mooc/server/api/v1/note/list")
    Call<BookNoteBean> getNoteList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
                                   @Query("relationId") long relationId, @Query("relationType") int relationType,
                                   @Query("mainType") int mainType, @Query("type") int type);

    /**
     * Same address and parameters as getNoteList; the only difference is the extra catalogId
     * query.
     */
    @GET("/mooc/server/api/v1/note/list")
    Call<BookNoteBean> getNoteListByChapterId(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
                                              @Query("relationId") long relationId, @Query("relationType") int relationType,
                                              @Query("mainType") int mainType, @Query("type") int type,
                                              @Query("catalogId") String catalogId);

    @POST("/mooc/server/api/v2/note/save")
    Call<BookNoteSaveBean> saveNoteV2(@Body BookNoteRequestBody body);

    @FormUrlEncoded
    @POST("/mooc/server/api/v1/note/{noteId}/edit")
    Call<JSONObject> editNoteById(@Path("noteId") long noteId, @Field("comment") String comment, @Field("type") int type);

    /**
     * Sends no body: the note is named only by the id in the path.
     */
    @POST("/mooc/server/api/v1/note/{noteId}/delete")
    Call<Boolean> deleteNoteById(@Path("noteId") long noteId);

    @POST("/mooc/server/api/v1/ebook/{bookId}/catalog/{catalogId}/feedback")
    Call<Long> saveFeedback(@Path("bookId") int bookId, @Path("catalogId") String catalogId,
                            @Body BookFeedbackRequestBody body);
}
