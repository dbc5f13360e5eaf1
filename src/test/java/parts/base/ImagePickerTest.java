/*
 * Before each test, two four-byte files in a temporary folder are served through the Pictures
 * provider registered under the media store's authority, and storage and camera permissions are
 * granted, so the picker queries and shoots without prompting. The tests start activities with
 * Robolectric and read the intents they started and the results they set from the activities'
 * shadows. The last two tests build PermissionRequester directly and check the names in the
 * permission request it starts and the callback it calls on a denial.
 */
package parts.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.imagepicker.ImagePickerUtil;
import com.cydetec.zhidao.common.imagepicker.bean.ImageItem;
import com.cydetec.zhidao.common.imagepicker.ui.ImageGridActivity;
import com.cydetec.zhidao.base.util.permission.PermissionCallback;
import com.cydetec.zhidao.base.util.permission.PermissionRequester;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The router and the image picker: the picker's route (and a link to it with parameters) opens
 * ImageGridActivity; it shows the device's pictures from the media store and hands the one tapped
 * back to its caller (result 1004, "extra_result_items"); opened with TAKE it takes a photo instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /**
     * The first test appends a query string to this route to check that link parameters become
     * extras.
     */
    private static final String ROUTE = "zhidao://zhidaovip.com/image/select";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled in order by routeAndPictures, so index 0 is beach.jpg and index 1 is cat.jpg, and the
     * provider emits its rows in that order.
     */
    private final List<File> pictures = new ArrayList<>();

    /** The media store's pictures table, as the picker queries it. */
    public class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the picker's own projection and addRow fills it by position, so the
            // seven values below only land in the right columns if the projection lists them in
            // this order; a different column count makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The added time counts down from 1000, so beach.jpg gets 1000 and cat.jpg 999, and
            // sorting newest first keeps the files' order.
            long added = 1000;
            for (File file : pictures) {
                cursor.addRow(new Object[]{file.getName(), file.getAbsolutePath(), file.length(), 10, 10, "image/jpeg", added--});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void routeAndPictures() throws Exception {
        for (String name : new String[]{"beach.jpg", "cat.jpg"}) {
            File file = folder.newFile(name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3, 4});
            }
            pictures.add(file);
        }
        // Queries the picker sends to the media store now reach Pictures.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Pictures());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void theRouteAndALinkWithParametersOpenThePicker() {
        // A plain activity is enough to start routes from; its shadow records the intents it
        // started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // navigate returns true once the route matches, and the boolean TAKE extra must reach the
        // started intent unchanged.
        assertTrue(Router.create(ROUTE).with("TAKE", true).navigate(host));
        Intent byRoute = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), byRoute.getComponent().getClassName());
        assertTrue(byRoute.getBooleanExtra("TAKE", false));

        // Query parameters arrive as string extras, so limit=1 is read as the string "1", not an
        // int.
        assertTrue(Router.create(ROUTE + "?from=web&limit=1").navigate(host));
        Intent byLink = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), byLink.getComponent().getClassName());
        assertEquals("web", byLink.getStringExtra("from"));
        assertEquals("1", byLink.getStringExtra("limit"));
    }

    @Test
    public void aTappedPictureGoesBackToTheCaller() {
        // as the app's callers set the picker up: one picture, no crop
        ImagePickerUtil.getInstance();
        ActivityController<ImageGridActivity> controller = Robolectric.buildActivity(ImageGridActivity.class).setup();
        ImageGridActivity picker = controller.get();
        RecyclerView grid = picker.findViewById(R.id.recycler);
        // With two pictures the adapter holds three items, so position 0 is an extra cell and
        // picture i sits at position i + 1; the wait covers the asynchronous load.
        BaseTestSupport.waitUntil("the pictures", () -> grid.getAdapter().getItemCount() == 3);

        // An explicit measure and layout at 1080 by 1920 makes the RecyclerView create and bind
        // view holders, without which findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Position 2 is the second picture, cat.jpg, checked below against pictures.get(1).
        RecyclerView.ViewHolder second = grid.findViewHolderForAdapterPosition(2);
        assertNotNull(second);
        second.itemView.findViewById(R.id.iv_thumb).performClick();
        // Runs whatever the click posted to the main thread before the result is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(1004, shadow.getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<ImageItem> items = (ArrayList<ImageItem>) shadow.getResultIntent().getSerializableExtra("extra_result_items");
        assertEquals(1, items.size());
        // The provider put each file's absolute path in the row's second column, so the returned
        // item must carry exactly that path.
        assertEquals(pictures.get(1).getAbsolutePath(), items.get(0).path);
    }

    @Test
    public void withTakeThePhotoTakenGoesBack() throws Exception {
        ImagePickerUtil.getInstance();
        // With TAKE set the picker launches the camera as soon as it is set up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGridActivity.class).putExtra("TAKE", true);
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get();

        ShadowActivity shadow = shadowOf(picker);
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picker must hand the camera an output Uri, since the result delivered below carries
        // no data and the photo exists only in that file.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);

        // the camera writes the photo where it was asked to
        File photo = com.cydetec.zhidao.common.imagepicker.ImagePicker.getInstance().getTakeImageFile();
        // The file gets content before the result arrives, so the picker finds a written photo.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{9, 9, 9});
        }
        // A null data intent, so the picker has to take the photo from its own take-image file.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);

        assertTrue(picker.isFinishing());
        assertEquals(1004, shadow.getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<ImageItem> items = (ArrayList<ImageItem>) shadow.getResultIntent().getSerializableExtra("extra_result_items");
        assertEquals(photo.getAbsolutePath(), items.get(0).path);
    }

    /** A second permission request on the same screen asks for its own permissions, not the first one's. */
    @Test
    public void aSecondPermissionRequestAsksForItsOwnPermissions() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Both methods are empty: this test checks only which permissions are asked for.
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void permissionGranted() {
            }

            @Override
            public void permissionDenied() {
            }
        };
        new PermissionRequester.Builder(host).setPermission(Manifest.permission.RECORD_AUDIO).setPermissionCallBack(callback).build();
        // Idling lets the first request start its permission activity; taking that intent off the
        // queue leaves the next recorded start to the second request.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(host).getNextStartedActivity();

        new PermissionRequester.Builder(host).setPermission(Manifest.permission.ACCESS_FINE_LOCATION).setPermissionCallBack(callback).build();
        Intent asked = shadowOf(host).getNextStartedActivity();
        // The extra holds the names a permission request asks for; it must list only the second
        // request's permission.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
    }

    /** Denying a request for two permissions tells the caller so, with the settings tip off. */
    @Test
    public void aDeniedRequestForTwoPermissionsTellsTheCaller() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback set a flag that the test reads
        // afterwards.
        boolean[] denied = {false};
        new PermissionRequester.Builder(host).setPermission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .setPermissionCallBack(new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                    }

                    @Override
                    public void permissionDenied() {
                        denied[0] = true;
                    }
                }).build();
        shadowOf(Looper.getMainLooper()).idle();

        Intent asked = shadowOf(host).getNextStartedActivity();
        // The reply echoes the requested names back with one DENIED result per name, two here,
        // matching the two permissions asked for.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Delivered as the result of the recorded request intent; permissionDenied must have run
        // by the time this returns.
        shadowOf(host).receiveResult(asked, Activity.RESULT_OK, answer);
        assertTrue(denied[0]);
    }
}
