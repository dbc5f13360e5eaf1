/*
 * ViewModel for a discovery page. It fetches the page structure, banners, comment-order items and
 * a paged channel course list, and passes each result to its own MutableLiveData through m.
 * pageIndex picks which page's structure and banners are requested, and it is also stored on
 * banner items as their track id. pageOffset is the channel-list page: nextPage advances it and
 * refresh resets it. The channel list depends on floor data set from outside, and nothing is
 * loaded when that data has no first meta entry. onBannerClick turns a banner into navigation to
 * the login screen, an in-app route or a web page.
 */
package discovery2;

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
import com.cydetec.zhidao.common.view.banner.CommonBannerView;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.webview.WebViewActivity;

import app.account.AccountManager;
import app.cache.CommentOrderCache;
import app.common2.DiscoveryCache;
import app.share.LoginManager;
import app.tracking.ModuleEventReporter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class DiscoveryViewModel extends ViewModel {
    /**
     * 页码
     */
    private int pageIndex = 1;
    public MutableLiveData<DiscoveryStructurerInfo> structureLiveData = new MutableLiveData<>();
    public MutableLiveData<List<AppBannerInfo>> bannerLiveData = new MutableLiveData<>();
    public MutableLiveData<PaginationInfo<ChannelPageItemInfo>> channelPageLiveData = new MutableLiveData<>();
    public MutableLiveData<List<CourseCommentOrderInfo>> commentOrderLiveData = new MutableLiveData<>();
    /**
     * Channel-list page counter starting at 0. It is increased before a request and decreased by
     * one if that request fails.
     */
    int pageOffset = 0;
    public DiscocveryApiService discoveryApi = RetrofitUtil.createService(DiscocveryApiService.class);
    private FloorDataInfoV2 floorData;
    private final CourseApiService courseService = RetrofitUtil.createService(CourseApiService.class);

    /**
     * 将服务器Banner类型转换为主页Banner类型
     */
    public List<CommonBannerView.BannerItem> convertBanners(List<AppBannerInfo> banners) {
        // A null input gives an empty list. Each item's track id is the current pageIndex, not the
        // banner's position in the list.
        List<CommonBannerView.BannerItem> items = new ArrayList<>();
        if (banners != null) {
            for (AppBannerInfo banner : banners) {
                CommonBannerView.BannerItem item = new CommonBannerView.BannerItem();
                item.setBannerId(banner.getId());
                item.setName(banner.getTitle());
                item.setImageUrl(banner.getPicUrl());
                item.setDisplayType(banner.getHasNeedLogin());
                item.setToUrl(banner.getAndroidUrl());
                item.setTrackId(pageIndex);
                items.add(item);
            }
        }
        return items;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public FloorDataInfoV2 getFloorData() {
        return floorData;
    }

    /**
     * 获取轮播图
     */
    public void loadBanners() {
        // Banners are requested for the Android platform, the current pageIndex and the account's
        // city code.
        HttpRequestHelper.request("discovery:banner:" + pageIndex,
                discoveryApi.getBannerInfo("Android", pageIndex,
                        AccountManager.getInstance2().getCityCode2()),
                new HttpCallback2<List<AppBannerInfo>>() {
                    @Override
                    public void onSuccess(List<AppBannerInfo> infos) {
                        bannerLiveData.m(infos);
                    }

                    // On failure, no value is passed to bannerLiveData.
                    @Override
                    public void onFailure(final HttpCode httpCode) {

                    }
                });
    }

    public void loadComments() {
        // Comments are requested only on page 1, only for a logged-in user, and only once
        // DiscoveryCache reports that the show interval has expired.
        if (pageIndex == 1 && !LoginManager.getInstance().isNotLoggedIn()
                && DiscoveryCache.getInstance().isCommentShowExpired()) { // 到达展示时间间隔
            HttpRequestHelper.request("discovery:comment",
                    discoveryApi.getCommentOrderItemData(501),
                    new HttpCallback2<List<CourseCommentOrderInfo>>() {
                        @Override
                        public void onSuccess(List<CourseCommentOrderInfo> infos) {
                            commentOrderLiveData.m(infos);
                        }

                        @Override
                        public void onFailure(final HttpCode httpCode) {

                        }
                    });
        }
    }

    public void loadChannelPage() {
        // The ids come from the first meta of the current floor data. If anything along the way is
        // missing, structId stays at -1.
        FloorDataInfoV2 floor = floorData;
        int structId = -1;
        int structThirdId = -1;
        int structSecondId = -1;
        if (floor != null) {
            List<MetaInfo> metas = floor.getMetas();
            if (metas != null && !metas.isEmpty()) {
                MetaInfo meta = metas.get(0);
                if (meta != null) {
                    structId = meta.getMetaKey();
                    structSecondId = meta.getMetaKeySecond();
                    structThirdId = meta.getMetaKeyThird();
                }
            }
        }

        // 没有楼层数据时不加载列表
        if (structId == -1) {
            return;
        }

        try {
            // Only structId is checked, so the second and third ids can still be -1 and are sent
            // that way. pageOffset picks the page, and 20 items are requested per page.
            Call<PaginationInfo<ChannelPageItemInfo>> call =
                    courseService.getChannelPageListDataV2(
                            structId, structSecondId, structThirdId, 200, 0,
                            -1, pageOffset, 20);
            HttpRequestHelper.request("channelPage:list_" + structId, call,
                    new HttpCallback2<PaginationInfo<ChannelPageItemInfo>>() {
                        @Override
                        public void onFailure(HttpCode httpCode) {
                            // Undoes the increment from nextPage so the same page is requested
                            // again next time. For example, if offset 2 fails it goes back to 1,
                            // and the next nextPage asks for 2 again. A failure at offset 0 stays
                            // at 0.
                            if (pageOffset > 0) pageOffset--;
                            channelPageLiveData.m(null);
                        }

                        @Override
                        public void onSuccess(PaginationInfo<ChannelPageItemInfo> paginationInfo) {
                            channelPageLiveData.m(paginationInfo);
                        }
                    });
        } catch (IndexOutOfBoundsException e) {
            // An IndexOutOfBoundsException while building or sending the call is only logged, and
            // channelPageLiveData gets no value.
            LogUtil.w(DiscoveryViewModel.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * 获取结构
     */
    public void loadStructure() {
        // The structure request uses the fixed id 11 and the current pageIndex. A failure passes
        // null to structureLiveData.
        HttpRequestHelper.request("discovery:structure:" + pageIndex,
                discoveryApi.getPageStructure(11, pageIndex),
                new HttpCallback2<DiscoveryStructurerInfo>() {
                    @Override
                    public void onFailure(HttpCode httpCode) {
                        structureLiveData.m(null);
                    }

                    @Override
                    public void onSuccess(DiscoveryStructurerInfo discoveryStructurerInfo) {
                        structureLiveData.m(discoveryStructurerInfo);
                    }
                });
    }

    /**
     * banner点击, 需要登录且未登录时跳转登录页, 否则按链接跳转
     */
    public void onBannerClick(Context context, CommonBannerView.BannerItem bannerItem) {
        // Null items are ignored. Each click is reported to ModuleEventReporter before any
        // navigation.
        if (bannerItem != null) {
            ModuleEventReporter.clickExploreItemCategory(bannerItem.getBannerId(),
                    bannerItem.getName());
            // displayType holds the banner's need-login flag set in convertBanners. A logged-out
            // user is sent to the login screen, and the link is not followed.
            if (bannerItem.getDisplayType() == 1 &&
                    LoginManager.getInstance().isNotLoggedIn()) { // 需登录
                context.startActivity(new Intent(context, LoginActivity.class));
            } else {
                String toUrl = bannerItem.getToUrl();
                if(TextUtils.isEmpty(toUrl)) {
                    return;
                }
                // Links starting with zhidao go through Router, and those containing "fighting"
                // open with the bottom-show animation. Links starting with http, which includes
                // https, open in WebViewActivity under the openUrl extra. Any other link is
                // ignored.
                if (toUrl.startsWith("zhidao")) {
                    Uri uri = Uri.parse(toUrl);
                    if(toUrl.contains("fighting")){
                        Router.create(uri).anim(R.anim.bottom_show_anim, 0).navigate(context);
                    } else {
                        Router.create(uri).navigate(context);
                    }
                }else if(toUrl.startsWith("http")){
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("openUrl",toUrl);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Only stores the value; nothing is reloaded until a load method is called.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Must be set before loadChannelPage or nextPage, or no list is loaded.
     */
    public void setFloorData(FloorDataInfoV2 floorData) {
        this.floorData = floorData;
    }

    /**
     * 下一页
     */
    public void nextPage() {
        // The offset grows even when there is no floor data, so a later loadChannelPage starts
        // past page 0.
        pageOffset += 1;
        if (floorData != null) {
            loadChannelPage();
        }
    }

    public void refresh() {
        // Resets paging and clears cached comment orders, then reloads only the structure.
        // Banners, comments and the channel list are not requested here.
        pageOffset = 0;
        CommentOrderCache.clearOrders();
        loadStructure();
    }
}
