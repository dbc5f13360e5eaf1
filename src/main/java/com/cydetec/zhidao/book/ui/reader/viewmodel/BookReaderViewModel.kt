/*
 * Backs the book reader screen by sending feedback, notes and bookmarks to the book API and
 * keeping the local reader caches in step with the server's answers. Each request goes through
 * HttpUtil.request with a tag built from bookId. Successful responses update BookCacheManager or
 * BookDataLoader first and then post to the LiveData fields the screen observes. Taps on pictures,
 * links, tables and notes are routed to their viewers, and a user watermark can be laid over the
 * activity. setBookId should run before any request, because bookId starts at 0 and goes into
 * every request body, cache key and tag.
 */
package com.cydetec.zhidao.book.ui.reader.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.cydetec.router2.IRouter
import com.cydetec.router2.Router
import com.cydetec.zhidao.base.util.toast.ToastUtils
import com.cydetec.zhidao.bean.account.LoginInfo
import com.cydetec.zhidao.book.model.BookFeedbackRequestBody
import com.cydetec.zhidao.book.model.BookFontPointBean
import com.cydetec.zhidao.book.model.BookMarkBean
import com.cydetec.zhidao.book.model.BookMarkRequestBody
import com.cydetec.zhidao.book.model.BookMarkResultBean
import com.cydetec.zhidao.book.model.BookNoteLineItemBean
import com.cydetec.zhidao.book.model.BookNoteRecordBean
import com.cydetec.zhidao.book.model.BookNoteRequestBody
import com.cydetec.zhidao.book.model.BookNoteSaveBean
import com.cydetec.zhidao.book.service.BookApiService
import com.cydetec.zhidao.book.ui.note.BookNoteActivity
import com.cydetec.zhidao.book.ui.reader.bean.BookClickBean
import com.cydetec.zhidao.book.ui.reader.store.BookDataLoader
import com.cydetec.zhidao.book.ui.web.BookWebViewActivity
import com.cydetec.zhidao.book.util.BookBigImageHelper
import com.cydetec.zhidao.book.util.BookHelper
import com.cydetec.zhidao.book.util.WatermarkHelper
import com.cydetec.zhidao.common.util.GsonFactoryUtil
import com.cydetec.zhidao.common.util.LoginUtil
import com.cydetec.zhidao.module.account.LoginManager
import com.cydetec.zhidao.net.HttpCode
import com.cydetec.zhidao.net.HttpResponse
import com.cydetec.zhidao.net.HttpUtil
import com.cydetec.zhidao.net.retrofit.RetrofitUtil
import com.cydetec.zhidao.router.PluginUtils
import app.bookcache.BookCacheManager

class BookReaderViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created once per ViewModel and shared by all four requests below.
     */
    private val mService: BookApiService = RetrofitUtil.createService(BookApiService::class.java)
    /**
     * Gets true only after the server returns a positive note id and the note lines are cached.
     * Gets false on request failure, and is not posted at all when the returned id is missing or
     * not positive.
     */
    var bookNoteSaveLiveData = MutableLiveData<Boolean>()
    /**
     * Reflects the current page's bookmark state: true after a bookmark is added, false after one
     * is removed.
     */
    var bookMarkLiveData = MutableLiveData<Boolean>()
    /**
     * Posted after a tap opens a link, a table or a note screen; picture taps do not post it.
     */
    var bookJumpUploadLiveData = MutableLiveData<Boolean>()

    /**
     * Stays 0 until setBookId is called.
     */
    private var bookId: Int = 0
    private var catalogId: String? = null

    /**
     * Built on the first picture tap and reused for later ones.
     */
    private var bookBigImageHelper: BookBigImageHelper? = null

    fun setBookId(bookId: Int) {
        this.bookId = bookId
    }

    fun setCatalogId(catalogId: String?) {
        this.catalogId = catalogId
    }

    /**
     * The chosen text is the record names joined with no separator, so names "书" and "本" give
     * "书本", and a null or empty list gives "". The catalogId parameter, not the field, is sent,
     * and a failed request shows nothing.
     */
    fun saveFeedBack(
            comment: String?, catalogId: String?,
            noteJson: String?, list: MutableList<out BookNoteRecordBean>?
    ) {
        val postBody = BookFeedbackRequestBody()
        postBody.ebookId = bookId
        postBody.catalogId = catalogId
        postBody.feedback = comment
        val str = StringBuilder()
        if (list != null && !list.isEmpty()) {
            for (item in list) {
                str.append(item.name)
            }
        }
        postBody.choosedText = "$str"
        postBody.chooseEleJson = noteJson

        val call = mService.saveFeedback(bookId, catalogId, postBody)
        // The tag joins the prefix and bookId, for example "book_feedback_12" when bookId is 12.
        HttpUtil.request("book_feedback_$bookId", call, object : HttpResponse<Long>() {
            override fun onSuccess(response: Long?) {
                ToastUtils.toast("保存成功")

            }

            override fun onFailure(httpError: HttpCode) {

            }
        })

    }

    // 保存笔记
    fun saveNote(
        comment: String?,
            catalogId: String?,
            noteJson: String?, list: MutableList<out BookNoteRecordBean>?) {
        // relationType, type, mainType and hidden are sent with the same fixed values on every
        // note save. Only comment, title, catalogId and chooseEleJson change per call.
        val postBody: BookNoteRequestBody = BookNoteRequestBody()
        postBody.comment = comment
        postBody.relationId = bookId
        postBody.relationType = 20
        postBody.type = 1
        postBody.mainType = 2
        postBody.hidden = 1
        // The title is built the same way as the feedback text, by joining the record names in
        // list order.
        val str = StringBuilder()
        if (list != null && !list.isEmpty()) {
            for (item in list) {
                str.append(item.name)
            }
        }
        postBody.title = "$str"
        postBody.catalogId = catalogId
        postBody.source = "android"
        postBody.chooseEleJson = noteJson

        val call = mService.saveNoteV2(postBody)
        HttpUtil.request("book_note_$bookId", call,
            object : HttpResponse<BookNoteSaveBean>() {
                override fun onSuccess(data: BookNoteSaveBean?) {
                    // A reply with no positive id counts as a rejected selection: the length toast
                    // is shown and bookNoteSaveLiveData is left unposted.
                    if (data != null && data.id > 0L) {
                        // Note lines are cached per book under bookId as a string. Both branches
                        // append one entry holding this chapter, the selected records and the
                        // server note id, then write the whole list back. The first branch also
                        // creates the list when nothing was cached yet.
                        var dataList =
                            BookCacheManager.getInstance().getNoteLines("$bookId")
                        if (dataList == null) {
                            dataList = java.util.ArrayList()
                            val lineData = BookNoteLineItemBean()
                            lineData.chapterId = catalogId
                            lineData.lineList = list
                            lineData.noteId = data.id
                            dataList.add(lineData)
                            BookCacheManager.getInstance()
                                .cacheNoteLines("$bookId", dataList)
                        } else {
                            val lineData = BookNoteLineItemBean()
                            lineData.chapterId = catalogId
                            lineData.noteId = data.id
                            lineData.lineList = list
                            dataList.add(lineData)
                            BookCacheManager.getInstance()
                                .cacheNoteLines("$bookId", dataList)
                        }
                        bookNoteSaveLiveData.postValue(true)
                    } else {
                        ToastUtils.toast("选择笔记的文字个数为1~50个字")
                    }
                }

                override fun onFailure(httpError: HttpCode) {
                    bookNoteSaveLiveData.postValue(false)
                }
            })
    }


    /**
     * An empty or null list stops before any request with a failure toast. The server ids come
     * from BookHelper.getMarkIds. Local state changes only when the response is exactly true,
     * while false or a failure leaves it untouched. chapterId is force-unwrapped at that point, so
     * a null chapter throws there.
     */
    fun deleteBookMark(chapterId: String? ,markLIst: MutableList<BookMarkBean>?) {
        if (markLIst == null || markLIst.isEmpty()) {
            ToastUtils.toast("删除书签失败了~")
            return
        }
        val markIds = BookHelper.getMarkIds(markLIst)
        val call = mService.deleteBookMark(markIds)
        HttpUtil.request("book_delete_book_mark_$bookId", call, object : HttpResponse<Boolean>() {
            override fun onSuccess(response: Boolean?) {
                if(response == true){
                    // The saved temporary action is cleared before the mark is removed locally and
                    // the change flag is raised, so the reader sees both updates together.
                    BookDataLoader.getInstance().setBookSaveTempAction("")
                    BookHelper.deleteBookMark(chapterId!!,markLIst)
                    BookDataLoader.getInstance().setBookMarkChange(true)
                    bookMarkLiveData.postValue(false)
                    ToastUtils.toast("已取消书签")
                }
            }

            override fun onFailure(httpError: HttpCode) {

            }
        })
    }

    /**
     * With a non-empty list the remark is the first record's name and the full list is sent as
     * JSON; with an empty or null list neither is set. On success the local mark pairs
     * pointBean.id with the server's id as markId, and key is stored as the temporary action. A
     * null reply changes nothing.
     */
    fun saveBookMark(chapterId: String?, list: MutableList<out BookNoteRecordBean>?, pointBean: BookFontPointBean, key: String?) {
        val postBody: BookMarkRequestBody = BookMarkRequestBody()
        postBody.ebookId = "$bookId"
        postBody.catalogId = chapterId
        postBody.source = "android"
        if (list != null && !list.isEmpty()) {
            postBody.remark = list[0]?.name
            postBody.chooseEleJson = GsonFactoryUtil.getInstance().toJson(list)
        }
        val call = mService.saveBookMark(postBody)
        HttpUtil.request("book_save_book_mark_$bookId", call,
            object : HttpResponse<BookMarkResultBean>() {
                override fun onSuccess(data: BookMarkResultBean?) {
                    if (data != null) {
                        val markBean = BookMarkBean()
                        markBean.chapterId = chapterId
                        markBean.id = pointBean.id
                        markBean.markId = data.id
                        BookDataLoader.getInstance().saveBookMark(chapterId, markBean)
                        BookDataLoader.getInstance().setBookSaveTempAction(key)
                        bookMarkLiveData.postValue(true)
                        BookDataLoader.getInstance().setBookMarkChange(true)
                        ToastUtils.toast("已添加书签")
                    }
                }

                override fun onFailure(httpError: HttpCode) {

                }
            })

    }

    /**
     * Dispatches on the exact type string, and any other type is ignored. For tables, jumpUrl is
     * passed as the tableHtml extra rather than opened as a URL.
     */
    fun setTouchJump(clickBean: BookClickBean, pageIndex: Int, context: FragmentActivity) {
        if (clickBean.type == "type_click_pic") {
            if (bookBigImageHelper == null) {
                bookBigImageHelper = BookBigImageHelper()
            }
            bookBigImageHelper!!.toBigImage(context, clickBean.jumpUrl)
        } else if (clickBean.type == "type_click_html") {
            val router: IRouter = Router.create("lianjiaatom://zhidao/web/index")
            router.with("openUrl", clickBean.jumpUrl).navigate(context)
            bookJumpUploadLiveData.postValue(true)
        } else if (clickBean.type == "type_click_table") {
            val intent = Intent(context, BookWebViewActivity::class.java)
            intent.putExtra("tableHtml", clickBean.jumpUrl)
            context.startActivity(intent)
            bookJumpUploadLiveData.postValue(true)
        } else if (clickBean.type == "type_click_note") {
            val intent = Intent(context, BookNoteActivity::class.java)
            intent.putExtra("relationId", bookId)
            intent.putExtra("catalogId", clickBean.noteChapterId)
            intent.putExtra("noteId", clickBean.noteId)
            intent.putExtra("isSingleNote", true)
            // The note screen opens in single-note mode, and its result comes back to the calling
            // activity with request code 111.
            context.startActivityForResult(intent, 111)
            bookJumpUploadLiveData.postValue(true)

        }

    }

    /**
     * Does nothing inside the plugin or without a login. The text is the show name, two spaces,
     * then at most the last six digits of the user id, so id 1234567890 gives "567890" and id 4321
     * stays "4321".
     */
    fun setWaterMark(activity: Activity) {
        if (PluginUtils.isPlugin() || LoginUtil.getInstance().hasNoLogin()) {
            return
        }
        val info: LoginInfo? = LoginManager.getInstance().loginInfo
        if (info != null && info.user != null) {
            val showName = info.user.showName
            val fullUserId:String = info.user.id.toString()
            // only the last six digits of the user id are shown
            val userId:String = if (fullUserId.length > 6) fullUserId.takeLast(6) else fullUserId
            WatermarkHelper.addWatermark(activity, "$showName  $userId")
        }
    }

    /**
     * A type of 0 checks a note, and any other value checks feedback. The joined names must have 4
     * to 50 characters for a note and 4 to 199 for feedback. For a note, 3 characters are
     * rejected, 50 pass and 51 are rejected. A null list yields "" and fails the minimum. Length
     * counts UTF-16 chars, and each rejection shows its own toast.
     */
    fun isNoteCanSave(list: MutableList<BookNoteRecordBean>?, type: Int): Boolean {
        var str = ""
        if (list != null) {
            for (textBean in list) {
                str += textBean.name
            }
        }
        // The minimum check uses return false to leave the function from inside the if-expression.
        // The maximum check yields its value through the when.
        return if (type == 0) {// 笔记
            if (str.length < 4) {
                ToastUtils.toast("请多选点字再写笔记吧")
                return false
            }
            when {
                str.length > 50 -> {
                    ToastUtils.toast("选中文字不能超过50字，请重新选吧")
                    false
                }
                else -> true
            }
        } else {
            if (str.length < 4) {
                ToastUtils.toast("请多选点字再写反馈吧")
                return false
            }
            when {
                str.length > 199 -> {
                    ToastUtils.toast("字太多了，少选一点再反馈更高效")
                    false
                }
                else -> true
            }
        }
    }
}
