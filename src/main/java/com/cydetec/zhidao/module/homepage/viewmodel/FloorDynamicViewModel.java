/*
 * Holds the state and network calls behind one discovery channel page identified by cid.
 * Structure, banners, comment orders and a paged course list are each fetched through HttpUtil and
 * handed to observers through the four LiveData fields; a failed structure or course-list fetch
 * posts null, while failed banner and comment fetches post nothing. The cid feeds the structure
 * and banner requests, their HttpUtil tags and the banner items, and it gates the comment request.
 * endLessBody, set by the caller, supplies the channel codes for the course list. Refresh resets
 * pageNo and reloads the structure, load-more advances pageNo before requesting the next course
 * page, and a failed course fetch steps pageNo back.
 */
package com.cydetec.zhidao.module.homepage.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.api.discovery.DiscocveryApiService;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.course.CourseCommentOrderInfo;
import com.cydetec.zhidao.bean.discovery.DiscoveryStructurerInfo;
import com.cydetec.zhidao.bean.discovery.FloorDataInfoV2;
import com.cydetec.zhidao.bean.discovery.MetaInfo;
import com.cydetec.zhidao.bean.user.AppBannerInfo;
import com.cydetec.zhidao.common.util.LoginUtil;
import com.cydetec.zhidao.common.view.banner.CommonBannerView;
import com.cydetec.zhidao.dig.DigNewHomeManager;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.discovery.helper.DiscoveryV2Cache;
import com.cydetec.zhidao.module.homepage.helper.FloorData;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class FloorDynamicViewModel extends ViewModel {

    /**
     * Defaults to 1, the only cid for which requestCommentData sends a request.
     */
    private int cid = 1;
    /**
     * Zero-based course-list page, package-private; reset by setRefreshAction, advanced by
     * setLoadMoreAction and decremented when a course fetch fails.
     */
    int pageNo = 0;

    /**
     * Results are posted from network callbacks with postValue, so observers receive them on the
     * main thread after the callback runs.
     */
    public MutableLiveData<DiscoveryStructurerInfo> structureLiveData = new MutableLiveData<>();
    public MutableLiveData<List<AppBannerInfo>> bannerLiveData = new MutableLiveData<>();
    public MutableLiveData<PaginationInfo<ChannelPageItemInfo>> courseListData = new MutableLiveData<>();
    public MutableLiveData<List<CourseCommentOrderInfo>> commentLiveData = new MutableLiveData<>();


    public DiscocveryApiService mDiscoveryApiService = RetrofitUtil.createService(DiscocveryApiService.class);
    private final CourseApiService mCourseService = RetrofitUtil.createService(CourseApiService.class);

    public void setCid(int cid) {
        this.cid = cid;
    }

    /**
     * Only its first MetaInfo is read, for the channel codes; while it is null, load-more sends no
     * request.
     */
    private FloorDataInfoV2 endLessBody;

    public void setEndLessBody(FloorDataInfoV2 endLessBody) {
        this.endLessBody = endLessBody;
    }

    public FloorDynamicViewModel() {
    }

    public int getCid() {
        return cid;
    }

    public FloorDataInfoV2 getEndLessBody() {
        return endLessBody;
    }

    public void requestStructureData() {
        // The tag includes cid, so each channel's structure request has its own tag; 11 is passed
        // unchanged alongside cid.
        HttpUtil.request("discovery:structure:" + cid, mDiscoveryApiService.getPageStructure(11, cid),
                new HttpResponse<DiscoveryStructurerInfo>() {
            @Override
            public void onSuccess(DiscoveryStructurerInfo data) {
                structureLiveData.postValue(data);
            }

            @Override
            public void onFailure(HttpCode code) {
                // Posting null on failure means observers of structureLiveData must handle a null
                // value.
                structureLiveData.postValue(null);
            }
        });
    }

    public void requestCommentData() {
        // Requires cid 1, a logged-in user and the cached comment switch on; otherwise it returns
        // and commentLiveData keeps its previous value.
        if (cid != 1 || LoginUtil.getInstance().hasNoLogin() || !DiscoveryV2Cache.getInstance().isShowComment()) {
            return;
        }
        HttpUtil.request("discovery:comment", mDiscoveryApiService.getCommentOrderItemData(501),
                new HttpResponse<List<CourseCommentOrderInfo>>() {
            @Override
            public void onSuccess(List<CourseCommentOrderInfo> data) {
                commentLiveData.postValue(data);
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    public void requestBannerData() {
        // Sends the platform name, cid and the logged-in user's city code; a failure leaves
        // bannerLiveData unchanged.
        HttpUtil.request("discovery:banner:" + cid,
                mDiscoveryApiService.getBannerInfo("Android", cid, LoginManager.getInstance().getCityCode()),
                new HttpResponse<List<AppBannerInfo>>() {
            @Override
            public void onSuccess(List<AppBannerInfo> data) {
                bannerLiveData.postValue(data);
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    /**
     * Maps each banner in order to a view item, copying id, title, picture URL, login flag and
     * Android route and stamping the current cid; a null list yields an empty list.
     */
    public List<CommonBannerView.BannerItem> getBannerItems(List<AppBannerInfo> bannerList) {
        List<CommonBannerView.BannerItem> list = new ArrayList<>();
        if (bannerList != null) {
            for (AppBannerInfo iter : bannerList) {
                CommonBannerView.BannerItem bi = new CommonBannerView.BannerItem();
                bi.setId(iter.getId());
                bi.setTitle(iter.getTitle());
                bi.setUrl(iter.getPicUrl());
                bi.setHasNeedLogin(iter.getHasNeedLogin());
                bi.setRouterUrl(iter.getAndroidUrl());
                bi.setCid(cid);
                list.add(bi);
            }
        }
        return list;
    }

    public void requestCourseListData() {
        // All three codes start at -1 and are overwritten only when endLessBody has a non-empty
        // metas list whose first entry is non-null.
        int channelCode = -1;
        int secondCode = -1;
        int thirdCode = -1;
        if (endLessBody != null) {
            List<MetaInfo> metas = endLessBody.getMetas();
            if (metas != null && !metas.isEmpty()) {
                MetaInfo metaInfo = metas.get(0);
                if (metaInfo != null) {
                    channelCode = metaInfo.getMetaKey();
                    secondCode = metaInfo.getMetaKeySecond();
                    thirdCode = metaInfo.getMetaKeyThird();
                }
            }
        }
        // Without a channel code no request is made and courseListData is not posted.
        if (channelCode == -1) {
            return;
        }
        try {
            // Example: first meta with key 5, second 7, third 9 and pageNo 2 requests channel 5,
            // codes 7 and 9, page 2, with 20 as the last argument.
            Call call = mCourseService.getChannelPageListDataV2(channelCode,
                    secondCode, thirdCode, 200, 0, -1, pageNo, 20);
            HttpUtil.request("channelPage:list_" + channelCode, call,
                    new HttpResponse<PaginationInfo<ChannelPageItemInfo>>() {
                        @Override
                        public void onSuccess(PaginationInfo<ChannelPageItemInfo> data) {
                            courseListData.postValue(data);
                        }

                        @Override
                        public void onFailure(HttpCode code) {
                            // Undoes the load-more increment so the next attempt asks for the same
                            // page, e.g. 2 to 3 then back to 2; it never goes below 0.
                            if (pageNo > 0) pageNo--;
                            courseListData.postValue(null);
                        }
                    });
        } catch (IndexOutOfBoundsException e) {
            // An IndexOutOfBoundsException while building or sending the request is only logged;
            // nothing is posted.
            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    public void setRefreshAction() {
        // pageNo is reset before anything reloads, so the next course request starts at page 0;
        // this method only refetches the structure.
        pageNo = 0;
        FloorData.setDataClear();
        requestStructureData();
    }

    public void setLoadMoreAction() {
        // The increment comes before the request reads pageNo, so the first load-more after a
        // refresh asks for page 1.
        pageNo++;
        if (endLessBody != null) {
            requestCourseListData();
        }
    }

    public void setBannerItemClick(Context context, CommonBannerView.BannerItem bannerItem) {
        if (bannerItem != null) {
            // The click is tracked before the login check, so it is counted even when the user is
            // sent to login.
            DigNewHomeManager.newHomeBannerClick(bannerItem.getId(), bannerItem.getTitle());
            // A banner flagged 1 opens LoginActivity for a logged-out user and drops the
            // navigation.
            if (bannerItem.getHasNeedLogin() == 1 && LoginUtil.getInstance().hasNoLogin()) {
                context.startActivity(new Intent(context, LoginActivity.class));
                return;
            }
            String uri = bannerItem.getRouterUrl();
            if (TextUtils.isEmpty(uri)) {
                return;
            }
            // A route starting with "zhidao" goes through Router, with the bottom_show_anim enter
            // animation when it contains "fighting"; one starting with "http" (https included)
            // opens WebViewActivity with the URL under "openUrl"; any other route is ignored.
            if (uri.startsWith("zhidao")) {
                Uri parsedUri = Uri.parse(uri);
                if (uri.contains("fighting")) {
                    Router.create(parsedUri).anim(R.anim.bottom_show_anim, 0).navigate(context);
                } else {
                    Router.create(parsedUri).navigate(context);
                }
            } else if (uri.startsWith("http")) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("openUrl", uri);
                context.startActivity(intent);
            }
        }
    }
}
