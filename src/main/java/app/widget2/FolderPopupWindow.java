/*
 * Shows a full-screen popup with a list of folders over a dimming mask, plus a spacer view whose
 * height the caller sets. After the first layout it caps the list height, applies the spacer
 * height and plays a fade-and-slide entrance. Dismissing plays a reverse animation and only closes
 * the window once it ends. Taps on the mask or spacer dismiss the popup, and list item taps are
 * forwarded to the optional listener.
 */
package app.widget2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cydetec.zhidao.R;

/**
 * 文件夹弹窗.
 */
public class FolderPopupWindow extends PopupWindow implements View.OnClickListener {
    private ListView listView;
    private final View maskView;
    private final View marginView;
    /**
     * Applied only in the first layout pass, so setMarginHeight must be called before the popup is
     * first laid out.
     */
    private int marginHeight;

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener itemClickListener;

    public FolderPopupWindow(Context context, BaseAdapter adapter) {
        super(context);
        final View root = View.inflate(context, R.layout.pop_folder, null);
        maskView = root.findViewById(R.id.masker);
        maskView.setOnClickListener(this);
        marginView = root.findViewById(R.id.margin);
        marginView.setOnClickListener(this);
        listView = root.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Zero disables the window's own animation so only the animators below run.
        setAnimationStyle(0);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so sizing and the entrance animation run on
                // the first layout only.
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Example: a root 1600 px tall gives a cap of 1000 px; a list measuring 1200 px is
                // cut to 1000, and one of 600 px keeps its height.
                final int maxHeight = root.getHeight() * 5 / 8;
                final int originHeight = listView.getHeight();
                final ViewGroup.LayoutParams lp1 = listView.getLayoutParams();
                lp1.height = originHeight > maxHeight ? maxHeight : originHeight;
                listView.setLayoutParams(lp1);
                final LinearLayout.LayoutParams lp2 =
                        (LinearLayout.LayoutParams) marginView.getLayoutParams();
                lp2.height = marginHeight;
                marginView.setLayoutParams(lp2);
                showAnimation();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item taps are dropped while no listener is set.
                if (null != itemClickListener)
                    itemClickListener.onItemClick(parent, view, position, id);
            }
        });
    }

    private void showAnimation() {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1f);
        // The list starts shifted down by its own height and slides up to its resting place over
        // 400 ms while the mask fades in.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(listView, "translationY",
                listView.getHeight(), 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(400L);
        set.playTogether(anim1, anim2);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
    }

    private void hideAnimation() {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(maskView, "alpha", 1f, 0f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(listView, "translationY", 0,
                listView.getHeight());
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300L);
        set.playTogether(anim1, anim2);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls PopupWindow's own dismiss, since this class's dismiss would only start the
                // hide animation again.
                FolderPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    @Override
    public void dismiss() {
        // Closing is deferred until the 300 ms hide animation ends.
        hideAnimation();
    }

    /**
     * 设置边距视图的高度.
     */
    public void setMarginHeight(int height) {
        marginHeight = height;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void selectItem(int position) {
        // Scrolls the list so the given position is shown.
        listView.setSelection(position);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
