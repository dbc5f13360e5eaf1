/*
 * Shows the "课程详情" tab of an offline course: the suitable-audience text in a TextView, and either
 * the HTML course introduction in a WebView or an empty-state view. initView binds the WebView and
 * turns on JavaScript. update then fills both parts from an OfflineCourseDetailInfo, so it must
 * not run before initView. update does nothing while the fragment has no view, and each call fully
 * replaces what the previous call showed.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.bean.course.OfflineCourseDetailInfo;

/**
 * "课程详情"页面：适配对象、课程介绍等
 *
 */
public class OfflineCourseDetailFragment extends ProjectFragment{

    /**
     * Bound in initView and used by update to render the introduction; it is null until initView
     * has run.
     */
    WebView mIntroduction;

    /**
     ************************************* 以下为继承方法 **************************************
     */

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not resolved against a
        // container here.
        return inflater.inflate(R.layout.fragment_offline_course_detail, null);
    }

    @Override
    public void initView(View root) {
        mIntroduction = root.findViewById(R.id.ocd_detail_introduction);
        mIntroduction.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    protected boolean isNeedBaseLayout() {
        return true;
    }

    /**
     ************************************* 以下为对外方法 **************************************
     */

    public void update(OfflineCourseDetailInfo data) {
        // Every lookup below goes through getView(), so the early return covers calls made before
        // the view exists or after it is gone.
        if (getView() == null) {
            return;
        }
        // 适用对象
        ((TextView) getView().findViewById(R.id.ocd_detail_applicable_object)).setText(data.getSuitable());
        // 课程介绍
        View introductionEmpty = getView().findViewById(R.id.ocd_detail_introduction_empty);
        // A null or empty info string shows the empty-state view and hides the WebView; otherwise
        // the reverse. Either way exactly one of the two is visible after each call.
        if (!TextUtils.isEmpty(data.getInfo())) {
            introductionEmpty.setVisibility(View.GONE);
            mIntroduction.setVisibility(View.VISIBLE);
            // Wraps the info HTML fragment in a full page with a UTF-8 meta tag, a device-width
            // viewport capped at scale 1, and a fixed stylesheet. The inline body style then
            // overrides the stylesheet's 20px body margin with zero.
            String html = "<html lang=\"en\">\n" +
                    "<head>\n" +
                    "    <meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">\n" +
                    "    <title>Title</title>\n" +
                    "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"/>\n" +
                    "<style>" + "body{font-family:sans-serif;font-size:11pt;color:#333;background-color:#fff;margin:20px}.cke_editable{font-size:13px;line-height:1.6;word-wrap:break-word}blockquote{font-style:italic;font-family:Georgia,Times,Times New Roman,serif;padding:2px 0;border:0 solid #ccc}.cke_contents_ltr blockquote{padding-left:20px;padding-right:8px;border-left-width:5px}.cke_contents_rtl blockquote{padding-left:8px;padding-right:20px;border-right-width:5px}a{color:#0782c1}dl,ol,ul{*margin-right:0;padding:0 40px}h1,h2,h3,h4,h5,h6{font-weight:400;line-height:1.2}hr{border:0;border-top:1px solid #ccc}img.right{float:right;margin-left:15px}img.left,img.right{border:1px solid #ccc;padding:5px}img.left{float:left;margin-right:15px}pre{white-space:pre-wrap;word-wrap:break-word;-moz-tab-size:4;tab-size:4}.marker{background-color:#ff0}span[lang]{font-style:italic}figure{text-align:center;border:1px solid #ccc;border-radius:2px;background:rgba(0,0,0,.05);padding:10px;margin:10px 20px;display:inline-block}figure>figcaption{text-align:center;display:block}a>img{padding:1px;margin:1px;border:none;outline:1px solid #0782c1}.code-featured{border:5px solid red}.math-featured{padding:20px;box-shadow:0 0 2px #c80000;background-color:rgba(255,0,0,.05);margin:10px}.image-clean{border:0;background:none;padding:0}.image-clean>figcaption{font-size:.9em;text-align:right}.image-grayscale{background-color:#fff;color:#666}.image-grayscale img,img.image-grayscale{filter:grayscale(100%)}.embed-240p{max-width:426px;max-height:15pc;margin:0 auto}.embed-360p{max-width:40pc;max-height:360px;margin:0 auto}.embed-480p{max-width:854px;max-height:5in;margin:0 auto}.embed-720p{max-width:80pc;max-height:45pc;margin:0 auto}.embed-1080p{max-width:20in;max-height:810pt;margin:0 auto}" +
                    " </style></head>\n" +
                    "<body style='margin: 0px'>" + data.getInfo() + "</body>\n" +
                    "</html>";
            // Adds a 100% width to every img tag so pictures fit the WebView's width; for example
            // <img src="a.png"> becomes <img width="100%" src="a.png">.
            String finalHtml = html.replaceAll("<img","<img width=\"100%\"");
            // With a null base URL the WebView uses about:blank as the base, so relative paths
            // inside the introduction resolve against it. The charset in the MIME type matches the
            // meta tag.
            mIntroduction.loadDataWithBaseURL(null, finalHtml, "text/html; charset=UTF-8", null, null);
        } else {
            // No introduction: the empty-state view replaces the WebView, which keeps whatever it
            // loaded before but is hidden.
            introductionEmpty.setVisibility(View.VISIBLE);
            mIntroduction.setVisibility(View.GONE);
        }
    }

}
