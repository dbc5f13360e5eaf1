/*
 * Static helpers shared by the book reader and audio features. They copy a text line, fetch a
 * book's detail and last-read resource over the network, turn catalog entries into playable
 * SongInfo items, flatten and compare catalogs, hash strings to MD5 hex and store the reader's
 * absolute page. The network helpers build a BookApiService call with RetrofitUtil and enqueue it
 * under a key made from a prefix and the book id. Each reports the result, or null on failure, to
 * the given callback. flattenCatalog mutates the beans it receives, and callers index into the
 * flattened order it returns.
 */
package com.cydetec.zhidao.book.util;

import android.text.TextUtils;

import com.cydetec.zhidao.book.model.BookCateLogTreeBean;
import com.cydetec.zhidao.book.model.BookInfoBean;
import com.cydetec.zhidao.book.model.BookLastUserResource;
import com.cydetec.zhidao.book.model.BookPageStoreBean;
import com.cydetec.zhidao.book.model.BookVoiceInfoBean;
import com.cydetec.zhidao.book.model.EBookDetailBean;
import com.cydetec.zhidao.book.service.BookApiService;
import com.cydetec.zhidao.book.ui.reader.bean.TxtLine;
import com.cydetec.zhidao.media.bean.SongInfo;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.audio2.AudioPlayManager;
import app.bookcache.BookCacheManager;
import book.callback.EBookDetailCallback;
import book.callback.LastUserResourceCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BookUtils {

    /**
     * The copy is built from the source's text, height, width and paragraph-end flag, with the
     * fifth constructor argument always true rather than taken from the source. The remaining
     * fields are then set one by one.
     */
    public static TxtLine copyTxtLine(TxtLine txtLine) {
        TxtLine txtLine1 = new TxtLine(txtLine.getTxt(), txtLine.getHeight(), txtLine.getWidth(), txtLine.isParaEnd(), true);
        txtLine1.setCharLeft(txtLine.getCharLeft());
        txtLine1.setCharRight(txtLine.getCharRight());
        txtLine1.setPicUrl(txtLine.getPicUrl());
        txtLine1.setTable(txtLine.isTable());
        txtLine1.setTableData(txtLine.getTableData());
        txtLine1.setRowWidth(txtLine.getRowWidth());
        txtLine1.setTableRowHeightList(txtLine.getTableRowHeightList());
        txtLine1.setRecordId(txtLine.getRecordId());
        txtLine1.setLink(txtLine.isLink());
        txtLine1.setLinkStart(txtLine.getLinkStart());
        txtLine1.setLinkEnd(txtLine.getLinkEnd());
        txtLine1.setTop(txtLine.getTop());
        txtLine1.setLeft(txtLine.getLeft());
        txtLine1.setRight(txtLine.getRight());
        txtLine1.setBottom(txtLine.getBottom());
        txtLine1.setIndex(txtLine.getIndex());
        txtLine1.setCharStart(txtLine.getCharStart());
        txtLine1.setNoteLine(txtLine.isNoteLine());
        txtLine1.setTxtNoteLineList(txtLine.getTxtNoteLineList());
        return txtLine1;
    }

    /**
     * An empty or null bookId reports null at once, without a request. Otherwise the callback runs
     * later with the detail, or with null on any error, so callers must treat null as failure.
     */
    public static void fetchBookDetail(String bookId, EBookDetailCallback callback) {
        if (TextUtils.isEmpty(bookId)) {
            callback.onDetailLoaded(null);
            return;
        }
        Call<EBookDetailBean> call = RetrofitUtil.createService(BookApiService.class)
                .getBookDetail(bookId);
        HttpRequestHelper.enqueue("book_detail_" + bookId, call, new HttpCallback2<EBookDetailBean>() {
            @Override
            public void onError(HttpCode code) {
                callback.onDetailLoaded(null);
            }

            @Override
            public void onSuccess(EBookDetailBean eBookDetailBean) {
                callback.onDetailLoaded(eBookDetailBean);
            }
        });
    }

    /**
     * True only when audio is playing and the manager's book id is non-empty and equal to bookId;
     * bookId itself must be non-null because equals is called on it.
     */
    public static boolean isCurrentlyPlaying(String bookId) {
        String playBookId = AudioPlayManager.getInstance().getBookId();
        return AudioPlayManager.getInstance().isPlaying() && !TextUtils.isEmpty(playBookId) && bookId.equals(playBookId);
    }

    /**
     * Returns null when the entry has no voice info or an empty url. The song takes its id and
     * title from the catalog entry, and its book id, file id, progress and url from the voice
     * info.
     */
    public static SongInfo toSongInfo(BookCateLogTreeBean mCatalogTree, String bookId) {
        BookVoiceInfoBean voiceInfoBean = mCatalogTree.getVoiceInfo();
        final BookInfoBean bookInfoBean = BookCacheManager.getInstance().getBookInfo(bookId);
        if (voiceInfoBean != null && !TextUtils.isEmpty(voiceInfoBean.getUrl())) {
            SongInfo mSongInfo = new SongInfo();
            mSongInfo.setId(mCatalogTree.getId());
            mSongInfo.setBookId(voiceInfoBean.getEbookId());
            mSongInfo.setFileId(voiceInfoBean.getFileId());
            mSongInfo.setDone(voiceInfoBean.isDone());
            mSongInfo.setPercent(voiceInfoBean.getPercent());
            // The duration is scaled by 1000, so 90 becomes 90000.
            mSongInfo.setDuration(voiceInfoBean.getDuration() * 1000);
            mSongInfo.setUrl(voiceInfoBean.getUrl());
            mSongInfo.setTitle(mCatalogTree.getName());
            // The cover is set only when the cache holds book info for bookId.
            if (bookInfoBean != null)
                mSongInfo.setCoverUrl(bookInfoBean.getBookCoverUrl());
            return mSongInfo;
        }
        return null;
    }

    // Flattens a catalog tree of up to four levels into a list, tagging each node with its level and ancestor ids
    public static List<BookCateLogTreeBean> flattenCatalog(List<BookCateLogTreeBean> mTreeData) {
        List<BookCateLogTreeBean> tempList = new ArrayList<>();
        // Null or empty input gives an empty list. The order is depth-first, with each node
        // followed by all of its descendants before the next sibling. Example: root R with
        // children A and B, where A has child C, gives R, A, C, B with levels 1, 2, 3, 2.
        if (mTreeData != null && !mTreeData.isEmpty())
            for (int i = 0; i < mTreeData.size(); i++) {
                BookCateLogTreeBean mCatalogTree = mTreeData.get(i);
                mCatalogTree.setBookContentsType(1);
                // Levels 1 to 3 get an arrow only when they have children; level-4 nodes never do,
                // and any children below level 4 are left out of the list.
                if (mCatalogTree.getChildren() != null && !mCatalogTree.getChildren().isEmpty()) {
                    mCatalogTree.setHasArrow(true);
                } else {
                    mCatalogTree.setHasArrow(false);
                }
                tempList.add(mCatalogTree);
                if (mCatalogTree.getChildren() != null && !mCatalogTree.getChildren().isEmpty()) {
                    for (int j = 0; j < mCatalogTree.getChildren().size(); j++) {
                        BookCateLogTreeBean mCatalogTrees = mCatalogTree.getChildren().get(j);
                        mCatalogTrees.setBookContentsType(2);
                        if (mCatalogTrees.getChildren() != null && !mCatalogTrees.getChildren().isEmpty()) {
                            mCatalogTrees.setHasArrow(true);
                        } else {
                            mCatalogTrees.setHasArrow(false);
                        }
                        // Descendants record their ancestors' ids: level 2 gets firstId, level 3
                        // adds secondId, and level 4 adds threeId.
                        mCatalogTrees.setFirstId(mCatalogTree.getId());
                        tempList.add(mCatalogTrees);
                        if (mCatalogTrees.getChildren() != null && !mCatalogTrees.getChildren().isEmpty()) {
                            for (int n = 0; n < mCatalogTrees.getChildren().size(); n++) {
                                BookCateLogTreeBean mCatalogTrees1 = mCatalogTrees.getChildren().get(n);
                                mCatalogTrees1.setBookContentsType(3);
                                if (mCatalogTrees1.getChildren() != null && !mCatalogTrees1.getChildren().isEmpty()) {
                                    mCatalogTrees1.setHasArrow(true);
                                } else {
                                    mCatalogTrees1.setHasArrow(false);
                                }
                                mCatalogTrees1.setFirstId(mCatalogTree.getId());
                                mCatalogTrees1.setSecondId(mCatalogTrees.getId());
                                tempList.add(mCatalogTrees1);
                                if (mCatalogTrees1.getChildren() != null && !mCatalogTrees1.getChildren().isEmpty()) {
                                    for (int m = 0; m < mCatalogTrees1.getChildren().size(); m++) {
                                        BookCateLogTreeBean mCatalogTrees2 = mCatalogTrees1.getChildren().get(m);
                                        mCatalogTrees2.setBookContentsType(4);
                                        mCatalogTrees2.setHasArrow(false);
                                        mCatalogTrees2.setFirstId(mCatalogTree.getId());
                                        mCatalogTrees2.setSecondId(mCatalogTrees.getId());
                                        mCatalogTrees2.setThreeId(mCatalogTrees1.getId());
                                        // A level-4 node's fourId is its own id.
                                        mCatalogTrees2.setFourId(mCatalogTrees2.getId());
                                        tempList.add(mCatalogTrees2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        return tempList;
    }

    /**
     * A negative id returns without ever calling the callback, unlike fetchBookDetail, which
     * reports null; zero is accepted.
     */
    public static void fetchLastResource(int bookId, LastUserResourceCallback callback) {
        if (bookId < 0) return;
        Call<BookLastUserResource> call = RetrofitUtil.createService(BookApiService.class)
                .getLastResource(bookId);
        HttpRequestHelper.enqueue("book_last_resource_"
                + bookId, call, new HttpCallback2<BookLastUserResource>() {
            @Override
            public void onError(HttpCode code) {
                callback.onLastResourceLoaded(null);
            }

            @Override
            public void onSuccess(BookLastUserResource bookLastUserResource) {
                callback.onLastResourceLoaded(bookLastUserResource);
            }
        });
    }

    /**
     * Hashes the string's bytes in the platform default charset and writes each digest byte as two
     * lowercase hex digits, so the result is 32 characters. Returns null only when MD5 is
     * unavailable.
     */
    public static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF removes the sign, so a byte of -1 becomes "ff" rather than a
                // negative value.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Values below 16 give one digit, so a leading zero keeps every byte at two
                // characters, e.g. 5 becomes "05".
                if (h.length() == 1) hexString.append('0');
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    // True when the sizes differ, the ids differ at some position, or an item with the same id has another mtime
    public static boolean hasCatalogChanged(List<BookCateLogTreeBean> mTreeData,
                                            List<BookCateLogTreeBean> cateLogTreeBeans) {
        // Starts as changed; only lists of equal size can clear this.
        boolean b = true;
        if (cateLogTreeBeans.size() == mTreeData.size()) {
            boolean isSame1 = true;
            for (int i = 0; i < mTreeData.size(); i++) {
                if (!isSame1) break;
                // The inner loop acts only where j equals i, so ids are compared position by
                // position, stopping at the first mismatch.
                for (int j = 0; j < cateLogTreeBeans.size(); j++) {
                    if (i == j && mTreeData.get(i).getId() != cateLogTreeBeans.get(i).getId()) {
                        isSame1 = false;
                        break;
                    }
                }
            }
            if (isSame1) {
                boolean isSame = true;
                b = false;
                // Once ids match by position, each item is checked against every item of the other
                // list with the same id, and the first mtime difference marks a change. Example:
                // ids [1, 2] in both lists with a different mtime for id 2 return true; equal
                // mtimes return false.
                for (BookCateLogTreeBean treeBean : mTreeData) {
                    if (!isSame) break;
                    for (BookCateLogTreeBean bookCateLogTreeBean : cateLogTreeBeans) {
                        if (treeBean.getId() == bookCateLogTreeBean.getId() &&
                                treeBean.getMtime() != bookCateLogTreeBean.getMtime()) {
                            isSame = false;
                            b = true;
                            break;
                        }
                    }
                }
            }
        }
        return b;
    }

    // Stores the absolute page number: pages of all earlier chapters plus the position within the chapter, 1-based
    public static void updateReadPosition(List<BookPageStoreBean> bookPageStoreBeans,
                                          int chapterPosition, int bookPositionTemp) {
        // Example: chapters with 5, 3 and 4 pages, chapterPosition 2 and bookPositionTemp 1 store
        // 5 + 3 + 1 + 1 = 10. A chapter with a null page list counts as zero pages, and a negative
        // chapterPosition stores nothing.
        if (chapterPosition > 0) {
            int addCount = 0;
            for (int i = 0; i < bookPageStoreBeans.size(); i++) {
                BookPageStoreBean bookPageStoreBean = bookPageStoreBeans.get(i);
                if (i < chapterPosition) {
                    if (bookPageStoreBean.getPageList() != null) {
                        addCount += bookPageStoreBean.getPageList().size();
                    }
                }
            }
            BookCacheManager.getInstance().setMaxBookCount(addCount + 1 + bookPositionTemp);
        } else if (chapterPosition == 0) {
            BookCacheManager.getInstance().setMaxBookCount(bookPositionTemp + 1);
        }
    }
}
