/*
 * Loads a book's catalog from the network, flattens it, and either starts audio playback at a
 * chosen entry or shows the catalog in a dialog. loadAndPlay fetches the tree and rebuilds
 * catalogTree together with a songList that holds one SongInfo per catalog entry at the same
 * index. It then finds the index of the requested file id, hands the list to AudioPlayManager and
 * opens the player screen. loadCatalogAndShow fetches only when catalogTree is empty and then
 * opens the dialog. Both paths share catalogTree, so whichever loads first fills it for the other.
 */
package com.cydetec.zhidao.book.util;

import android.app.Activity;
import android.text.TextUtils;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.model.BookCateLogTreeBean;
import com.cydetec.zhidao.book.service.BookApiService;
import com.cydetec.zhidao.media.bean.SongInfo;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.audio2.AudioPlayManager;
import com.cydetec.common.ui.utils.ToastUtil;
import bookdialog.BookCatalogDialog;
import book.callback.BookCategoryTreeListener;
import book.callback.BookChangeListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BookCatalogPlayer {
    private BookCatalogDialog catalogDialog;
    private List<BookCateLogTreeBean> catalogTree = new ArrayList<>();
    private List<SongInfo> songList = new ArrayList<>();
    public BookChangeListener callback;
    private Activity activity;

    public BookCatalogPlayer(Activity activity) {
        this.activity = activity;
    }

    /**
     * With an empty bookId the listener is never called, and a failed request is ignored, so in
     * both cases the caller's follow-up step (playing or showing the dialog) does not happen.
     */
    private void loadCatalog(String bookId, BookCategoryTreeListener listener) {
        if (TextUtils.isEmpty(bookId)) return;
        Call<List<BookCateLogTreeBean>> call = RetrofitUtil.createService(BookApiService.class)
                .getBookContents(bookId);
        HttpRequestHelper.enqueue("book_contents_" + bookId, call, new HttpCallback2<List<BookCateLogTreeBean>>() {
            @Override
            public void onSuccess(List<BookCateLogTreeBean> bookCateLogTreeBeans) {
                listener.onCategoriesLoaded(bookCateLogTreeBeans);
            }

            @Override
            public void onError(HttpCode code) {

            }
        });
    }

    /**
     * Selects purely by position in AudioPlayManager's current play list, not in this object's
     * songList; an index at or past the end of that list does nothing.
     */
    private static void onCatalogItemSelected(com.cydetec.zhidao.book.model.BookCateLogTreeBean bean, int position) {
        List<SongInfo> mSongList = AudioPlayManager.getInstance().getPlayList();
        if (position < mSongList.size()) {
            SongInfo songInfo = mSongList.get(position);
            AudioPlayManager.getInstance().dispatch(songInfo, "user changeSongSelect");
        }
    }

    /**
     * Creates the dialog once and reuses it. Each call shows it, then gives it the current
     * catalogTree, refreshes its playing marker and sets the selection listener.
     */
    private void showCatalogDialog() {
        if (null == catalogDialog) {
            catalogDialog = new BookCatalogDialog(activity);
        }
        catalogDialog.show();
        catalogDialog.setData(catalogTree);
        catalogDialog.updatePlayingPosition();
        catalogDialog.setListener((bean, position) -> onCatalogItemSelected(bean, position));
    }

    /**
     * Matches fileId against each entry's id converted to text; an empty fileId or no match falls
     * back to index 0. Example: catalog ids 10, 11, 12 and fileId "12" give position 2.
     */
    private void locatePositionAndPlay(String bookId, String fileId, int breakpoint) {
        int position = 0;
        if (!TextUtils.isEmpty(fileId)) {
            for (int i = 0; i < catalogTree.size(); i++) {
                if (fileId.equals("" + catalogTree.get(i).getId())) {
                    position = i;
                    break;
                }
            }
        }
        playSongAndNavigate(bookId, position, breakpoint);
    }

    /**
     * position indexes songList, which is built at the same indices as catalogTree; an index
     * beyond songList does nothing. A placeholder entry with no url shows a toast instead of
     * playing.
     */
    private void playSongAndNavigate(String bookId, int position, int breakpoint) {
        if (position < songList.size()) {
            SongInfo songInfo = songList.get(position);
            if (songInfo != null && !TextUtils.isEmpty(songInfo.getUrl())) {
                // The whole list is handed over with the chosen song as current, before the player
                // route is opened with bookId and breakpoint; the change callback fires last.
                AudioPlayManager.getInstance().setPlayList(songList,
                        songList.get(position), true);
                AudioPlayManager.getInstance().setBookId(bookId);
                Router.create("zhidao://zhidaovip.com/audio/player")
                        .with("bookId", bookId)
                        .with("breakpoint", breakpoint)
                        .anim(R.anim.anim_bottom_in, R.anim.anim_bottom_out)
                        .navigate(activity);
                if (callback != null) callback.onBookChanged();
            } else {
                ToastUtil.showToast("音频努力加载中，休息一下再试吧");
            }
        }
    }

    /**
     * Runs asynchronously: nothing is played until the catalog request succeeds.
     */
    public void loadAndPlay(String bookId, String fileId, int breakpoint){
        loadCatalog(bookId, new BookCategoryTreeListener() {
            @Override
            public void onCategoriesLoaded(List<BookCateLogTreeBean> list) {
                super.onCategoriesLoaded(list);
                // songList is replaced along with catalogTree, so a second load keeps indices lining
                // up with catalogTree.
                catalogTree.clear();
                songList = new ArrayList<>();
                catalogTree.addAll(BookUtils.flattenCatalog(list));
                // songList stays index-aligned with catalogTree; entries without audio are placeholders
                for (BookCateLogTreeBean bean :
                        catalogTree) {
                    // bookId + "" only turns the value into a String. toSongInfo returns null for
                    // entries without a playable url, and those become the placeholders below.
                    SongInfo songInfo = BookUtils.toSongInfo(bean, bookId + "");
                    if (songInfo != null) {
                        songInfo.setTitleHidden(false);
                        songList.add(songInfo);
                    } else {
                        songInfo = new SongInfo();
                        songInfo.setTitleHidden(true);
                        songList.add(songInfo);
                    }
                }
                locatePositionAndPlay(bookId, fileId, breakpoint);
            }
        });

    }

    public void setCallback(BookChangeListener callback) {
        this.callback = callback;
    }

    public void loadCatalogAndShow(String bookId){
        // A catalog already filled by either load path is reused without a network call.
        if (catalogTree.isEmpty()) {
            loadCatalog(bookId, new BookCategoryTreeListener() {
                @Override
                public void onCategoriesLoaded(List<BookCateLogTreeBean> list) {
                    super.onCategoriesLoaded(list);
                    catalogTree.clear();
                    catalogTree.addAll(BookUtils.flattenCatalog(list));
                    showCatalogDialog();
                }
            });
        } else showCatalogDialog();
    }

    /**
     * Only refreshes the dialog's playing marker, and only once the dialog has been created; it
     * does not close the dialog.
     */
    public void dismissCatalogDialog(){
        if (catalogDialog != null) catalogDialog.updatePlayingPosition();
    }
}
