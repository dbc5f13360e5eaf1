/*
 * Loads the device's pictures on a worker thread, fills the folder list with every folder and the
 * grid with the first one (all pictures), and lets a tap in the folder list swap the grid's items.
 * Taps on pictures go through onItemClick into the shared ImagePicker selection. The screen ends
 * either by returnSelected, which puts a copy of the selection into the result, or by finish with
 * no result. The storage and camera permission requests both come back in
 * onRequestPermissionsResult. A photo from the camera comes back through onActivityResult and is
 * returned as a selection of one picture.
 */
package com.cydetec.zhidao.common.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.image.PickerImageLoader;
import com.cydetec.zhidao.common.imagepicker.ImagePicker;
import com.cydetec.zhidao.common.imagepicker.bean.ImageFolder;
import com.cydetec.zhidao.common.imagepicker.bean.ImageItem;
import com.cydetec.zhidao.common.imagepicker.data.ImageDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.display2.ScreenUtils;
import app.imagepicker.FolderAdapter;
import app.imagepicker.ImageGridAdapter;

/**
 * The picture picker (route zhidao://zhidaovip.com/image/select): a grid of the device's pictures
 * with the camera first, and a list of their folders. In single mode a tap on a picture picks it;
 * in multi mode pictures are checked up to the limit and "完成" hands them back. The picked
 * pictures go back to the caller with result code {@link ImagePicker#RESULT_CODE_ITEMS} and the
 * extra {@link ImagePicker#EXTRA_RESULT_ITEMS}. With the extra "TAKE" the camera opens at once.
 */
public class ImageGridActivity extends ImageBaseActivity implements ImageGridAdapter.ItemClickListener {

    private static final int REQUEST_PERMISSION_STORAGE = 1;
    private static final int REQUEST_PERMISSION_CAMERA = 2;

    private ImagePicker picker;
    private ImageGridAdapter gridAdapter;
    private FolderAdapter folderAdapter;
    private ListView folderList;
    private TextView dirButton;
    private TextView okButton;
    private boolean takeDirectly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        picker = ImagePicker.getInstance();
        // The picker is shared and outlives this screen, so without clearing, the selection of an
        // earlier run would be returned again.
        picker.clearSelectedImages();
        // A loader the app set itself is kept; the default is used only when none is set.
        if (picker.getImageLoader() == null) {
            picker.setImageLoader(new PickerImageLoader());
        }

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        okButton = findViewById(R.id.btn_ok);
        // In single mode a tap returns at once, so the OK button is hidden.
        okButton.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        okButton.setOnClickListener(v -> returnSelected());
        dirButton = findViewById(R.id.btn_dir);
        folderList = findViewById(R.id.lv_folders);
        dirButton.setOnClickListener(v ->
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        RecyclerView recycler = findViewById(R.id.recycler);
        int columnWidth = ScreenUtils.getColumnWidth(this);
        // Example: a screen 1080 wide with a column width of 350 gives 3 columns, and one 1440
        // wide with a width of 200 gives 7. There are never fewer than 3, and max(columnWidth, 1)
        // keeps a zero width from dividing by zero.
        int columns = Math.max(3, getResources().getDisplayMetrics().widthPixels / Math.max(columnWidth, 1));
        recycler.setLayoutManager(new GridLayoutManager(this, columns));
        // The grid starts with no items and is filled when loadImages finishes.
        gridAdapter = new ImageGridAdapter(this, null);
        gridAdapter.setListener(this);
        recycler.setAdapter(gridAdapter);

        folderAdapter = new FolderAdapter(this, null);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            folderAdapter.setSelectedIndex(position);
            ImageFolder folder = folderAdapter.getItem(position);
            dirButton.setText(folder.name);
            // Switching folders only replaces the grid's items; the selection lives in the picker
            // by path and stays as it is.
            gridAdapter.setItems(folder.images);
            folderList.setVisibility(View.GONE);
        });

        // When the activity is started to take a photo, the gallery is never loaded; the camera
        // result, or a refused permission, ends the screen.
        takeDirectly = getIntent().getBooleanExtra(ImagePicker.EXTRA_TAKE, false);
        if (takeDirectly) {
            takePicture();
        } else if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
        }
    }

    private void takePicture() {
        if (hasPermission(Manifest.permission.CAMERA)) {
            picker.takePicture(this, ImagePicker.REQUEST_CODE_TAKE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
        }
    }

    private void loadImages() {
        final String allName = getString(R.string.ip_all_images);
        // The media store query runs on its own thread, and the results are applied on the UI
        // thread. The isFinishing check drops them if the screen is already closing.
        new Thread(() -> {
            final List<ImageFolder> folders = ImageDataSource.load(getContentResolver(), allName);
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                folderAdapter.setFolders(folders);
                // Element 0 is the all-pictures folder; an empty result leaves the grid with no
                // items.
                gridAdapter.setItems(folders.isEmpty() ? null : folders.get(0).images);
            });
        }, "image-picker-load").start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as happens when the request is interrupted, counts as
        // refused.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            if (granted) {
                loadImages();
            } else {
                // Without storage access there is nothing to show, so the screen closes with no
                // result.
                finish();
            }
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (granted) {
                picker.takePicture(this, ImagePicker.REQUEST_CODE_TAKE);
            } else if (takeDirectly) {
                finish();
            }
        }
    }

    @Override
    public void onItemClick(View view, ImageItem item, int position) {
        if (item == null) {
            return;
        }
        if (picker.isMultiMode()) {
            boolean selected = picker.isSelect(item);
            // The limit is checked only when adding; unchecking is always allowed. With a limit of
            // 9 and 9 pictures checked, a tap on a tenth picture does nothing, while a tap on a
            // checked one removes it.
            if (!selected && picker.getSelectedImages().size() >= picker.getSelectLimit()) {
                return;
            }
            picker.selectImage(position, item, !selected);
            // Only the tapped cell is redrawn to show its new check state.
            gridAdapter.notifyItemChanged(position);
        } else {
            // Clearing first makes the result hold exactly the tapped picture.
            picker.clearSelectedImages();
            picker.selectImage(position, item, true);
            returnSelected();
        }
    }

    private void returnSelected() {
        Intent data = new Intent();
        // A copy goes into the intent so the result does not share the picker's live list. In
        // multi mode an empty selection is returned the same way, as an empty list.
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(picker.getSelectedImages()));
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored here.
        if (requestCode != ImagePicker.REQUEST_CODE_TAKE) {
            return;
        }
        File file = picker.getTakeImageFile();
        // The file must exist as well, since an OK result alone does not prove the camera wrote
        // anything to the file given by takePicture.
        if (resultCode == Activity.RESULT_OK && file != null && file.exists()) {
            ImageItem item = new ImageItem();
            item.name = file.getName();
            item.path = file.getAbsolutePath();
            item.size = file.length();
            item.mimeType = "image/jpeg";
            // Milliseconds are divided by 1000 to get seconds, the unit of the media store's
            // DATE_ADDED that loaded items carry; width and height stay 0.
            item.addTime = file.lastModified() / 1000;
            picker.clearSelectedImages();
            picker.selectImage(0, item, true);
            returnSelected();
        } else if (takeDirectly) {
            finish();
        }
    }
}
