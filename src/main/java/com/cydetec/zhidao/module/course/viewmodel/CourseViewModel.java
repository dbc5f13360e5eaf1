/*
 * Holds the filter state for a course channel page and turns it into network requests whose
 * results are posted to LiveData fields. The filters are the first, second and third category ids,
 * sort, type, the free flag and the page number. Selection flows downward: requestSecondCategory
 * loads the second level, setSecondCategoryClick picks one and loads the third level, and
 * setThreeCategoryClick picks a third-level item. Each step ends either in setCourseRefresh, which
 * fetches page 1, or in a new autoRefreshData value. The last* fields, filled by setLastInfo, let
 * a reload restore the previous second and third selection before the list is fetched.
 */
package com.cydetec.zhidao.module.course.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageCategoryInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.bean.course.CourseThreeBean;
import com.cydetec.zhidao.module.course.helper.ChannelPageTable;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 课程ViewModel
 */
public class CourseViewModel extends AndroidViewModel {
    //二级分类数据
    public MutableLiveData<List<ChannelPageCategoryInfo>> courseSecondCategoryData = new MutableLiveData<>();
    //三级分类数据
    public MutableLiveData<CourseThreeBean> courseThreeCategoryData = new MutableLiveData<>();
    //课程列表
    public MutableLiveData<PaginationInfo<ChannelPageItemInfo>> courseListData = new MutableLiveData<>();
    //刷新
    public MutableLiveData<Integer> autoRefreshData = new MutableLiveData<>();
    /**
     * Position in the posted second-level list that should show as selected when a previous
     * selection is restored.
     */
    public MutableLiveData<Integer> secondCourseSelectLiveData = new MutableLiveData<>();
    private final CourseApiService mService;
    /**
     * -1 means nothing chosen; a firstPid of -1 blocks every list and second-level request, and
     * choosing a "全部" entry sets secondPid or threePid back to -1.
     */
    int firstPid = -1;
    int secondPid = -1;
    int threePid = -1;
    /**
     * sortValue, typeValue and freeValue are passed unchanged to the list request.
     */
    int sortValue = 200;
    int typeValue = 0;
    int freeValue = -1;
    /**
     * One-based page index; a successful response overwrites it with the server's page number.
     */
    int pageNo = 1;
    int pageSize = 20;
    /**
     * Incremented on every post, so each autoRefreshData value differs from the one before (1, 2,
     * 3...).
     */
    private int autoRefresh = 1;

    // 记录上次选中点击的位置
    private int lastFirstPid = -1;
    /**
     * lastThirdPid greater than 0 means a third-level item was selected; it is reset to -1 once
     * that item is restored.
     */
    private int lastSecondPid = -1;
    private int lastThirdPid = -1;

    public void setFirstPid(int first) {
        firstPid = first;
    }

    /**
     * Must be called before requestSecondCategory for the restore logic in setSecondData to apply.
     */
    public void setLastInfo(int firstCid,int typeCid, int lastCid) {
        this.lastFirstPid = firstCid;
        this.lastSecondPid = typeCid;
        this.lastThirdPid = lastCid;
    }

    public int getCurrentSecondCid() {
        return secondPid;
    }

    public CourseViewModel(Application application) {
        super(application);
        mService = RetrofitUtil.createService(CourseApiService.class);
    }

    /**
     * Success and failure both go to setSecondData, so a failed request still yields a list
     * holding only the "全部" entry.
     */
    public void requestSecondCategory() {
        if (firstPid == -1) {
            return;
        }
        Call call = mService.getChannelPageSecondCategory(firstPid);
        String router = "channel:secondCategory_" + firstPid;
        HttpUtil.request(router, call, new HttpResponse<List<ChannelPageCategoryInfo>>() {
            @Override
            public void onSuccess(List<ChannelPageCategoryInfo> infoList) {
                setSecondData(infoList);
            }

            @Override
            public void onFailure(HttpCode code) {
                setSecondData(null);
            }
        });
    }

    /**
     * Prepends a synthetic "全部" entry with sid -1. Example: a server list of A (sid 5) and B (sid
     * 7) becomes 全部, A, B; with lastSecondPid 7, index 2 is posted as the selection.
     */
    private void setSecondData(List<ChannelPageCategoryInfo> infoList) {
        List<ChannelPageCategoryInfo> secondList = new ArrayList<>();
        ChannelPageCategoryInfo firstInfo = new ChannelPageCategoryInfo();
        firstInfo.setName("全部");
        firstInfo.setSid(-1);
        firstInfo.setPid(firstPid);
        secondList.add(firstInfo);
        if (infoList != null && !infoList.isEmpty()) {
            secondList.addAll(infoList);
        }
        courseSecondCategoryData.postValue(secondList);
        // Restoring applies only when the same first category is shown again.
        if (firstPid == lastFirstPid) {
            boolean isSetSelect = false;
            // 上次选中了二级li   设置默认选中二级li
            for (int i = 0; i < secondList.size(); i++) {
                ChannelPageCategoryInfo secondCategoryInfo = secondList.get(i);
                if (secondCategoryInfo == null || lastSecondPid != secondCategoryInfo.getSid()) {
                    continue;
                }
                secondCourseSelectLiveData.postValue(i);
                // With a saved third-level item, the list fetch is deferred until
                // requestThreeCategory restores that item. Otherwise setSecondCategoryClick with
                // onLoad true refreshes at once.
                if (lastThirdPid > 0) {
                    // 上次有第三列表选中item  刷新第三个list
                    secondPid = secondList.get(i).getSid();
                    threePid = -1;
                    requestThreeCategory();
                } else {
                    //上次没有第三列表选中item
                    setSecondCategoryClick(secondList, i, true);
                }
                isSetSelect = true;
                break;
            }
            // No saved second-level id matched, so fetch the list unfiltered by a restored
            // selection.
            if (!isSetSelect) {
                //不包含设置为默认选中 刷新列表数据
                setCourseRefresh();
            }

        }
    }

    /**
     * 获取课程数据
     */
    public void requestCourseListData() {
        // setValue, unlike postValue elsewhere, must run on the main thread.
        if (firstPid == -1) {
            courseListData.setValue(null);
            return;
        }
        try {
            Call call = mService.getChannelPageListDataV4(firstPid, secondPid, threePid, sortValue, typeValue, freeValue
                    , pageNo, pageSize);
            String router = "channelPage:list_" + firstPid;
            HttpUtil.request(router, call, new HttpResponse<PaginationInfo<ChannelPageItemInfo>>() {
                @Override
                public void onSuccess(PaginationInfo<ChannelPageItemInfo> courseListInfo) {
                    // firstPid is checked again because it may have been reset while the request
                    // was in flight.
                    if (firstPid != -1 &&
                            courseListInfo != null) {
                        pageNo = courseListInfo.getPageNo();
                        courseListData.postValue(courseListInfo);
                    }
                }

                @Override
                public void onFailure(HttpCode code) {
                    // Undoes the increment made by setCourseLoadMore, never going below page 1.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    courseListData.postValue(null);
                }
            });
        } catch (IndexOutOfBoundsException e) {
            // The exception is only logged; no value is posted to courseListData.
            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * A null list falls back to the last value of courseSecondCategoryData. Index 0 is "全部", so it
     * clears the third level instead of requesting it. onLoad true refreshes directly, while false
     * posts to autoRefreshData.
     */
    public void setSecondCategoryClick(List<ChannelPageCategoryInfo> infoList, int index, boolean onLoad) {
        if (infoList == null) {
            infoList = courseSecondCategoryData.getValue();
        }
        if (infoList != null && !infoList.isEmpty()) {
            secondPid = infoList.get(index).getSid();
            threePid = -1;
            if (onLoad) {
                setCourseRefresh();
            } else {
                autoRefreshData.postValue(autoRefresh++);
            }
            if (index == 0) {
                courseThreeCategoryData.postValue(null);
            } else {
                requestThreeCategory();
            }
        }
    }

    /**
     * Uses the same endpoint as the second level, with secondPid as the parent id.
     */
    public void requestThreeCategory() {
        Call call = mService.getChannelPageSecondCategory(secondPid);
        String router = "channel:threeCategory_" + secondPid;
        HttpUtil.request(router, call, new HttpResponse<List<ChannelPageCategoryInfo>>() {
            @Override
            public void onSuccess(List<ChannelPageCategoryInfo> infoList) {
                if (infoList == null || infoList.isEmpty()) {
                    courseThreeCategoryData.postValue(null);
                    // The list fetch was deferred during a restore, so an empty third level must
                    // still trigger it.
                    if (firstPid == lastFirstPid && lastSecondPid == secondPid && lastThirdPid > 0) {
                        setCourseRefresh();
                    }
                    return;
                }
                List<ChannelPageCategoryInfo> second = new ArrayList<>();
                ChannelPageCategoryInfo firstInfo = new ChannelPageCategoryInfo();
                firstInfo.setName("全部");
                firstInfo.setSid(-1);
                firstInfo.setPid(secondPid);
                second.add(firstInfo);
                second.addAll(infoList);
                // Restoring the saved third-level item: select it and refresh through
                // setThreeCategoryClick.
                if (firstPid == lastFirstPid && lastSecondPid == secondPid &&
                        lastThirdPid > 0) {
                    boolean isSetSelect = false;
                    // 上次选中了三级li   设置默认选中三级li
                    for (int i = 0; i < second.size(); i++) {
                        ChannelPageCategoryInfo secondCategoryInfo = second.get(i);
                        if (secondCategoryInfo == null || lastThirdPid != secondCategoryInfo.getSid()) {
                            continue;
                        }
                        CourseThreeBean bean = new CourseThreeBean();
                        bean.setIndex(i);
                        bean.setThreeList(second);
                        courseThreeCategoryData.postValue(bean);
                        setThreeCategoryClick(bean, i, true);
                        isSetSelect = true;
                        // Clearing lastThirdPid stops later third-level loads under the same
                        // second category from restoring again.
                        lastThirdPid = -1;
                        break;
                    }
                    if (!isSetSelect) {
                        setCourseRefresh();
                    }
                } else {
                    // Outside a restore, "全部" at index 0 is shown as selected and no list refresh
                    // happens here.
                    CourseThreeBean bean = new CourseThreeBean();
                    bean.setIndex(0);
                    bean.setThreeList(second);
                    courseThreeCategoryData.postValue(bean);
                }

            }

            @Override
            public void onFailure(HttpCode code) {
                courseThreeCategoryData.postValue(null);
                // A failure during a restore still fetches the list, as in the empty case.
                if (firstPid == lastFirstPid && lastSecondPid == secondPid && lastThirdPid > 0) {
                    setCourseRefresh();
                }
            }
        });
    }

    /**
     * 三级筛选点击
     */
    public void setThreeCategoryClick(CourseThreeBean threeBean, int index, boolean onLoad) {
        // A null bean falls back to the last posted third-level data, and an index outside the
        // list is ignored.
        if (threeBean == null) {
            threeBean = courseThreeCategoryData.getValue();
        }
        if (threeBean != null) {
            List<ChannelPageCategoryInfo> infoList = threeBean.getThreeList();
            if (infoList != null && !infoList.isEmpty() && index < infoList.size()) {
                threePid = infoList.get(index).getSid();
                if (onLoad) {
                    setCourseRefresh();
                } else {
                    autoRefreshData.postValue(autoRefresh++);
                }
            }
        }
    }

    /**
     * Resets paging to the first page before fetching.
     */
    public void setCourseRefresh() {
        pageNo = 1;
        requestCourseListData();
    }

    /**
     * pageNo is raised before the request, and a failed request rolls it back.
     */
    public void setCourseLoadMore() {
        pageNo++;
        requestCourseListData();
    }

    public void setSortItemClick(int index) {
        // The index is a position in mSortMap's key-set iteration order, so the value chosen
        // depends on that map's ordering.
        sortValue = ChannelPageTable.mSortMap.get(ChannelPageTable.mSortMap.keySet().toArray()[index]).intValue();
        autoRefreshData.postValue(autoRefresh++);
    }

    public void setTypeItemClick(int index) {
        // Same position lookup as the sort filter, applied to mTypeMap.
        typeValue = ChannelPageTable.mTypeMap.get(ChannelPageTable.mTypeMap.keySet().toArray()[index]).intValue();
        autoRefreshData.postValue(autoRefresh++);
    }

    public void setFreeClick(boolean isFree) {
        // 0 restricts the list to free courses, and -1 applies no free filter.
        freeValue = isFree ? 0 : -1;
        autoRefreshData.postValue(autoRefresh++);
    }

    public void setLastActionRequest() {
        // When the first category matches the saved one, setSecondData's restore path does the
        // refresh instead.
        if (lastFirstPid != firstPid) {
            setCourseRefresh();
        }
    }

}
