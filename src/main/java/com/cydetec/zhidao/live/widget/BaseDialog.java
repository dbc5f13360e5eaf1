package com.cydetec.zhidao.live.widget;

public interface BaseDialog {

    public static class SimpleHandler {
    }

    int getLayoutRes();
    void bindView(android.view.View contentView);
    SimpleHandler getHandler();
    void onDismiss(android.content.DialogInterface dialog);
    void onCreate(android.os.Bundle savedInstanceState);
    void dismiss();
    void onActivityCreated(android.os.Bundle savedInstanceState);
    void onDestroy();
    void show(androidx.fragment.app.FragmentManager manager, String tag);
}
