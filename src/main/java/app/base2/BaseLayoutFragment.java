/*
 * Builds a fragment's view in layers: a subclass supplies and initialises the raw content, which
 * is then optionally wrapped in a state layout (content, loading, empty, error) and then in a
 * title bar. Subclasses switch the layers through isBaseLayoutEnabled and isTitleBarEnabled and
 * may replace the builders; by default only the title bar is added. The state methods delegate to
 * the wrapping layout, and clicks on the title bar and state layout come back through the listener
 * methods here.
 */
package app.base2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.IRouter;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.base.view.BaseDialog;
import com.cydetec.zhidao.base.view.BaseLayout;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.base.view.TitleBarLayout;

import fragment.BaseFragment;

public abstract class BaseLayoutFragment extends BaseFragment implements BaseLayout.OnStateClickListener, DefaultTitleBarStyle.OnTitleBarClickListener, BaseDialog.OnKeyListener {
    protected final String simpleName;

    /**
     * Set in onAttach(Activity) and passed to both builders, so it must be set before
     * onCreateView.
     */
    protected Activity activity;

    protected TitleBarLayout titleBarLayout;
    protected BaseLayout baseLayout;

    protected DefaultTitleBarStyle titleBarStyle;

    /**
     * simpleName is taken from the runtime subclass and prefixes the log messages below.
     */
    public BaseLayoutFragment() {
        this.simpleName = getClass().getSimpleName();
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView(View v);

    public void init(){}

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    private View attachLayouts(View contentView) {
        // The state layout wraps the content first and the title bar wraps the result, so the
        // title bar sits outside the state layout.
        return attachTitleBar(attachBaseLayout(contentView));
    }

    private View attachBaseLayout(View contentView) {
        if (isBaseLayoutEnabled()) {
            BaseLayout.Builder builder = createBaseLayoutBuilder();
            if (builder != null) {
                // A newly built state layout starts in its content state.
                baseLayout = builder.setContentView(contentView).build();
                showContent();
            }
            return baseLayout;
        }
        return contentView;
    }

    private View attachTitleBar(View contentView) {
        if (isTitleBarEnabled()) {
            TitleBarLayout.TitleBarBuilder builder = createTitleBarBuilder();
            if (builder != null) {
                titleBarLayout = builder.setContentView(contentView)
                        .build();
                // Only the default bar is cast to DefaultTitleBarStyle and given this fragment as
                // click listener; a custom bar is handed to onCustomTitleBar instead.
                if (titleBarLayout.isDefaultTitleBar()) {
                    titleBarStyle = (DefaultTitleBarStyle) titleBarLayout.getTitleBar();
                    titleBarStyle.setOnTitleBarClickListener(this);
                    onTitleBarStyleCreated(titleBarStyle);
                } else {
                    onCustomTitleBar(titleBarLayout.getTitleBar());
                }
                return titleBarLayout;
            }
        }
        // A disabled title bar or a null builder returns the view unchanged.
        return contentView;
    }

    protected boolean isBaseLayoutEnabled() {
        // Off by default, so the state methods below only log until a subclass returns true.
        return false;
    }

    protected BaseLayout.Builder createBaseLayoutBuilder() {
        return new BaseLayout.Builder(this.activity).setOnStateClickListener(this).setOnKeyListener(this);
    }

    protected boolean isTitleBarEnabled() {
        return true;
    }

    protected TitleBarLayout.TitleBarBuilder createTitleBarBuilder() {
        return new TitleBarLayout.TitleBarBuilder(this.activity)
                .setTitleBarStyle(new DefaultTitleBarStyle(this.activity))
                .setTitleType("default");
    }

    protected void onCustomTitleBar(View titleBar) {
        //do nothing
    }

    protected void onTitleBarStyleCreated(DefaultTitleBarStyle titleBar) {
    }

    /**************************************** TitleBar 回调 ****************************************/
    @Override
    public void onLeftClick(View view) {
        // The left title bar button closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    public void onTitleClick(View view) {
    }

    public IRouter createRouter(String path) {
        return Router.create(path);
    }

    /**************************************** BaseLayout 回调 ****************************************/

    @Override
    public void onEmptyClick() {
    }

    @Override
    public void onReloadClick() {
    }

    /**************************************** BaseLayout API ****************************************/

    public void showContent() {
        // Without a state layout the call is dropped and an error is logged asking whether the
        // BaseLayout switch is on.
        if (baseLayout != null) {
            baseLayout.showContent();
        } else {
            LogUtil.e("Northwind", simpleName + " --> 请确定是否打开了BaseLayout的开关");
        }
    }

    public void showLoading() {
        setLoading(true, null);
    }

    public void setLoading(boolean isLoading) {
        setLoading(isLoading, null);
    }

    public void setLoading(boolean isLoading, String msg) {
        if (baseLayout != null) {
            baseLayout.setLoading(isLoading, msg);
        } else {
            LogUtil.e("Northwind", simpleName + " --> 请确定是否打开了BaseLayout的开关");
        }
    }

    public void showEmpty(String msg) {
        if (baseLayout != null) {
            baseLayout.showEmpty(msg);
        } else {
            LogUtil.e("Northwind", simpleName + " --> 请确定是否打开了BaseLayout的开关");
        }
    }

    public void showNetworkError() {
        // Shows the error state with a network failure message and, through showError(msg), a
        // tap-to-retry button text.
        showError("网络开小差");
    }

    public void showError(String msg) {
        showError(msg, "点击重试");
    }

    public void showError(String msg, String btnText) {
        if (baseLayout != null) {
            baseLayout.showError(msg, btnText);
        } else {
            LogUtil.e("Northwind", simpleName + " --> 请确定是否打开了BaseLayout的开关");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs after onCreateView, so subclasses can rely on their views there.
        init();
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = createContentView(inflater, container, savedInstanceState);
        // initView gets the raw content before any wrapping, so its lookups see only the
        // subclass's own layout.
        initView(contentView);
        return attachLayouts(contentView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
