/*
 * Fetches one page of a book's update records at a time and posts each result, or null on failure,
 * to updateData. nextPage and resetPage move the page before loading; on a failed page above 1 the
 * page steps back so the next nextPage asks for the same page again, e.g. page 3 fails and
 * nextPage requests 3 once more.
 */
package ebook.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cydetec.zhidao.book.model.EBookUpdateBean;
import com.cydetec.zhidao.book.service.BookApiService;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import retrofit2.Call;

public class EBookUpdateViewModel extends AndroidViewModel {

    private final BookApiService bookApi;
    private int bookId;
    public MutableLiveData<EBookUpdateBean> updateData = new MutableLiveData<>();
    private int page = 1;
    private int pageSize = 10;

    public EBookUpdateViewModel(Application application) {
        super(application);
        bookApi = RetrofitUtil.createService(BookApiService.class);
    }

    public void loadUpdateTime(){
        // bookId starts at 0, so only a negative id set through setBookId blocks the request.
        if (bookId < 0) return;
        Call<EBookUpdateBean> call = bookApi.getBookUpdateTime(bookId, page, pageSize);
        // The requested page is captured because page may move before the callback runs.
        final int requestPage = page;
        HttpRequestHelper.enqueue("book_update_" + bookId, call, new HttpCallback2<EBookUpdateBean>() {
            @Override
            public void onFailure(HttpCode code) {
                // The rollback happens only if no other page change has happened since this
                // request.
                if (requestPage > 1 && page == requestPage) {
                    page = requestPage - 1;
                }
                updateData.postValue(null);
            }

            @Override
            public void onSuccess(EBookUpdateBean bean) {
                updateData.postValue(bean);
            }
        });
    }

    public void nextPage() {
        page++;
        loadUpdateTime();
    }
    public void resetPage() {
        page = 1;
        loadUpdateTime();
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

}
