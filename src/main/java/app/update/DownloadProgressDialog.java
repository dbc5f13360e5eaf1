/*
 * Shows download progress as a bar, a bold percentage and a size line in MB. setTotal and
 * setProgress store the sizes and update the bar. The text views are refreshed through a Handler
 * created in onCreate, and scheduleUpdate keeps at most one refresh queued. setProgress moves the
 * bar only while the dialog is started, which the visible flag tracks.
 */
package app.update;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetec.zhidao.R;

import java.text.NumberFormat;

import app.dialog3.SafeDialog;

@SuppressWarnings("deprecation")
public class DownloadProgressDialog extends SafeDialog {

    private Context context;
    private boolean visible;
    private ProgressBar progressBar;
    private TextView percentView;
    private TextView sizeView;
    private int maxProgress = 100;

    private NumberFormat percentFormat;
    private String format;
    private Handler updateHandler;
    private double totalSize;
    private double downloadedSize;

    public DownloadProgressDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
        this.context = context;
        init();
    }

    private void init() {
        format = "%.2f";
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }

    private void scheduleUpdate() {
        // Skipping when a refresh is already pending merges bursts of progress calls into one text
        // update; before onCreate the handler is null and nothing is queued.
        if (updateHandler != null && !updateHandler.hasMessages(0)) {
            updateHandler.sendEmptyMessage(0);
        }
    }

    /**
     * set progress total size
     *
     * @param totalSize total size
     */
    public void setTotal(double totalSize) {
        this.totalSize = totalSize;
        // The bar exists only after onCreate, so a total set earlier is stored but the max of 100
        // is not applied here.
        if (progressBar != null) {
            progressBar.setMax(maxProgress);
            scheduleUpdate();
        }
    }

    /**
     * set progress current size
     *
     * @param downloadSize current position
     */
    public void setProgress(double downloadSize) {
        this.downloadedSize = downloadSize;
        if (visible) {
            // Update the progress bar
            double ratio = this.downloadedSize / totalSize;
            int progress = (int) (ratio * 100);
            progressBar.setProgress(progress);
            scheduleUpdate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created with no looper argument, the handler binds to the looper of the thread running
        // onCreate.
        updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (format != null) {
                    // E.g. 2.5 and 10 become "2.50/10.00MB"; any minus signs are stripped from the
                    // text.
                    String sizeInfo = String.format(format, downloadedSize) + "/" + String.format(format, totalSize);
                    sizeView.setText(sizeInfo.replace("-", "") + "MB");
                } else {
                    sizeView.setText("");
                }
                if (percentFormat != null) {
                    double ratio = downloadedSize / totalSize;
                    // The percent format has no fraction digits, so a ratio of 0.256 shows as a
                    // bold "26%".
                    SpannableString tmp = new SpannableString(percentFormat.format(ratio));
                    tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
                            tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    percentView.setText(tmp);
                } else {
                    percentView.setText("");
                }
            }
        };

        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_update_progress, null);
        progressBar = ((ProgressBar) view.findViewById(R.id.progressBar));
        percentView = ((TextView) view.findViewById(R.id.progress_percent));
        sizeView = ((TextView) view.findViewById(R.id.progress_number));
        setContentView(view);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
    }
}
