/*
 * Feeds a RecyclerView grid where position 0 is always a camera cell and positions 1 to n show
 * thumbnails from items, so every image position is offset by one. Selection is read from the list
 * returned by the picker singleton at construction, and a checkbox toggle is written back through
 * picker.selectImage. Tapping the camera cell checks the camera permission through the host
 * ImageBaseActivity: without it, an explanation dialog is shown before the request, and with it,
 * picker.takePicture runs. Each cell is itemSize tall, and thumbnail taps go to the optional
 * ItemClickListener.
 */
package app.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.image.PickerImageLoader;
import com.cydetec.zhidao.common.imagepicker.bean.ImageItem;
import com.cydetec.zhidao.common.imagepicker.ui.ImageBaseActivity;
import com.cydetec.zhidao.common.imagepicker.view.SuperCheckBox;

import app.dialog.PrivacyIntroDialog;
import app.display2.ScreenUtils;
import com.cydetec.zhidao.common.imagepicker.ImagePicker;

import java.util.ArrayList;

/**
 * function: 图片九宫格适配器
 */

public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, ImageItem item, int position);
    }

    private Activity activity;
    private ArrayList<ImageItem> items;
    private ArrayList<ImageItem> selectedItems;

    private ImagePicker picker;
    /**
     * notifiedCount is the number of list items already announced by updateItems. Only updateItems
     * advances it, and setItems leaves it unchanged.
     */
    private int itemSize, notifiedCount = 0;
    private ItemClickListener listener;
    private LayoutInflater inflater;

    public ImageGridAdapter(Activity activity, ArrayList<ImageItem> items) {
        this.activity = activity;
        if (items != null && items.size() != 0) this.items = items;
        else this.items = new ArrayList<>();
        this.itemSize = ScreenUtils.getColumnWidth(this.activity);
        picker = ImagePicker.getInstance();
        // This reference is kept and read on every bind and on every limit check.
        selectedItems = picker.getSelectedImages();
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return items.size() + 1; // first item is a camera
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the camera cell and type 1 is an image, and onCreateViewHolder picks the
        // layout from these two values.
        return (0 == position) ? 0 : 1;
    }

    public ImageItem getItem(int position) {
        // Position 0 is the camera cell and has no item. Other positions map to position - 1, so
        // position 3 returns items[2].
        if (position == 0) return null;
        return items.get(position - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by holder class, which matches the view type set in
        // onCreateViewHolder.
        if (holder instanceof CameraViewHolder) {
            CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
            cameraViewHolder.bind();
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new CameraViewHolder(inflater.inflate(R.layout.adapter_camera_item, parent, false));
        } else {
            return new ImageViewHolder(inflater.inflate(R.layout.adapter_image_list_item, parent, false));
        }
    }

    public void setItems(ArrayList<ImageItem> items) {
        // Even with no images the grid still shows the camera cell, since getItemCount adds one.
        if (items != null && items.size() != 0) this.items = items;
        else this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void updateItems(ArrayList<ImageItem> items, int newSize) {
        if (items != null && items.size() != 0) this.items = items;
        else this.items = new ArrayList<>();
        // Only the range from notifiedCount to the new size is notified. For example, with
        // notifiedCount 20 and 50 items, indexes 20 to 49 (count 30) are notified. These indexes
        // are list indexes, shifted by one for the camera cell.
        notifyItemRangeChanged(notifiedCount + 1, this.items.size() - notifiedCount);
        // The next updateItems call starts after the items announced here.
        notifiedCount = this.items.size();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView thumb;
        View mask;
        View checkView;
        SuperCheckBox checkBox;

        ImageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumb = itemView.findViewById(R.id.iv_thumb);
            mask = itemView.findViewById(R.id.mask);
            checkView = itemView.findViewById(R.id.checkView);
            checkBox = itemView.findViewById(R.id.cb_check);
            // Width fills the column and height is fixed at itemSize.
            itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemSize));
        }

        void bind(int position) {
            // Position is the adapter position, which includes the camera offset, and the same
            // value goes to the listener and to picker.selectImage.
            final ImageItem item = getItem(position);
            // Listeners are set again on every bind so a reused holder acts on its current item
            // and position.
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(itemView, item, position);
                }
            });
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//改变选择状态
                    // The box is flipped first and then checked. With limit 9 and 9 already
                    // selected, turning a box on shows the toast and reverts it without calling
                    // the picker. Turning a box off always reaches selectImage.
                    checkBox.setChecked(!checkBox.isChecked());
                    int limit = picker.getSelectLimit();
                    if (checkBox.isChecked() && selectedItems.size() >= limit) {
                        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.ip_select_limit, limit), Toast.LENGTH_SHORT).show();
                        checkBox.setChecked(false);
                        mask.setVisibility(View.GONE);
                    } else {
                        picker.selectImage(position, item, checkBox.isChecked());
                        // The mask follows the new checked state.
                        mask.setVisibility(checkBox.isChecked() ? View.VISIBLE : View.GONE);
                    }
                }
            });

            if (picker.isMultiMode()) {
                checkBox.setVisibility(View.VISIBLE);
                // Checked state and mask are reset on each bind, because a reused holder may still
                // show the previous item's state.
                if (selectedItems.contains(item)) {//根据是否多选，显示选择按钮
                    mask.setVisibility(View.VISIBLE);
                    checkBox.setChecked(true);
                } else {
                    mask.setVisibility(View.GONE);
                    checkBox.setChecked(false);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // A default loader is installed only when the picker has none set.
            if (picker.getImageLoader() == null) picker.setImageLoader(new PickerImageLoader());
            picker.getImageLoader().displayImage(activity, item.path, thumb, itemSize, itemSize);

        }
    }

    private class CameraViewHolder extends RecyclerView.ViewHolder {

        View cameraView;

        CameraViewHolder(View itemView) {
            super(itemView);
            cameraView = itemView;
        }

        void bind() {
            // The camera cell is sized here on bind rather than in its constructor.
            cameraView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemSize));
            cameraView.setTag(null);
            cameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assumes the host activity is an ImageBaseActivity, or the cast throws. If
                    // the permission is missing, the dialog asks first and requests only on
                    // confirm. Otherwise the picture is taken with request code 1001.
                    if (!((ImageBaseActivity) activity).hasPermission(Manifest.permission.CAMERA)) {
                        new PrivacyIntroDialog()
                                .setProtocolText(activity.getString(R.string.permission_use_camera_scan_qrcode))
                                .setListener(new PrivacyIntroDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Request code 2, and the host activity receives the
                                        // result.
                                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 2);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                })
                                .show(((ImageBaseActivity) activity).getSupportFragmentManager());
                    } else picker.takePicture(activity, 1001);
                }
            });
        }
    }
}
