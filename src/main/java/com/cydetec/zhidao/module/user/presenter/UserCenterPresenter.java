/*
 * Drives the personal center page. For a logged-out user the header shows a login prompt.
 * Otherwise it shows the cached personal info at once, then fresh info from the server, which is
 * also cached. Banner and channel data follow the same cache-first pattern: generateData builds
 * the view list from MineCache, the two network responses only write MineCache, and one more
 * generateData after both finish redraws from the refreshed cache. Every call into the view is
 * guarded by a null check on mView.
 */
package com.cydetec.zhidao.module.user.presenter;

import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.api.user.UserApiService;
import com.cydetec.zhidao.bean.user.AppBannerInfo;
import com.cydetec.zhidao.bean.user.AppChannelInfo;
import com.cydetec.zhidao.bean.user.AppPersonalInfo;
import com.cydetec.zhidao.common.util.LoginUtil;
import com.cydetec.zhidao.common.view.banner.CommonBannerView;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.module.user.helper.MineCache;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人中心 （我的）页面 Presenter
 */

public class UserCenterPresenter extends UserCenterPresenterContract.Presenter {

    /**
     * Reused across refreshes. The banner wrapper (when banners are cached) comes first, followed
     * by the channel entries, all in one list for the view.
     */
    private List<Object> objectList;

    private UserCenterPresenterContract.IView mView;

    public UserCenterPresenter(UserCenterPresenterContract.IView mView) {
        this.mView = mView;
    }

    @Override
    public void fetchHeader() {
        // A logged-out user gets the login header and no request is made.
        if (LoginUtil.getInstance().hasNoLogin()) {
            if (mView != null) {
                mView.showHeaderLogin();
            }
        } else {
            if (mView != null) {
                // On a first run the cache can be empty, and the view then receives null.
                mView.showHeaderInfo(MineCache.getInstance().getSpKeyHeaderInfo());
            }
            // Failures are ignored, so the cached header stays on screen.
            LJApi.getInstance().getAppPersonalInfo(new HttpResponse<AppPersonalInfo>() {
                @Override
                public void onFailure(HttpCode code) {
                }

                @Override
                public void onSuccess(AppPersonalInfo result) {
                    // Caching shares the view null check, so a response that arrives after the
                    // view is gone is not cached.
                    if (result != null && mView != null) {
                        mView.showHeaderInfo(result);  // 更新UI
                        MineCache.getInstance().setSpKeyHeaderInfo(result);  // 缓存
                    }
                }
            });
        }
    }

    /**
     * Copies each banner's id, title, picture url and Android route into a banner item. A null
     * list gives a BannerList whose item list was never set.
     */
    private CommonBannerView.BannerList getBannerItems(List<AppBannerInfo> list) {
        List<CommonBannerView.BannerItem> bannerItems = new ArrayList<>();
        CommonBannerView.BannerList listBean = new CommonBannerView.BannerList();
        if (list != null) {
            for (AppBannerInfo item : list) {
                CommonBannerView.BannerItem bannerItem = new CommonBannerView.BannerItem();
                bannerItem.setId(item.getId());
                bannerItem.setTitle(item.getTitle());
                bannerItem.setUrl(item.getPicUrl());
                bannerItem.setRouterUrl(item.getAndroidUrl());
                bannerItems.add(bannerItem);
            }
            listBean.setBannerItemList(bannerItems);
        }
        return listBean;
    }

    /**
     * Rebuilds objectList from the cache. For example, 3 cached banners and 4 channels give 5
     * entries: one BannerList followed by the 4 channels. With nothing cached, the view gets an
     * empty list.
     */
    public void generateData() {
        List<AppChannelInfo> listChannel = MineCache.getInstance().getSpKeyChannel();
        List<AppBannerInfo> listBanner = MineCache.getInstance().getSpKeyBanner();
        if (objectList != null) {
            objectList.clear();
        } else {
            objectList = new ArrayList<>();
        }
        if (listBanner != null) {
            objectList.add(getBannerItems(listBanner));
        }
        if (listChannel != null) {
            objectList.addAll(listChannel);
        }
        if (mView != null) {
            mView.showBannerAndChannel(objectList);
        }
    }

    /**
     * Both responses flow through one subscriber. merge emits them in whatever order they arrive,
     * and onNext tells them apart.
     */
    @Override
    public void fetchBannerAndChannel() {
        // 先显示缓存数据
        generateData();

        // 获取新的数据
        Observable.merge(
                RetrofitUtil.createService(UserApiService.class)
                        .getAppBannerInfo("Android", -99, LoginManager.getInstance().getCityCode()),
                RetrofitUtil.createService(UserApiService.class)
                        .getAppChannelInfo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {

                    @Override
                    public void onCompleted() {
                        // onCompleted runs once, after both merged requests have finished, so the
                        // UI is rebuilt a single time from the updated cache.
                        generateData();  // 更新UI
                    }

                    // An error ends the merged stream and onCompleted is not called, so the screen
                    // keeps the data shown earlier, even if the other response was already cached.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object data) {
                        if (data instanceof List) {
                            List dataList = (List) data;
                            // The list type is read from its first element. An empty list cannot
                            // be classified, so the old cache is kept.
                            if (!dataList.isEmpty()) {
                                if (dataList.get(0) instanceof AppBannerInfo) {
                                    MineCache.getInstance().setSpKeyBanner(dataList);  // 缓存
                                } else if (dataList.get(0) instanceof AppChannelInfo) {
                                    MineCache.getInstance().setSpKeyChannel(dataList);  // 缓存
                                }
                            }
                        }
                    }
                });
    }

}
