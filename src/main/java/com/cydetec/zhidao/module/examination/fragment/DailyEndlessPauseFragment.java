/*
 * Pause screen for the endless quiz. It shows continue and abandon buttons plus a text from
 * ChickenSoupHelper stored under the key "zanting", and forwards each button to the host activity
 * through IDailyEndless. The host can put a seconds value into the continue label with
 * updateCountDownText.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.examination.helper.ChickenSoupHelper;
import com.cydetec.zhidao.module.examination.interfaces.IDailyEndless;

public class DailyEndlessPauseFragment extends Fragment implements View.OnClickListener {

    private IDailyEndless mDailyExe;

    /** 继续*/
    private TextView examcontinue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_endless_pause, null);
        examcontinue = view.findViewById(R.id.exe_continue);
        examcontinue.setOnClickListener(this);
        TextView exeabandon = view.findViewById(R.id.exe_abandon);
        exeabandon.setOnClickListener(this);

        TextView tvJiTang = view.findViewById(R.id.tv_ji_tang);
        String zanting = ChickenSoupHelper.getInstance().getText("zanting");
        // The layout's own text stays when the helper returns null or an empty string.
        if (!TextUtils.isEmpty(zanting)) {
            tvJiTang.setText(zanting);
        }
        return view;
    }

    /**
     * Needs onCreateView to have run, because examcontinue is assigned there. For example, "5"
     * gives "继续挑战(5s)".
     */
    public void updateCountDownText(String text){
        examcontinue.setText("继续挑战(" + text + "s" + ")");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement IDailyEndless, otherwise this cast throws
        // ClassCastException.
        mDailyExe = (IDailyEndless) getActivity();

        mDailyExe.showContentViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exe_continue:
                mDailyExe.endlessContinue();
                break;
            case R.id.exe_abandon:
                mDailyExe.endlessAbandon();
                break;
        }
    }
}
