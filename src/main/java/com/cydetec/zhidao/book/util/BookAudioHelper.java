/*
 * Loads a book's audio catalog over the network and flattens it, then either starts playback at a
 * chosen chapter or shows the catalog in a list dialog. jumpToPlayer builds one SongInfo per
 * flattened entry, using empty placeholders where there is no song, so a chapter's catalog index
 * is also its play-list index. It hands that list to PlayManager before it opens the player screen
 * through the router. The dialog picks songs by position from PlayManager's current list.
 */
package com.cydetec.zhidao.book.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.book.callback.BookAudioCallBack;
import com.cydetec.zhidao.book.callback.OnBookAudioHelperCallBack;
import com.cydetec.zhidao.book.model.BookCateLogTreeBean;
import com.cydetec.zhidao.book.service.BookApiService;
import com.cydetec.zhidao.book.ui.reader.dialog.BookAudioListDialog;
import com.cydetec.zhidao.media.bean.SongInfo;
import com.cydetec.zhidao.media.control.PlayManager;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BookAudioHelper {

    /**
     * The flattened catalog, cached across calls; both jumpToPlayer and setContentAction fill it,
     * and the dialog reads it.
     */
    private List<BookCateLogTreeBean> contentsList = new ArrayList<>();
    private List<SongInfo> mSongs = new ArrayList<>();
    private Activity mContext;
    public BookAudioCallBack audioCallBack;
    private LifecycleOwner lifecycleOwner;
    private BookAudioListDialog bookAudioContentsDialog;

    public BookAudioHelper(Activity context) {
        mContext = context;
    }

    /**
     * 跳转播放页面
     *
     * @param bookId       锦书bookid,必传参数
     * @param breakpoint   整本书断点，不必须参数
     */
    public void jumpToPlayer(final String bookId, final String chapterId, final int breakpoint) {
        // Nothing happens if bookId is empty or the request fails, because getBookContents then
        // never calls back.
        getBookContents(bookId, new OnBookAudioHelperCallBack() {
            @Override
            public void onAudioContents(List<BookCateLogTreeBean> list) {
                super.onAudioContents(list);
                // mSongs is rebuilt together with contentsList so indexes stay aligned; a new list
                // is used so one already handed to the player is not changed.
                contentsList.clear();
                mSongs = new ArrayList<>();
                contentsList.addAll(BookUtils.flattenCatalog(list));
                for (BookCateLogTreeBean info : contentsList) {
                    SongInfo songInfo = BookUtils.toSongInfo(info, bookId + "");
                    if (songInfo != null) {
                        songInfo.setEmpty(false);
                        mSongs.add(songInfo);
                    } else {
                        // Placeholders keep mSongs the same length as contentsList, so a null from
                        // toSongInfo does not shift later indexes.
                        SongInfo nullSong = new SongInfo();
                        nullSong.setEmpty(true);
                        mSongs.add(nullSong);
                    }
                }
                toPlayById(bookId, chapterId, breakpoint);
            }
        });
    }


    /**
     * 根据章节id定位播放位置，未找到时从第一章开始播放
     */
    private void toPlayById(String bookId, final String chapterId, final int breakpoint) {
        // Playback defaults to the first entry. Ids are compared as strings, so a chapterId of
        // "12" matches an entry whose getId() is 12, and the first match wins.
        int currIndex = 0;
        if (!TextUtils.isEmpty(chapterId)) {
            for (int i = 0; i < contentsList.size(); i++) {
                if (chapterId.equals(contentsList.get(i).getId() + "")) {
                    currIndex = i;
                    break;
                }
            }
        }
        toPlayer(bookId, currIndex, breakpoint);
    }


    /**
     * 跳转播放界面进行播放
     */
    private void toPlayer(final String bookId, final int currIndex, final int breakpoint) {
        // An out-of-range index, such as 0 with an empty catalog, is silently ignored; an entry
        // with an empty URL shows a toast instead of opening the player.
        if (currIndex < mSongs.size()) {
            SongInfo songInfo = mSongs.get(currIndex);
            if (songInfo != null && !TextUtils.isEmpty(songInfo.getUrl())) {
                // The play list is set before navigation so the player screen finds it already in
                // PlayManager; the external callback fires only after navigation has been
                // requested.
                PlayManager.getInstance().setPlayList(mSongs, mSongs.get(currIndex), true);
                PlayManager.getInstance().setBookId(bookId);
                Router.create("zhidao://zhidaovip.com/audio/player")
                        .with("bookId", bookId)
                        .with("breakpoint", breakpoint)
                        .anim(R.anim.anim_bottom_in, R.anim.anim_bottom_out)
                        .navigate(mContext);
                if (audioCallBack != null) {
                    audioCallBack.audioCallBack();
                }
            } else {
                ToastUtils.toast("音频努力加载中，休息一下再试吧");
            }
        }
    }

    /**
     * 获取目录数据
     */
    private void getBookContents(String bookId, final OnBookAudioHelperCallBack callBack) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        Call request = RetrofitUtil.createService(BookApiService.class).getBookContents(bookId);
        HttpUtil.request("book_contents_" + bookId, request, new HttpResponse<List<BookCateLogTreeBean>>() {
            @Override
            public void onSuccess(List<BookCateLogTreeBean> data) {
                callBack.onAudioContents(data);
            }

            @Override
            public void onFailure(HttpCode error) {
            }
        });
    }


    /**
     * 显示目录
     */
    public void setContentAction(String bookId) {
        // The catalog is fetched only when the cache is empty, so one already loaded by
        // jumpToPlayer is reused without a new request.
        if (contentsList.isEmpty()) {
            getBookContents(bookId, new OnBookAudioHelperCallBack() {
                @Override
                public void onAudioContents(List<BookCateLogTreeBean> list) {
                    super.onAudioContents(list);
                    contentsList.clear();
                    contentsList.addAll(BookUtils.flattenCatalog(list));
                    setBookDialog();
                }
            });
        } else {
            setBookDialog();
        }
    }

    /**
     * 目录播放列表
     */
    private void setBookDialog() {
        // The dialog is created once and reused; its data and playing state are refreshed each
        // time it is shown.
        if (bookAudioContentsDialog == null) {
            bookAudioContentsDialog = new BookAudioListDialog(mContext);
        }
        bookAudioContentsDialog.show();
        bookAudioContentsDialog.setBookContentsData(contentsList);
        bookAudioContentsDialog.playSongListUpdate();
        bookAudioContentsDialog.setOnAudioListener((info, position) -> {
            List<SongInfo> arrayList = PlayManager.getInstance().getCurrentList();
            // Positions map directly onto PlayManager's current list, which matches the dialog
            // only when that list was built one song per flattened entry, as jumpToPlayer does;
            // out-of-range taps are ignored.
            if (position < arrayList.size()) {
                SongInfo songInfo = arrayList.get(position);
                PlayManager.getInstance().dispatch(songInfo, "user changeSongSelect");
            }
        });
    }


    /**
     * Refreshes the dialog's play state if the dialog has been created; until setBookDialog has
     * run, this does nothing.
     */
    public void updateDialog() {
        if (bookAudioContentsDialog != null) {
            bookAudioContentsDialog.playSongListUpdate();
        }
    }

    public void setAudioCallBack(BookAudioCallBack audioCallBack) {
        this.audioCallBack = audioCallBack;
    }
}
