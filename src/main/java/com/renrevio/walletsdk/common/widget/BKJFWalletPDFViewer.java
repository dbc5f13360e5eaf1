/*
 * Shows a PDF as a vertical list of page images inside a scroll view. loadPdfUrl clears the list
 * and downloads the file through BKJFWalletRequest into a cache file named from the url's hash.
 * showPdf then renders every page to a bitmap as wide as the view and adds it as an ImageView. Any
 * failure (empty url, download error, unreadable file) replaces the content with one centred text
 * through showMessage. Each load starts from an empty list, so pages of an earlier file don't
 * stay.
 */
package com.renrevio.walletsdk.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevio.walletsdk.basicnetwork.response.FileCallback;
import com.renrevio.walletsdk.common.net.BKJFWalletRequest;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;

import java.io.File;

/**
 * Shows a PDF from a url: downloads it into the cache and draws its pages one under the other.
 */
public class BKJFWalletPDFViewer extends ScrollView {
    private final LinearLayout mPages;

    public BKJFWalletPDFViewer(Context context) {
        this(context, null);
    }

    public BKJFWalletPDFViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPages = new LinearLayout(context);
        mPages.setOrientation(LinearLayout.VERTICAL);
        addView(mPages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void loadPdfUrl(String pdfUrl) {
        mPages.removeAllViews();
        if (pdfUrl == null || pdfUrl.isEmpty()) {
            showMessage("文件地址为空");
            return;
        }
        // The same url always gives the same cache name, e.g. a url whose hashCode is -42 gives
        // wallet_pdf_42.pdf.
        File target = new File(getContext().getCacheDir(), "wallet_pdf_" + Math.abs(pdfUrl.hashCode()) + ".pdf");
        BKJFWalletRequest.downloadFile(getContext(), pdfUrl, "downloadPdf", new FileCallback(target) {
            @Override
            public void onSuccess(File file, Object action) {
                showPdf(file);
            }

            @Override
            public void onError(Object action, int code, String msg, String detail) {
                showMessage("文件加载失败");
            }
        });
    }

    private void showPdf(File file) {
        // try-with-resources closes the renderer and the descriptor even when a page fails.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            // Before layout the view's width is 0, so the screen width is used instead.
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // The height keeps the page's aspect ratio in integer maths, e.g. width 1080 and a
                // 612×792 page give 1080*792/612 = 1397; Math.max keeps it at least 1 pixel.
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                // Pages are drawn onto white, because a page with no background would otherwise
                // come out transparent.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage.
                page.close();
                ImageView pageView = new ImageView(getContext());
                pageView.setAdjustViewBounds(true);
                pageView.setImageBitmap(bitmap);
                mPages.addView(pageView);
            }
        } catch (Exception e) {
            BKJFWalletLog.e("showPdf: " + e.getMessage());
            showMessage("文件无法打开");
        }
    }

    private void showMessage(String text) {
        // Clears first so a message never sits under pages that were partly added.
        mPages.removeAllViews();
        TextView message = new TextView(getContext());
        message.setGravity(Gravity.CENTER);
        message.setText(text);
        mPages.addView(message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
