/*
 * Pairs the personal center view with its presenter: the presenter fetches header and
 * banner/channel data and pushes them to the view through its three callbacks.
 */
package com.cydetec.zhidao.module.user.presenter;

import com.cydetec.zhidao.bean.user.AppPersonalInfo;

import java.util.List;

/**
 * 个人中心 （我的）页面 Contract
 */

public interface UserCenterPresenterContract {

    interface IView {

        void showHeaderInfo(AppPersonalInfo info);

        void showHeaderLogin();

        void showBannerAndChannel(List<Object> objectList);
    }

    abstract class Presenter {

        public abstract void fetchHeader();

        public abstract void fetchBannerAndChannel();

    }
}
