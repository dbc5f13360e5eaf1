/*
 * Shows a promotional image dialog built from a HomePopDialogInfo. The constructor sets the
 * transparent style, the layout and the animation, and blocks both the back key and cancelling. It
 * then calls initViews, which sizes the image, starts loading it and reports a view event. A click
 * on the image routes by the prefix of androidUrl and reports a click, while the close icon
 * reports and dismisses.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.homepage.HomePopDialogInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;

import app.dialog3.SafeDialog;
import app.image.url.ImageUrlManager;
import app.tracking.ModuleEventReporter;
import app.image2.ImageLoader2;

/**
 * 首页弹窗
 */

public class HomePopDialog extends SafeDialog implements View.OnClickListener {

    private ImageView contentImage;
    private ImageView closeImage;

    private HomePopDialogInfo info;

    public HomePopDialog(Context context, HomePopDialogInfo info) {
        super(context, R.style.CustomTransparentDialog);
        this.info = info;
        setContentView(R.layout.dialog_home_pop);
        getWindow().setWindowAnimations(R.style.HomePopWindowAnimation);
        // Consumes the first back press (repeat count 0); together with setCancelable(false), this
        // means the back key does not close the dialog.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        contentImage = findViewById(R.id.img_content);
        closeImage = findViewById(R.id.img_close);

        //图片显示为宽高比4:5
        int dialogMargin = ScreenUtil2.dp2px(40.0F);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentImage.getLayoutParams();
        // Width is the screen width minus 40dp on each side, and height is width times 1.25
        // rounded, giving 4:5. For a 1080px screen at density 3 the margin is 120px, the width
        // 840px and the height floor(1050.0+0.5)=1050px.
        params.width = ScreenUtil2.getScreenWidth() - 2 * dialogMargin;
        params.height = (int) (Math.floor(params.width * 1.25 + 0.5));
        closeImage.setOnClickListener(this);
        contentImage.setOnClickListener(this);

        String url = info.getPicUrl();
        // A null picture URL skips loading. A URL starting with http, including https, is loaded
        // as is; anything else is first turned into a banner URL by ImageUrlManager. The same
        // white drawable is passed twice as the loader's fallback drawables.
        if (url != null) {
            if (url.startsWith("http")) {
                //直接url加载
                int defaultColor = getContext().getResources().getColor(R.color.white);
                ColorDrawable color = new ColorDrawable(defaultColor);
                ImageLoader2.load(getContext(), url, color, color, contentImage);
            } else {
                int defaultColor = getContext().getResources().getColor(R.color.white);
                ColorDrawable color = new ColorDrawable(defaultColor);
                String url_result = ImageUrlManager.getInstance().toBannerUrl(ImagePathType.DEFAULT_SIZE, url);
                ImageLoader2.load(getContext(), url_result, color, color, contentImage);
            }
        }
        ModuleEventReporter.viewExploreTitle(info.getTitle());

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_content) {
            // androidUrl must be non-null here. Links starting with "zhidao" open through the
            // router, with the bottom-show enter animation when they contain "fighting", and then
            // close the dialog. http(s) links open the in-app web page but leave the dialog
            // showing. Other links only report the click.
            if (info.getAndroidUrl().startsWith("zhidao")) {
                Uri uri = Uri.parse(info.getAndroidUrl());
                if (info.getAndroidUrl().contains("fighting")) {
                    Router.create(uri)
                            .anim(R.anim.bottom_show_anim, 0)
                            .navigate(getContext());
                } else {
                    Router.create(uri).navigate(getContext());
                }
                dismiss();
            } else if (info.getAndroidUrl().startsWith("http")) {//直接跳转到web
                //跳转到web
                Router.create("zdapp://zhidao/web/index")
                        .with("openUrl", info.getAndroidUrl())
                        .navigate(getContext());
            }
            ModuleEventReporter.clickExploreTitle(info.getTitle());
        } else if (v.getId() == R.id.img_close) {
            ModuleEventReporter.clickExploreKeyword(info.getTitle());
            dismiss();
        }
    }
}
