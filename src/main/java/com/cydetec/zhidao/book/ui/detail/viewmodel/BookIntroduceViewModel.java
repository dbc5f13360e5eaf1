/*
 * Loads a book's update records page by page from a Retrofit service and publishes each result
 * through a LiveData that observers watch. refreshUpdate resets to page one and loadMoreUpdate
 * advances one page, and both go through getBookUpdate. On success the parsed bean is posted. On
 * failure null is posted, and a later page's counter is stepped back. bookId starts at 0 until
 * setBookId is called.
 */
package com.cydetec.zhidao.book.ui.detail.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cydetec.zhidao.book.model.EBookUpdateBean;
import com.cydetec.zhidao.book.service.BookApiService;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import retrofit2.Call;

public class BookIntroduceViewModel extends AndroidViewModel {
    private final BookApiService mService;
    /**
     * 电子书id
     */
    private int bookId;
    public MutableLiveData<EBookUpdateBean> bookUpdateBeanMutableLiveData = new MutableLiveData<>();
    /**
     * 请求页面
     */
    private int pageNum =1;
    /**
     * 请求数量
     */
    private int pageSize = 10;
    public BookIntroduceViewModel(Application application) {
        super(application);
        mService = RetrofitUtil.createService(BookApiService.class);
    }

    public void setBookId(int bookId){
        this.bookId = bookId;
    }

    public void loadMoreUpdate() {
        // pageNum is advanced before the request and is rolled back if that request fails.
        pageNum ++;
        getBookUpdate();
    }

    public void refreshUpdate() {
        pageNum =1;
        getBookUpdate();
    }

    /**
     * 书籍更新记录
     */
    public void getBookUpdate() {
        // Only a negative id skips the request, and then nothing is posted; the default id 0 is
        // still sent.
        if(bookId<0){
            return;
        }
        Call call = mService.getBookUpdateTime(bookId,pageNum,pageSize);
        // Captures the page this request asked for, so the failure callback can tell whether
        // pageNum has moved on since. Example: loadMoreUpdate sets pageNum to 3 and the request
        // fails while it is still 3, so pageNum returns to 2. If refreshUpdate has reset it to 1
        // meanwhile, it is left alone.
        final int requestPage = pageNum;
        HttpUtil.request("book_update_"+bookId, call, new HttpResponse<EBookUpdateBean>() {
            @Override
            public void onSuccess(EBookUpdateBean bean) {
                bookUpdateBeanMutableLiveData.postValue(bean);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                if (requestPage > 1 && pageNum == requestPage) {
                    pageNum = requestPage - 1;
                }
                // Observers receive null on failure, so they must handle a null value.
                bookUpdateBeanMutableLiveData.postValue(null);
            }
        });
    }


}
