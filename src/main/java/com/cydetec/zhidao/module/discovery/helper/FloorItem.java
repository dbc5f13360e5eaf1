/*
 * Pairs a floor's FloorsInfo with its View; getKey builds the floor key from the info's template
 * id and id through FloorHelper.generateKey, giving an empty string when no info is set.
 */
package com.cydetec.zhidao.module.discovery.helper;

import android.view.View;

import com.cydetec.zhidao.bean.discovery.FloorsInfo;

public class FloorItem {
    private FloorsInfo info;
    private View view;
    private String key;

    public String getKey() {
        if (info != null) {
            return FloorHelper.generateKey(info.getTemplateId(), info.getId());
        } else {
            return "";
        }
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public FloorsInfo getInfo() {
        return info;
    }

    public void setInfo(FloorsInfo info) {
        this.info = info;
    }
}
