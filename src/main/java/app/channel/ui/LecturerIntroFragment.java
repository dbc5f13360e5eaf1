/*
 * Shows a lecturer's details as one list of three sections, each a section view followed by a
 * detail block, all merged into one MergeAdapter. init builds the views, then the adapter, then
 * fills them. Data may arrive before or after that: setLecturerInfo stores it and refreshes, and
 * refreshContent returns early until a view exists. Sections with no data are deactivated, and
 * when all three are empty the list is hidden for an empty view.
 */
package app.channel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.LecturerBaseInfo;
import com.cydetec.zhidao.module.course.view.section.LecturerDetailBlockView;
import com.cydetec.zhidao.module.course.view.section.LecturerIntroView;
import com.cydetec.zhidao.module.course.view.section.LecturerPastTrainView;
import com.cydetec.zhidao.module.course.view.section.LecturerStyleView;

import app.base2.BaseLayoutFragment;
import com.cydetec.zhidao.common.adapter.merge.MergeAdapter;

public class LecturerIntroFragment extends BaseLayoutFragment {
    ListView listView;
    /**
     * Shown instead of the list when personal style, teaching style and detail list are all empty.
     */
    LinearLayout emptyView;

    LecturerIntroView introView;
    LecturerDetailBlockView introBlock;

    LecturerStyleView styleView;
    LecturerDetailBlockView styleBlock;

    LecturerPastTrainView pastTrainView;
    LecturerDetailBlockView pastTrainBlock;
    private LecturerBaseInfo lecturerInfo;
    MergeAdapter blockAdapter;

    private void initIntro() {
        introView = new LecturerIntroView(getActivity());
        introBlock = new LecturerDetailBlockView(getActivity());
    }

    private void initStyle() {
        styleView = new LecturerStyleView(getActivity());
        styleBlock = new LecturerDetailBlockView(getActivity());
    }

    private void initPastTrain() {
        pastTrainView = new LecturerPastTrainView(getActivity());
        pastTrainBlock = new LecturerDetailBlockView(getActivity());
    }

    /**
     * The add order is the display order, each section view directly above its detail block.
     */
    private void initAdapter() {
        blockAdapter = new MergeAdapter();
        blockAdapter.addView(introView);
        blockAdapter.addView(introBlock);
        blockAdapter.addView(styleView);
        blockAdapter.addView(styleBlock);
        blockAdapter.addView(pastTrainView);
        blockAdapter.addView(pastTrainBlock);
        listView.setAdapter(blockAdapter);
    }

    private void refreshContent() {
        // setLecturerInfo may run before the view exists; init calls this again once it does.
        if (lecturerInfo == null || getView() == null) {
            return;
        }
        // All three empty: swap the list for the empty view and skip section setup.
        if (TextUtils.isEmpty(lecturerInfo.getPersonalStyle())
                && TextUtils.isEmpty(lecturerInfo.getTeachingStyle())
                && (lecturerInfo.getDetail() == null || lecturerInfo.getDetail().size() == 0)) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (!TextUtils.isEmpty(lecturerInfo.getPersonalStyle())) {
            introView.setIntro(lecturerInfo.getPersonalStyle());
        } else {
            // A section is hidden by deactivating both its view and its block.
            blockAdapter.setActive(introView, false);
            blockAdapter.setActive(introBlock, false);
        }

        if (!TextUtils.isEmpty(lecturerInfo.getTeachingStyle())) {
            styleView.setContent(lecturerInfo.getTeachingStyle());
        } else {
            blockAdapter.setActive(styleView, false);
            blockAdapter.setActive(styleBlock, false);
        }
        // The detail list counts as data only when non-null and non-empty.
        if (lecturerInfo.getDetail() != null && lecturerInfo.getDetail().size() != 0) {
            pastTrainView.setData(lecturerInfo.getDetail());
        } else {
            blockAdapter.setActive(pastTrainView, false);
            blockAdapter.setActive(pastTrainBlock, false);
        }
    }
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lecture_intro, container, false);
    }

    @Override
    public void initView(View view) {
        listView = view.findViewById(R.id.inner_scroll_id);
        emptyView = view.findViewById(R.id.lin_lecturer_empty);
    }

    @Override
    public void init() {
        super.init();
        initIntro();
        initStyle();
        initPastTrain();
        // Must follow the three init calls, since it adds the views they create.
        initAdapter();
        refreshContent();
    }

    public void setLecturerInfo(LecturerBaseInfo lecturerInfo) {
        // A null argument is ignored and the earlier info stays shown.
        if (lecturerInfo == null) {
            return;
        }
        this.lecturerInfo = lecturerInfo;
        refreshContent();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected boolean isBaseLayoutEnabled() {
        return true;
    }

}
