/*
 * Shows a course's details: a suitable-audience text, and an HTML introduction in a WebView or an
 * empty-state view when the introduction is blank. initView caches the WebView and enables
 * JavaScript on it. showDetail relies on that cached reference, so it must run after initView. It
 * also returns early while the fragment has no view. The introduction fragment is wrapped in a
 * full HTML page with an embedded stylesheet, and its img tags are widened before the page is
 * loaded.
 */
package app.channel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.OfflineCourseDetailInfo;

import app.base2.BaseLayoutFragment;

/**
 * 课程详情
 *
 */
public class CourseDetailFragment extends BaseLayoutFragment {
    /**
     * Assigned in initView, so it is null until the content view is set up; showDetail uses it
     * without a null check.
     */
    WebView introductionView;

    @Override
    protected boolean isBaseLayoutEnabled() {
        return true;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout parameters are not resolved
        // against a container here.
        return inflater.inflate(R.layout.fragment_offline_course_detail, null);
    }

    @Override
    public void initView(View contentView) {
        introductionView = contentView.findViewById(R.id.ocd_detail_introduction);
        WebSettings webSettings = introductionView.getSettings();
        // Lets scripts inside the loaded introduction markup run.
        webSettings.setJavaScriptEnabled(true);
    }

    public void showDetail(OfflineCourseDetailInfo detailInfo) {
        // Without a view there is nothing to fill, and this detail is dropped rather than kept for
        // later.
        if (getView() == null) {
            return;
        }
        ((TextView) getView().findViewById(R.id.ocd_detail_applicable_object)).setText(detailInfo.getSuitable());

        View introductionEmptyView = getView().findViewById(R.id.ocd_detail_introduction_empty);
        // TextUtils.isEmpty treats null and the empty string alike, so either one shows the empty
        // view and hides the WebView.
        if (TextUtils.isEmpty(detailInfo.getInfo())) {
            introductionEmptyView.setVisibility(View.VISIBLE);
            introductionView.setVisibility(View.GONE);
        } else {
            introductionEmptyView.setVisibility(View.GONE);
            introductionView.setVisibility(View.VISIBLE);
            // The server's markup goes verbatim between the body tags. The next step then rewrites
            // each "<img" occurrence, so <img src="a.png"> becomes <img width="100%" src="a.png">
            // and images fit the page width.
            String ckContent = "<html lang=\"en\">\n" +
                    "<head>\n" +
                    "    <meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">\n" +
                    "    <title>Title</title>\n" +
                    "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"/>\n" +
                    "<style>body{font-family:sans-serif;font-size:11pt;color:#333;background-color:#fff;margin:20px}.cke_editable{font-size:13px;line-height:1.6;word-wrap:break-word}blockquote{font-style:italic;font-family:Georgia,Times,Times New Roman,serif;padding:2px 0;border:0 solid #ccc}.cke_contents_ltr blockquote{padding-left:20px;padding-right:8px;border-left-width:5px}.cke_contents_rtl blockquote{padding-left:8px;padding-right:20px;border-right-width:5px}a{color:#0782c1}dl,ol,ul{*margin-right:0;padding:0 40px}h1,h2,h3,h4,h5,h6{font-weight:400;line-height:1.2}hr{border:0;border-top:1px solid #ccc}img.right{float:right;margin-left:15px}img.left,img.right{border:1px solid #ccc;padding:5px}img.left{float:left;margin-right:15px}pre{white-space:pre-wrap;word-wrap:break-word;-moz-tab-size:4;tab-size:4}.marker{background-color:#ff0}span[lang]{font-style:italic}figure{text-align:center;border:1px solid #ccc;border-radius:2px;background:rgba(0,0,0,.05);padding:10px;margin:10px 20px;display:inline-block}figure>figcaption{text-align:center;display:block}a>img{padding:1px;margin:1px;border:none;outline:1px solid #0782c1}.code-featured{border:5px solid red}.math-featured{padding:20px;box-shadow:0 0 2px #c80000;background-color:rgba(255,0,0,.05);margin:10px}.image-clean{border:0;background:none;padding:0}.image-clean>figcaption{font-size:.9em;text-align:right}.image-grayscale{background-color:#fff;color:#666}.image-grayscale img,img.image-grayscale{filter:grayscale(100%)}.embed-240p{max-width:426px;max-height:15pc;margin:0 auto}.embed-360p{max-width:40pc;max-height:360px;margin:0 auto}.embed-480p{max-width:854px;max-height:5in;margin:0 auto}.embed-720p{max-width:80pc;max-height:45pc;margin:0 auto}.embed-1080p{max-width:20in;max-height:810pt;margin:0 auto} </style>" +
                    "</head>\n" +
                    "<body style='margin: 0px'>" +
                    detailInfo.getInfo() +
                    "</body>\n" +
                    "</html>";
            //使img的长宽自适应
            ckContent = ckContent.replaceAll("<img", "<img width=\"100%\"");
            // With a null base URL, relative links and image paths have no site to resolve
            // against. The charset travels inside the MIME type, and the separate encoding
            // argument is left null.
            introductionView.loadDataWithBaseURL(null, ckContent, "text/html; charset=UTF-8", null, null);
        }
    }
}
