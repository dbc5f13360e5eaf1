/*
 * Lets the user pick an exam site from a list and submit it to the NormalExamView host activity.
 * Sites arrive through setSites, or in onCreate from JSON in the saved state, and refreshSiteList
 * puts them into a fresh ExamSiteAdapter. The submit button opens a confirmation dialog. On
 * confirm, the chosen site's id goes into the host's extras under "areaId" and onExamSubmitted is
 * called. The list is saved to the instance state as Gson JSON under "sitelist".
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.NormalExamSiteInfo;
import com.cydetec.zhidao.common.util.GsonUtil;

import app.exam.adapter.ExamSiteAdapter;
import app.exam.view.NormalExamView;
import app.dialog3.CommonDialog;
import com.cydetec.common.ui.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.List;

public class NormalExamSiteFragment extends Fragment implements View.OnClickListener {
    private NormalExamView host;
    private List<NormalExamSiteInfo> sites;
    private ListView siteListView;
    private ExamSiteAdapter siteAdapter;

    /**
     * A selected position of -1 means no site is chosen, so a toast asks for one. position is
     * captured as final so the confirm listener reads the row that was selected when the dialog
     * opened.
     */
    private void showConfirmDialog() {
        final int position = siteAdapter.getSelectedPosition();
        if (position == -1) {
            ToastUtil.showToast("请选择一个考点");
            return;
        }

        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        builder.setTitle2("提示");
        builder.setContent("考试地点提交后将无法更改请确认");
        builder.setCancelButton("取消", null);
        builder.setConfirmButton("确认提交", new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                int targetId = siteAdapter.getItem(position).getId();
                host.getExamExtras().put("areaId", targetId);
                host.onExamSubmitted();
            }
        });
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A null list is ignored and the previous sites are kept, but the list view is still rebuilt.
     */
    public void setSites(List<NormalExamSiteInfo> sites) {
        if (sites != null) {
            this.sites = sites;
        }
        refreshSiteList();
    }

    public void refreshSiteList() {
        // Before the view exists this does nothing; onActivityCreated calls it again once the view
        // is ready.
        if (sites != null) {
            View view = getView();
            if (view != null) {
                // A fresh adapter is set each time, so the items replace the previous list.
                siteAdapter = new ExamSiteAdapter(getContext());
                siteListView.setAdapter(siteAdapter);
                siteAdapter.addItems(sites);
                siteAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle data) {
        super.onActivityCreated(data);
        host = (NormalExamView) getActivity();
        // A non-null saved state means the fragment was recreated, so this instance is re-attached
        // to the host.
        if (data != null) {
            host.attachExamFragment(this);
        }
        View contentView = getView();
        // The back button and the submit button both route to onClick.
        contentView.findViewById(R.id.nes_back).setOnClickListener(this);
        contentView.findViewById(R.id.nes_button).setOnClickListener(this);
        refreshSiteList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nes_back) {
            // The back button only calls host.isExamLoading; the returned value is not used.
            host.isExamLoading();

        } else if (id == R.id.nes_button) {
            showConfirmDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle data) {
        super.onCreate(data);
        if (data == null) {
            return;
        }
        // A missing key gives a null string, which Gson parses to null, leaving sites unset.
        String siteList = data.getString("sitelist");
        Type type = new TypeToken<List<NormalExamSiteInfo>>() {
        }.getType();
        this.sites = GsonUtil.getGson().fromJson(siteList, type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle data) {
        return inflater.inflate(R.layout.fragment_normal_exam_site, null);
    }

    @Override
    public void onSaveInstanceState(Bundle data) {
        super.onSaveInstanceState(data);
        Type type = new TypeToken<List<NormalExamSiteInfo>>() {
        }.getType();
        // A null site list is written as the JSON "null", which onCreate parses back to null.
        String siteList = GsonUtil.getGson().toJson(this.sites, type);
        data.putString("sitelist", siteList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        siteListView = view.findViewById(R.id.nes_list);
        // The list starts with an empty adapter until refreshSiteList fills it.
        siteAdapter = new ExamSiteAdapter(getContext());
        siteListView.setAdapter(siteAdapter);
    }
}
