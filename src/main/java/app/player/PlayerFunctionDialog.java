/*
 * Bottom dialog that lists either playback speeds or the current playlist. The one-argument
 * constructor selects speed mode, and the two-argument constructor always selects song mode
 * whatever flag it is given. onCreate inflates the layout and places the window, then setupViews
 * attaches the adapter for the active mode and highlights the current speed or song from
 * AudioPlayManager. Tapping a row other than the highlighted one reports its index to the listener
 * and moves the highlight, and every tap closes the dialog. Each time the window gains focus, its
 * height is capped at 70% of the screen.
 */
package app.player;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.media.bean.SongInfo;

import app.audio2.AudioPlayManager;
import app.dialog3.SafeDialog;
import app.player.menu.PlayerMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlayerFunctionDialog extends SafeDialog implements AdapterView.OnItemClickListener {
    /**
     * This must be set with setListener before a row that is not highlighted gets tapped, because
     * onItemClick calls it without a null check.
     */
    public PlayerMenuListener listener;
    private TextView titleView;
    private ListView functionList;
    private TextView cancelView;
    /**
     * Only the adapter for the active mode is created in the constructor; the other stays null.
     */
    public PlayerMenuAdapter speedAdapter;
    public PlayerMenuAdapter songAdapter;

    private boolean speedMode = true;
    /**
     * This same list object is handed to songAdapter, and refreshSongs refills it in place instead
     * of replacing it.
     */
    private List<SongInfo> songs = new ArrayList<>();

    /**
     * findSpeedIndex maps the player's current speed to its position in this array.
     */
    public final float[] speeds = {1.0f, 1.25f, 1.5f, 2.0f};
    private WindowManager windowManager;
    private Context context;

    public PlayerFunctionDialog(Context context) {
        super(context);
        this.context = context;
        ScreenUtil2.getScreenHeight();

        speedMode = true;
        speedAdapter = new PlayerMenuAdapter(this.context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Matching is exact: a speed of 1.5f gives 2, and a speed outside the four values gives -1.
     */
    private int findSpeedIndex() {
        List<Float> dataList = new ArrayList<>();
        for (int i = 0; i < speeds.length; i++) {
            dataList.add(speeds[i]);
        }
        return dataList.indexOf(AudioPlayManager.getInstance().getSpeed());
    }

    /**
     * This must run after setContentView, since findViewById looks up views in the inflated
     * layout, which is why onCreate calls it last.
     */
    private void setupViews() {
        titleView = findViewById(R.id.title_tv);
        functionList = findViewById(R.id.funclist_lv);
        cancelView = findViewById(R.id.cancel_tv);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        if (speedMode) {
            titleView.setVisibility(View.GONE);
            functionList.setAdapter(speedAdapter);
            speedAdapter.setSelectedIndex(findSpeedIndex());
        } else {
            titleView.setVisibility(View.VISIBLE);
            functionList.setAdapter(songAdapter);
            // Loads the playlist and highlights the playing song before the list is shown.
            refreshSongs();
        }
        functionList.setOnItemClickListener(this);
    }

    public PlayerFunctionDialog(Context context, boolean songmode) {
        super(context);
        this.context = context;
        ScreenUtil2.getScreenHeight();

        speedMode = false;
        songAdapter = new PlayerMenuAdapter(this.context, songs);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    // Caps the dialog at 70% of the screen height.
    private void fitWindowHeight() {
        Window window = getWindow();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = window.getAttributes();
        // The decor view's height is known only after layout, which is why this is called from
        // onWindowFocusChanged rather than onCreate.
        int dialogHeight = window.getDecorView().getHeight();
        int screenHeight = displayMetrics.heightPixels;

        // For example, on a 2000 px screen the cap is 1400: a 1500 px dialog is cut to 1400, while
        // a 1200 px dialog keeps its wrap height.
        if (dialogHeight >= (int) (screenHeight * 0.7)) {
            p.height = (int) (screenHeight * 0.7);
        }
        window.setAttributes(p);
    }

    public void refreshSongs() {
        if (songAdapter != null) {
            songs.clear();
            songs.addAll(AudioPlayManager.getInstance().getPlayList());
            // When nothing is playing, the previous highlight is left unchanged. An index of -1 is
            // passed on if the current song is not in the list by equals.
            if (AudioPlayManager.getInstance().getCurrentSong() != null) {
                int index = songs.indexOf(AudioPlayManager.getInstance().getCurrentSong());
                songAdapter.setSelectedIndex(index);
            }
            songAdapter.notifyDataSetChanged();
        }
    }

    public void setListener(PlayerMenuListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_player_function, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(dialogView, layoutParams);

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);

        // Place the dialog at the bottom, spanning the screen width
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = windowManager.getDefaultDisplay().getHeight();
        lp.width = ScreenUtil2.getScreenWidth();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.onWindowAttributesChanged(lp);
        setupViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        if (speedMode) {
            // Tapping the already highlighted row sends no callback, but the dialog still closes.
            if (speedAdapter.getSelectedIndex() != index) {
                listener.onFunctionSelected(index);
                speedAdapter.setSelectedIndex(index);
            }
            dismiss();
        } else {
            if (songAdapter.getSelectedIndex() != index) {
                listener.onSongSelected(index);
                songAdapter.setSelectedIndex(index);
            }
            dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasfocus) {
        // Losing focus is ignored, and the height check runs again every time focus returns.
        if (!hasfocus) {
            return;
        }
        fitWindowHeight();
    }

    public interface PlayerMenuListener {
        void onSongSelected(int position);

        void onFunctionSelected(int functionIndex);
    }

}
