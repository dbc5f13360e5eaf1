/*
 * Shows beginner courses in a grid. The adapter starts empty and fills when the onBoardingCourses
 * request succeeds, and a tap on an item routes to the course detail with its id. Every close that
 * goes through finish, the start button included, clears the on-boarding flag in LearnPageCache.
 */
package com.cydetec.zhidao.module.homepage.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.homepage.HomeApiServiceImpl;
import com.cydetec.zhidao.bean.homepage.CourseInfo;
import com.cydetec.zhidao.module.homepage.adapter.OnBoardingAdapter;
import com.cydetec.zhidao.module.homepage.cache.LearnPageCache;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;

import java.util.List;

import app.base2.BaseActivity;

/**
 * On a first start: the courses recommended to beginners. A course opens its detail; "start
 * learning" closes the page, which is then not offered again.
 */
@Route(value = {"zdapp://zhidao/home/on_boarding"}, desc = "新手推荐课程")
public class OnBoardingActivity extends BaseActivity {

    private OnBoardingAdapter adapter;

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        adapter = new OnBoardingAdapter(this);
        GridView courses = findView(R.id.on_boarding_courses);
        courses.setAdapter(adapter);
        courses.setOnItemClickListener((parent, view, position, id) ->
                Router.create("zdapp://zhidao/course/detail")
                        .with("courseId", adapter.getItem(position).getId())
                        .navigate(this));
        findView(R.id.on_boarding_start).setOnClickListener(v -> finish());
        new HomeApiServiceImpl().onBoardingCourses(new HttpResponse<List<CourseInfo>>() {
            @Override
            public void onSuccess(List<CourseInfo> result) {
                // A result that arrives after the page began closing is dropped; a failure leaves
                // the grid empty.
                if (!isFinishing()) {
                    adapter.refreshData(result);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    @Override
    public void finish() {
        // Overriding finish catches the start button and any other caller of finish, clearing the
        // flag before the page closes.
        LearnPageCache.getInstance().cacheOnBoarding(false);
        super.finish();
    }
}
