/*
 * Feeds a list view of image folders, showing each folder's name, image count, cover thumbnail and
 * a check mark on the selected row. The constructor and setFolders replace a null or empty list
 * with an empty one, so getCount and getView never see null. The selected row comes from
 * selectedIndex, and setSelectedIndex redraws only when the index changes. Rows are reused through
 * a holder kept in each row view's tag.
 */
package app.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.imagepicker.bean.ImageFolder;
import com.cydetec.zhidao.common.imagepicker.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.display2.ScreenUtils;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.zhidao.common.imagepicker.ImagePicker;

/**
 * function: 文件夹列表适配器
 */

public class FolderAdapter extends BaseAdapter {

    private Activity activity;
    private List<ImageFolder> folders;

    /**
     * Starts at 0, so the first folder shows as checked before any selection is made.
     */
    private int selectedIndex = 0;
    /**
     * Column width from ScreenUtils, used as both the width and the height requested for every
     * cover load.
     */
    private int screenWidth;
    private ImagePicker picker;
    private LayoutInflater inflater;

    public FolderAdapter(Activity activity, List<ImageFolder> folders) {
        this.activity = activity;
        // A null or empty argument gets a fresh list, so the adapter always holds a non-null list.
        if (folders != null && folders.size() > 0) this.folders = folders;
        else this.folders = new ArrayList<>();
        this.picker = ImagePicker.getInstance();
        this.screenWidth = ScreenUtils.getColumnWidth(this.activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ImageFolder getItem(int position) {
        return folders.get(position);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setFolders(List<ImageFolder> folders) {
        // On null or empty input the list held now is cleared in place, and that may be the list
        // passed in by an earlier call.
        if (folders != null && folders.size() > 0) this.folders = folders;
        else this.folders.clear();
        // Checked after the update, so the toast shows for null input as well as for an empty
        // list.
        if (this.folders.isEmpty()) {
            ToastUtil.showToast("您的手机没有图片");
        }
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        // Returning early on the same index skips a full redraw.
        if (this.selectedIndex == selectedIndex) return;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_folder_list_item, parent, false);
            holder = new FolderViewHolder(convertView);
        } else {
            // The holder was stored as the tag by the FolderViewHolder constructor when this row
            // was first inflated.
            holder = (FolderViewHolder) convertView.getTag();
        }

        ImageFolder folder = getItem(position);
        holder.nameView.setText(folder.name);
        // The folder's image count is formatted into the string resource.
        holder.countView.setText(activity.getString(R.string.ip_folder_image_count, folder.images.size()));
        ImageLoader loader = picker.getImageLoader();
        // The cover is requested as a square of screenWidth on each side, and folder.cover must be
        // non-null.
        loader.displayImage(activity, folder.cover.path, holder.cover, screenWidth, screenWidth);
        // Visibility is set in both branches because a reused row keeps the state of its previous
        // folder, and INVISIBLE keeps the check's space in the layout.
        if (selectedIndex == position) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class FolderViewHolder {
        ImageView cover;
        TextView nameView;
        TextView countView;
        ImageView checkView;

        public FolderViewHolder(View view) {
            cover = view.findViewById(R.id.iv_cover);
            nameView = view.findViewById(R.id.tv_folder_name);
            countView = view.findViewById(R.id.tv_image_count);
            checkView = view.findViewById(R.id.iv_folder_check);
            // Tagging the view lets getView recover this holder when the row is reused.
            view.setTag(this);
        }
    }

}
