/*
 * Lets the user pick a question bank by city, with one tab for the account's city and one for the
 * nationwide bank. onCreate reads the city, id and challengeFlag extras, builds the views, then
 * loadBankInfo fetches a BankInfo with current-city and basic-city data and chooses which tab to
 * show. switchTab highlights one tab and has the adapter build index entries for the side
 * IndexView; tapping an entry scrolls the list to its position. When the adapter reports a city,
 * selectCity sends its id with challengeFlag and closes on success. exitPage posts CountEvent 201
 * when no id or name is set.
 */
package com.cydetec.zhidao.module.examination.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.view.TitleBarLayout;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.examination.BankInfo;
import com.cydetec.zhidao.bean.examination.CityInfo;
import com.cydetec.zhidao.bean.examination.CityInfoV2;
import com.cydetec.zhidao.bean.examination.LearnUserInfo;
import com.cydetec.zhidao.common.view.IndexView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.List;

import app.base2.BaseActivity;
import app.common.QuestionPageLauncher;
import app.account.AccountManager;
import app.event.CountEvent;
import app.event.EventBusKt;
import app.exam.adapter.CityListAdapter;
import com.cydetec.common.ui.utils.ToastUtil;

/**
 * Acts as the click listener for the header views, the adapter's city callback and the index bar's
 * callback.
 */
public class DailyLearnCityActivityV2 extends BaseActivity implements View.OnClickListener, CityListAdapter.CitySelectListener, IndexView.IndexClickListener {
    private TextView cityTab;
    private TextView countryTab;
    private CityListAdapter countryAdapter;
    private ListView cityListView;
    private IndexView indexView;
    private TextView tipText;
    /**
     * Data for the account's city tab; stays null until a successful load.
     */
    private CityInfoV2 currentCityInfo;
    /**
     * Data for the nationwide tab; stays null until a successful load.
     */
    private CityInfoV2 basicCityInfo;

    private ExamApiService examService;
    /**
     * 0 when the "id" extra is missing; exitPage treats 0 as no selection.
     */
    private int cityId;
    private String cityName;
    private int challengeFlag;//1:挑战赛 0:非挑战赛


    /**
     * Adds the footer before initViews calls setAdapter. It stays hidden until a successful load
     * makes it visible.
     */
    private void addFooterTip(ListView cityListView) {
        tipText = new TextView(hostContext);
        int padding = ScreenUtil2.dp2px(20f);
        tipText.setPadding(padding, padding, padding, padding);
        tipText.setBackgroundColor(hostContext.getResources().getColor(R.color.bg_color_f5f5f5));
        tipText.setTextColor(hostContext.getResources().getColor(R.color.grey_999999));
        tipText.setTextSize(13f);
        tipText.setText("* 习题库完善中，部分城市默认全国题库，如果暂时没有所属城市，请先选择全国题库");
        cityListView.addFooterView(tipText);
        tipText.setVisibility(View.GONE);
    }

    private void selectCity(CityInfo cityInfo) {
        // These are set before the request, so they stay set even if it fails, and a later
        // exitPage then posts no event.
        cityId = cityInfo.getId();
        cityName = cityInfo.getName();
        HttpRequestHelper.requestForActivity(this, "LearnCity:CitySelect", examService.changeUserDailyCityInfo(cityId, challengeFlag),
                new HttpCallback2<BaseInfoResult<LearnUserInfo>>() {
                    @Override
                    public void onError(HttpCode code) {
                        ToastUtil.showToast("题库选择失败");
                    }

                    @Override
                    public void onSuccess(BaseInfoResult<LearnUserInfo> result) {
                        // A non-zero code shows the same failure toast as a network error.
                        if (result != null && result.code == 0) {
                            exitPage();
                        } else {
                            ToastUtil.showToast("题库选择失败");
                        }
                    }
                });
    }

    private void exitPage() {
        if (cityId == 0 || TextUtils.isEmpty(cityName)) {
            CountEvent event = new CountEvent(201);
            EventBusKt.postEvent(event);
        }
        finish();
    }

    private void initViews() {
        findViewById(R.id.dlc_close).setOnClickListener(this);
        findViewById(R.id.dlc_apply).setOnClickListener(this);

        cityTab = findViewById(R.id.dlc_select_city);
        // The city tab is labelled with the account's city name, not the "city" extra.
        cityTab.setText(AccountManager.getInstance2().getCityName2());
        cityTab.setOnClickListener(this);

        countryTab = findViewById(R.id.dlc_select_country);
        countryTab.setOnClickListener(this);

        countryAdapter = new CityListAdapter(hostContext);
        countryAdapter.setListener(this);

        cityListView = findViewById(R.id.dlc_listview);
        addFooterTip(cityListView);

        cityListView.setAdapter(countryAdapter);

        indexView = findViewById(R.id.dlc_index);
        indexView.setIndexClickListener(this);
    }

    /**
     * The selected state uses blue text and a cursor drawable under the text. The unselected state
     * uses dark text and no drawable.
     */
    private void updateCityTab(boolean selectedFlag) {
        if (selectedFlag) {
            cityTab.setTextColor(getResources().getColor(R.color.color_0984f9));
            cityTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.bg_tab_cursor));
        } else {
            cityTab.setTextColor(getResources().getColor(R.color.color_222222));
            cityTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    private void updateCountryTab(boolean selectedFlag) {
        if (selectedFlag) {
            countryTab.setTextColor(getResources().getColor(R.color.color_0984f9));
            countryTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.bg_tab_cursor));
        } else {
            countryTab.setTextColor(getResources().getColor(R.color.color_222222));
            countryTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Exactly one tab is highlighted. The index is only rebuilt when that tab's data is non-null;
     * otherwise the previous index stays.
     */
    private void switchTab(boolean cityFlag) {
        updateCityTab(cityFlag);
        updateCountryTab(!cityFlag);
        List<IndexView.IndexItem> indexList;
        if (cityFlag) {
            if (currentCityInfo != null) {
                indexList = countryAdapter.buildIndex(currentCityInfo);
                indexView.setIndex(indexList);
            }
        } else {
            if (basicCityInfo != null) {
                indexList = countryAdapter.buildIndex(basicCityInfo);
                indexView.setIndex(indexList);
            }
        }
    }

    private void loadBankInfo() {
        // The bank is looked up by the account's city code, not by the id passed in the intent.
        HttpRequestHelper.requestForActivity(this, "LearnBank:Request", examService.getBankInfoV2(AccountManager.getInstance2().getCityCode2()),
                new HttpCallback2<BankInfo>() {
                    @Override
                    public void onError(HttpCode code) {
                        // Connection failures show the standard connect message; every other
                        // failure shows a generic one.
                        if(code.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                            showErrorMessage(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage());
                        } else {
                            showErrorMessage("加载失败啦");
                        }
                    }

                    @Override
                    public void onSuccess(BankInfo bankInfo) {
                        if (bankInfo != null) {
                            currentCityInfo = bankInfo.getCurrentCity();
                            basicCityInfo = bankInfo.getBasicCity();
                            // In challenge mode each side's current value is replaced by its
                            // challenge value before the tabs build their index, so the challenge
                            // selection is the one marked.
                            if(challengeFlag == 1) {
                                if (currentCityInfo != null) {
                                    currentCityInfo.setCurrent(currentCityInfo.getCurrentChallenge());
                                }
                                if (basicCityInfo != null) {
                                    basicCityInfo.setCurrent(basicCityInfo.getCurrentChallenge());
                                }
                            }
                            // The footer tip only appears once some bank data has arrived.
                            tipText.setVisibility(View.VISIBLE);
                            if (currentCityInfo != null && basicCityInfo != null) {
                                // The city tab wins if it has groups or if the nationwide tab has
                                // none. Example: city group empty and nationwide group with 5
                                // entries gives the nationwide tab. If both infos are null,
                                // neither branch runs and no tab is switched.
                                if ((currentCityInfo.getGroup() != null && currentCityInfo.getGroup().size() != 0)
                                        || (basicCityInfo.getGroup() == null || basicCityInfo.getGroup().size() == 0)) {
                                    switchTab(true);
                                } else {
                                    switchTab(false);
                                }
                            } else if (currentCityInfo == null) {
                                switchTab(false);
                            } else if (basicCityInfo == null) {
                                switchTab(true);
                            }
                        }
                        // The content is shown even when bankInfo is null.
                        showContent();
                    }
                });
    }

    @Override
    public void onIndexClick(IndexView.IndexItem indexItem) {
        if (cityListView != null) {
            // Index items carry list positions, and setSelection jumps the ListView straight to
            // that row.
            int position = indexItem.getPosition();
            cityListView.setSelection(position);
        }
    }

    @Override
    protected TitleBarLayout.TitleBarBuilder createTitleBarBuilder() {
        TitleBarLayout.TitleBarBuilder builder = super.createTitleBarBuilder();
        // Inflates a custom header with no parent and wrap-content height, and sets the style to
        // "customize".
        builder.setCustomView(LayoutInflater.from(hostContext).inflate(R.layout.layout_daily_learn_city_v2_header, null)).setCustomViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setStyle("customize");
        return builder;
    }

    @Override
    public void onRetryClick() {
        // A retry repeats the whole bank load, including the choice of which tab to show.
        loadBankInfo();
    }

    // ~ Listener
    @Override
    public void onCitySelect(CityInfo cityInfo) {
        // Null selections from the adapter are ignored.
        if (cityInfo != null) {
            selectCity(cityInfo);
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    public void onClick(View view) {
        // Close exits, apply opens the feedback page, and the two tab views switch tabs.
        int id = view.getId();
        if (id == R.id.dlc_close) {
            exitPage();
        } else if (id == R.id.dlc_apply) {
            QuestionPageLauncher.getInstance().openPage(hostContext, QuestionPageLauncher.TYPE_FEEDBACK);
        } else if (id == R.id.dlc_select_city) {
            switchTab(true);
        } else if (id == R.id.dlc_select_country) {
            switchTab(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_learn_city_v2);
        // The service is created before loadBankInfo and selectCity need it. challengeFlag
        // defaults to 0 when the extra is missing.
        examService = RetrofitUtil.createService(ExamApiService.class);
        cityName = getIntent().getStringExtra("city");
        cityId = getIntent().getIntExtra("id", 0);
        challengeFlag = getIntent().getIntExtra("challengeFlag", 0);
        initViews();
        loadBankInfo();
    }

    @Override
    protected boolean useBaseLayout() {
        // Keeps the base layout, which the inherited showContent, showErrorMessage and
        // onRetryClick used here belong to.
        return true;
    }

}
