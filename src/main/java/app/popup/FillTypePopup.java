/*
 * Full-screen popup listing string options under an optional title. Picking a row passes its
 * position and text to the listener and closes the popup; the cancel button closes it without a
 * pick. Touches reaching the content view itself close it when released. Rows come straight from
 * the items list, so row positions equal list indices.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydetec.zhidao.R;

import java.util.List;

public class FillTypePopup extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context context;
    // 列表项显示
    private List<String> items;
    private LayoutInflater inflater;
    private ListView listView;
    private FillTypeAdapter adapter;
    private Button cancelButton;
    // 控件选择listener
    private OnTypeSelectedListener typeListener;
    private View contentView;

    public interface OnTypeSelectedListener {
        public void onTypeSelected(int position, String value);
    }

    public FillTypePopup(Context context, String title, List<String> items,
            OnTypeSelectedListener listener) {
        super(context);
        this.context = context;
        // 构造填空项目
        this.items = items;
        // 构造选择listener
        this.typeListener = listener;

        // 初始化设置
        inflater = LayoutInflater.from(context);
        // Inflated without a parent; the popup's own width and height set below size it.
        contentView = inflater.inflate(R.layout.popupwindow_fill_type, null);
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the backdrop is consumed, and the release closes the popup.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        listView = contentView.findViewById(R.id.fill_list);
        listView.setOnItemClickListener(this);
        adapter = new FillTypeAdapter();
        listView.setAdapter(adapter);
        cancelButton = contentView.findViewById(R.id.select_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tvTitle = contentView.findViewById(R.id.fill_type_title_txt);
        LinearLayout tvTitleLin = (LinearLayout) contentView
                .findViewById(R.id.fill_type_title_lin);
        // A null or empty title hides the whole title row.
        if (TextUtils.isEmpty(title)) {
            tvTitleLin.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }

        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Fully transparent, so only the layout's own drawing shows around the list.
        setBackgroundDrawable(new ColorDrawable(0));
        // Focusable so the popup takes key input, such as back, while shown.
        setFocusable(true);
        update();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (typeListener != null) {
            // The position indexes items directly, since each row maps to one entry.
            typeListener.onTypeSelected(position, items.get(position));
        }

        // Closes after every pick, even when no listener was given.
        dismiss();
    }

    private class FillTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // items must be non-null, or the list cannot count its rows.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // The click handler reads items directly, so no item or id is needed here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.popupwindow_item_fill_type,
                    null);
            TextView tv = convertView.findViewById(R.id.fill_item_txt);
            tv.setText(items.get(position));
            return convertView;
        }
    }

    @Override
    public void setAnimationStyle(int animationStyle) {
        // Whatever style is passed in, the popup's own animation style is used.
        super.setAnimationStyle(R.style.popwindow_anim_style);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
