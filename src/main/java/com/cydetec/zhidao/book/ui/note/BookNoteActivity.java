/*
 * Shows a paged list of one book's notes, or only the chosen note, and lets the user edit, delete
 * or jump to a note. initViews reads the book, current chapter and note id from the Intent, then
 * refreshData resets to page 1 and picks one of two loaders, whose callbacks fill NoteListAdapter
 * and the count header. The adapter's action listener sends edit, delete and quote taps back here.
 * Edit and delete both end by reloading from page 1, and a successful delete also prunes the
 * book's cached note lines. deleteType remembers deletions for the whole screen and is handed back
 * as the activity result on leaving.
 */
package com.cydetec.zhidao.book.ui.note;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bookdialog.NoteEditDialog;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.commentAndNote.CourseCommentInfo;
import com.cydetec.zhidao.book.model.BookNoteBean;
import com.cydetec.zhidao.book.model.BookNoteLineItemBean;
import com.cydetec.zhidao.book.service.BookApiService;
import com.cydetec.zhidao.book.ui.reader.bean.PageColorScheme;
import com.cydetec.zhidao.book.ui.reader.bean.PageStyle;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.bookcache.BookCacheManager;
import app.share.LoginManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.dialog3.CommonDialog;
import app.dialog3.DialogHelper;

import retrofit2.Call;

import app.base2.BaseActivity;

public class BookNoteActivity extends BaseActivity {


    private LinearLayout container;
    private RelativeLayout backLayout;
    private TextView noteCountText;
    private RefreshListView refreshListView;
    private NoteListAdapter adapter;
    /**
     * Page to request next, starting at 1: refreshData resets it to 1 and onLoadMore raises it
     * before each load.
     */
    private int pageIndex = 1;
    /**
     * Read as an int extra and widened to long; it is sent with each request and, as a string,
     * used as the cache key for the book's note lines.
     */
    private long relationId;
    private int totalCount = 0;
    private String catalogId;
    /**
     * Note to keep in single-note mode; -1 when the Intent carries none.
     */
    private long noteId;
    private boolean singleNote = false;
    /**
     * Once set to 1, a later delete in another chapter leaves it at 1 (see deleteNote).
     */
    private int deleteType = 0; //0 未删除; 1 删除了当前章节的; 2 删除了其它章节的
    private ImageView backImage;

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_note_list);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // With no deletion this is a plain back; after any deletion it leaves through
        // finishWithResult, so the caller learns notes changed.
        if (deleteType != 1 && deleteType != 2) {
            super.onBackPressed();
        } else {
            finishWithResult();
        }
    }

    private void initViews() {
        relationId = getIntent().getIntExtra("relationId", 0);
        catalogId = getIntent().getStringExtra("catalogId");
        noteId = getIntent().getLongExtra("noteId", -1);
        singleNote = getIntent().getBooleanExtra("isSingleNote", false);
        backLayout = findViewById(R.id.rl_back);
        refreshListView = findViewById(R.id.cpl_refreshlist);
        noteCountText = findViewById(R.id.tv_note);
        container = findViewById(R.id.ll_container);
        LinearLayout ll_title = findViewById(R.id.ll_title);
        backImage = findViewById(R.id.iv_back);
        refreshListView.setPullRefreshEnabled(false);
        // The adapter starts with a null list; its mutators create one on demand, and getCount
        // reports 0 until then.
        adapter = new NoteListAdapter(this, null);
        refreshListView.getListView().setAdapter(adapter);
        refreshListView.setFooterTextSize(12);
        setListeners();
        // The request is asynchronous, so the theme below is applied before any rows arrive; each
        // row is colored again when it is bound.
        refreshData();
        applyTheme();
    }

    /**
     * Colors come from the current PageStyle scheme; only the night color type swaps the back
     * icon.
     */
    public void applyTheme() {
        String colorType = PageStyle.INSTANCE.getCurrentColorType();
        PageColorScheme colorScheme = PageStyle.INSTANCE.getCurrentPageColorScheme();

        container.setBackgroundColor(colorScheme.getNoteBackgroundColor());
        noteCountText.setTextColor(colorScheme.getNoteTextColor());
        refreshListView.setLoadingFooterColor(colorScheme.getNoteBackgroundColor());
        refreshListView.setFooterTextColor(colorScheme.getContentBookMarkFootColor());
        refreshListView.setBackgroundColor(colorScheme.getNoteBackgroundColor()); //更新背景颜色

        if (colorType.equals("color_night")) {
            backImage.setBackgroundResource(R.drawable.icon_reader_back_night);
        } else {
            backImage.setBackgroundResource(R.drawable.icon_reader_back);
        }
    }

    public void refreshData() { //刷新数据，从第一页开始
        pageIndex = 1;
        // singleNote picks the chapter loader, which narrows the result to one note.
        if (singleNote) {
            loadNotesByChapter();
        } else {
            loadNotes();
        }
    }

    private void loadNotes() {
        // While LoginManager blocks requests, nothing is sent and the list keeps what it shows.
        if (LoginManager.getInstance().isRequestBlocked()) {
            return;
        }
        final BookApiService apiService = RetrofitUtil.createService(BookApiService.class);
        // Pages of 10 notes, starting at pageIndex.
        Call<BookNoteBean> call = apiService.getNoteList(pageIndex, 10, relationId, 20, 2, 2);
        HttpRequestHelper.enqueue("book_note_list", call, new HttpCallback2<BookNoteBean>() {
                    @Override
                    public void onSuccess(BookNoteBean bean) {
                        // The first page replaces the rows, or clears them when empty, because
                        // setItems ignores an empty list; later pages are appended.
                        if (bean.isFirstPage()) {
                            if (bean.getPageList() == null || bean.getPageList().isEmpty()) {
                                adapter.clearItems();
                            } else {
                                adapter.setItems(bean.getPageList());
                            }
                        } else {
                            adapter.appendItems(bean.getPageList());
                        }
                        totalCount = bean.getTotalCount();
                        noteCountText.setText("笔记（" + totalCount + ")");
                        // Passes true while pages remain, so load-more stays available until the
                        // last page.
                        refreshListView.finishRefresh(!bean.isLastPage());
                    }

                    // A failed request changes nothing on screen.
                    @Override
                    public void onFailure(HttpCode code) {
                    }
                }
        );
    }

    //某章节中的单条笔记
    private void loadNotesByChapter() {
        if (LoginManager.getInstance().isRequestBlocked()) {
            return;
        }
        final BookApiService apiService = RetrofitUtil.createService(BookApiService.class);
        //catalogId 需要传入当前的章节id
        Call<BookNoteBean> call = apiService.getNoteListByChapterId(pageIndex, 120, relationId, 20, 2, 2, catalogId);
        HttpRequestHelper.enqueue("book_note_list", call, new HttpCallback2<BookNoteBean>() {
                    @Override
                    public void onSuccess(BookNoteBean bean) {
                        // Keeps at most the first note whose id matches. Example: ids 5, 7, 9 with
                        // noteId 7 give one row and "笔记（1)"; no match gives an empty list and
                        // "笔记（0)".
                        boolean hasItem = false;
                        if (bean.getPageList() == null || bean.getPageList().isEmpty()) {
                            hasItem = false;
                        } else {
                            List<CourseCommentInfo> temp = new ArrayList<>();
                            for (CourseCommentInfo item : bean.getPageList()) {
                                if (item.getId() == noteId) {
                                    hasItem = true;
                                    temp.add(item);
                                    break;
                                }
                            }
                            // An empty temp leaves the rows unchanged, since setItems ignores
                            // empty lists; the clearItems call below is what empties them.
                            adapter.setItems(temp);
                        }
                        if (!hasItem) {
                            adapter.clearItems();
                            noteCountText.setText("笔记（0)");
                        } else {
                            noteCountText.setText("笔记（1)");
                        }
                        refreshListView.finishRefresh(!bean.isLastPage());
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                    }
                }
        );
    }

    private void setListeners() {
        // The on-screen back button always goes through finishWithResult, like the system back
        // after a deletion.
        backLayout.setOnClickListener(v -> onBackClicked(v));
        refreshListView.setRefreshListener(new RefreshListView.RefreshListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Always continues with loadNotes, the book-wide loader, whatever the mode.
                pageIndex++;
                BookNoteActivity.this.loadNotes();
            }

            @Override
            public void onPullRefresh() {
                BookNoteActivity.this.refreshData();
            }
        });

        adapter.setOnNoteActionListener(new NoteListAdapter.OnNoteActionListener() {
            @Override
            public void onEdit(CourseCommentInfo info, int position) {
                BookNoteActivity.this.showEditDialog(info, position);
            }

            @Override
            public void onDelete(CourseCommentInfo info, int position) {

                // The confirm dialog cannot be dismissed by back or an outside tap; only the
                // confirm button deletes, and cancel does nothing.
                CommonDialog.Builder builder = new CommonDialog.Builder(hostContext);
                builder.setTitle2("提示");
                builder.setCancelable(false);
                builder.setCanceledOnTouchOutside(false);
                builder.setContent("确定删除笔记？");

                builder.setConfirmButton("确定删除", () -> confirmDelete(info, position));
                builder.setCancelButton("我在想想", () -> {
                });

                builder.create().show();
            }

            private void confirmDelete(CourseCommentInfo info, int position) {
                deleteNote(info, position);
            }

            @Override
            public void onQuote(CourseCommentInfo info, int position) {
                BookNoteActivity.this.returnNote(info, position);
            }
        });

    }

    /**
     * In single-note mode it just closes with no result; otherwise it returns the note's chapter
     * id and note id with RESULT_OK.
     */
    private void returnNote(CourseCommentInfo info, int position) {
        if (singleNote) {
            finish();
            return;
        }
        String chapterId = info.getEbookCommentExtend().getCatalogId();
        Intent i = new Intent();
        i.putExtra("note_chapterId", chapterId);
        i.putExtra("note_id", info.getId());
        setResult(RESULT_OK, i);
        finish();
    }

    private void onBackClicked(View v) {
        finishWithResult();
    }

    private void finishWithResult() {
        // The result is set only after a deletion; otherwise the activity closes without calling
        // setResult.
        if (deleteType == 1 || deleteType == 2) {
            Intent i = new Intent();
            i.putExtra("deleteType", deleteType);
            setResult(RESULT_OK, i);
        }
        finish();
    }

    private void deleteNote(CourseCommentInfo info, int position) {
        if (LoginManager.getInstance().isRequestBlocked()) {
            return;
        }
        DialogHelper.showDialogDelayed(this, 600);

        Call<Boolean> call = RetrofitUtil.createService(BookApiService.class).deleteNoteById(info.getId());
        // The deleted note's chapter and id are captured here for the callback; the local
        // catalogId shadows the field, so the field is read as BookNoteActivity.this.catalogId.
        String catalogId = info.getEbookCommentExtend().getCatalogId();
        long noteId = info.getId();

        HttpRequestHelper.enqueue("book_note_delete", call, new HttpCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {
                // Only a true response counts as deleted; anything else leaves the state alone.
                if (o) {
                    // Order matters: first mark another chapter (2) unless the current chapter is
                    // already marked, then raise to 1 if the note was in the current chapter.
                    // Example: delete in another chapter gives 2, then one in the current chapter
                    // gives 1, then another elsewhere keeps 1.
                    if (deleteType != 1) {
                        deleteType = 2;
                    }
                    if (catalogId.equals(BookNoteActivity.this.catalogId)) {
                        deleteType = 1;
                    }
                    // Every cached line item that points at the deleted note is removed, and the
                    // list is written back under the same book key.
                    List<BookNoteLineItemBean> notes = BookCacheManager.getInstance().getNoteLines(relationId + "");
                    if (notes != null && !notes.isEmpty()) {
                        Iterator<BookNoteLineItemBean> iter = notes.iterator();
                        while (iter.hasNext()) {
                            BookNoteLineItemBean item = iter.next();
                            if (item.getNoteId() == noteId) {
                                iter.remove();
                            }
                        }
                        BookCacheManager.getInstance().cacheNoteLines(relationId + "", notes);
                    }
                    // Reloads from page 1, dropping any pages added by load-more.
                    refreshData();
                }
            }

            @Override
            public void onFailure(HttpCode code) {

            }
        });
    }

    /**
     * Created on first use and reused afterwards; showEditDialog replaces its listener each time
     * so the callback edits the note just tapped.
     */
    NoteEditDialog editDialog = null;

    private void showEditDialog(CourseCommentInfo info, int position) {
        if (editDialog == null) {
            editDialog = new NoteEditDialog(hostContext);
        }
        editDialog.setListener(content -> {
            editNote(info, position, content);
        });
        editDialog.show();
        editDialog.setContent(info.getComment());
    }

    private void editNote(CourseCommentInfo info, int position, final String content) {
        requestEditNote(info, content, position);
    }

    private void requestEditNote(CourseCommentInfo info, final String qouteContent,
                                 final int update_position) {
        String eleJsonList = null;
        if (info.getEbookCommentExtend() != null) {
            eleJsonList = info.getEbookCommentExtend().getChooseEleJson();
        }

        Call<JSONObject> call = RetrofitUtil.createService(BookApiService.class)
                .editNoteById(info.getId(), qouteContent, 1);

        // The request tag includes the note id, so edits of different notes get different tags.
        HttpRequestHelper.enqueue("book_note_edit" + info.getId(), call, new HttpCallback2<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                // Rather than patching the one row, the list is reloaded from page 1.
                refreshData();
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }
}
