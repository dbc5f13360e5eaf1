/*
 * Interface for the channel page screen, so that other code can drive its category tabs, empty and
 * refreshing indicators, per-tab course loading and tab scrolling. Course loads report back
 * through LoadCallback. The course API service is obtained from the view itself.
 */
package app.channel.presenter;

import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.course.ChannelPageCategoryInfo;

import java.util.List;

/**
 * 频道页界面接口
 */
public interface ChannelPageView {
    /*********************  tab *********************/

    /**
     * 获取指定条目的tab内课程数量
     */
    int getCourseCount(int itemPosInAdapter);

    /**
     * 获取当前选中的那个账期
     */
    ChannelPageCategoryInfo getSelectedCategory();

    /**
     * 动态设置每个tab下的数据（调用者控制刷新接口）
     */
    void setCategories(List<ChannelPageCategoryInfo> categories, int selectedIndex);

    /**
     * tab获取帐期
     */
    List<ChannelPageCategoryInfo> getCategories();

    /**
     * Selects by index in the category list, while getTabIndexOf maps another position to a tab
     * index.
     */
    void selectCategory(int categoryIndex);

    void setShowEmpty(boolean isShowEmpty);

    void setRefreshing(boolean refreshing);

    /**
     * 内部调用，接口加载数据，需要处理空数据
     */
    void loadCourses(int item, LoadCallback callback);

    /**
     * 根据帐期，获取tab位置
     */
    int getTabIndexOf(int pos);

    /*********************  refresh *********************/

    /**
     * 获取service
     */
    CourseApiService getService();

    /********************* adapter *********************/
    void selectTab(int index);

    void scrollToTab(int pos);

    /**
     * Pairs the load-more flag with the position it applies to.
     */
    void setLoadingState(boolean isLoadingMore, int pos);

}
