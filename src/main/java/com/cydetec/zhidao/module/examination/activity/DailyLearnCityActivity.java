/*
 * Lets the user pick a city for daily practice. onCreate reads the current city name and id from
 * the intent, builds the views, then fetches the city list and shows it with the current name
 * marked. Confirming sends the chosen id to the server and closes on success. The screen switches
 * between a content state and an error state with a reload button. cityId and cityName are shared
 * by the row click handler, submitCity and closeWithResult, which posts a CountEvent with code 201
 * when closing from the error state or with no city set.
 */
package com.cydetec.zhidao.module.examination.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.examination.CityInfo;
import com.cydetec.zhidao.bean.examination.LearnUserInfo;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.List;

import app.base2.BaseActivity;
import app.common.QuestionPageLauncher;
import app.event.CountEvent;
import app.event.EventBusKt;
import app.exam.adapter.CitySelectAdapter;
import com.cydetec.common.ui.utils.ToastUtil;

/**
 * 每日一练页面选择城市
 */
public class DailyLearnCityActivity extends BaseActivity {
    private ImageView closeImage;
    private LinearLayoutListView cityListView;
    private TextView confirmText;
    private TextView addCityText;
    private LinearLayout errorLayout;
    private LinearLayout reloadLayout;
    private ScrollView contentScroll;

    private CitySelectAdapter cityAdapter;

    private ExamApiService examService;

    /**
     * Null until the first successful load; submitCity returns early while it is null or empty.
     */
    private List<CityInfo> cities;
    /**
     * 0 means no city is chosen yet, which is also the default when the "id" extra is missing.
     */
    private int cityId;
    /**
     * onCreate replaces this with the "city" extra, which may be null, so the checks use
     * TextUtils.isEmpty to cover both null and "".
     */
    private String cityName = "";

    @Override
    public void onBackPressed() {
        closeWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_learn_city);
        cityName = getIntent().getStringExtra("city");
        cityId = getIntent().getIntExtra("id", 0);
        initView();
        initData();
    }

    @Override
    protected boolean useBaseLayout() {
        return false;
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    private void closeWithResult() {
        // The close image only becomes visible through showErrorState, so closing from the error
        // screen always posts the event, as does closing with no id or name.
        if (closeImage.getVisibility() == View.VISIBLE || cityId == 0 || TextUtils.isEmpty(cityName)) {
            CountEvent event = new CountEvent(201);
            EventBusKt.postEvent(event);
        }
        finish();
    }

    private void initData() {
        // The service must exist before loadCityList and before any reload click, since both build
        // requests from it.
        examService = RetrofitUtil.createService(ExamApiService.class);
        loadCityList();
    }

    private void loadCityList() {
        HttpRequestHelper.request("DailyExe:CityInfo",
                examService.getDailyCityInfo(), new HttpCallback2<List<CityInfo>>() {

                    @Override
                    public void onError(HttpCode code) {
                        showErrorState();
                    }

                    @Override
                    public void onSuccess(List<CityInfo> result) {
                        // The content state is shown even for a null result, which then leaves the
                        // list as it was.
                        showContentState();
                        if (result != null) {
                            cities = result;
                            // An empty incoming name leaves the adapter's selection as it was
                            // instead of clearing it.
                            if (!TextUtils.isEmpty(cityName)) {
                                cityAdapter.selectedCityName = cityName;
                            }
                            cityAdapter.replaceItems(cities, true);
                            cityListView.refresh();
                        }
                    }
                });
    }

    private void showErrorState() {
        contentScroll.setVisibility(View.GONE);
        addCityText.setVisibility(View.GONE);
        closeImage.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        confirmText.setVisibility(View.GONE);
    }

    private void showContentState() {
        contentScroll.setVisibility(View.VISIBLE);
        addCityText.setVisibility(View.VISIBLE);
        closeImage.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        confirmText.setVisibility(View.VISIBLE);
    }

    private void submitCity() {
        // Nothing can be submitted before the list has loaded at least one city.
        if (cities == null || cities.size() == 0) {
            return;
        }
        // With no row tapped and no incoming id, the first city is used: for a list [A id 3, B id
        // 7], id 3 and name A are submitted.
        if (cityId == 0) {
            cityId = cities.get(0).getId();
            cityName = cities.get(0).getName();
        }

        HttpRequestHelper.request("DailyExe:changeCityInfo",
                examService.changeUserDailyCityInfo(cityId), new HttpCallback2<BaseInfoResult<LearnUserInfo>>() {

                    @Override
                    public void onError(HttpCode code) {
                        ToastUtil.showToast(code.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseInfoResult<LearnUserInfo> result) {
                        // Only code 0 closes the page; any other code leaves it open with no
                        // message.
                        if (result != null && result.code == 0) {
                            closeWithResult();
                        }
                    }
                });
    }

    private void initView() {
        closeImage = findViewById(R.id.img_close);
        cityListView = findViewById(R.id.ll_city);
        confirmText = findViewById(R.id.tv_confirm);
        addCityText = findViewById(R.id.apply_addcity_tv);
        errorLayout = findViewById(R.id.lin_wrong);
        reloadLayout = findViewById(R.id.layout_reload);
        contentScroll = findViewById(R.id.sv_content);

        // Rows are marked by selectedCityName, so the adapter is set before any data arrives and
        // refreshed after each change.
        cityAdapter = new CitySelectAdapter(hostContext);
        cityListView.setAdapter(cityAdapter);

        addCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionPageLauncher.getInstance().openPage(hostContext, QuestionPageLauncher.TYPE_FEEDBACK);
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWithResult();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCity();
            }
        });
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCityList();
            }
        });
        cityListView.setOnItemClickListener(new LinearLayoutListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // Ignores positions past the end of the loaded list.
                if (position < cities.size()) {
                    cityName = cities.get(position).getName();
                    cityId = cities.get(position).getId();
                    // Selection is tracked by name, so the row whose name matches is the one drawn
                    // as selected.
                    cityAdapter.selectedCityName = cityName;
                    cityListView.refresh();
                }
            }
        });

    }
}
