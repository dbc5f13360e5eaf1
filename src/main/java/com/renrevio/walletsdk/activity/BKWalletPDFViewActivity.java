/*
 * Shows a PDF in the wallet. The PDF URL and header title are read from intent extras under the
 * two key constants and passed to the header and the PDF viewer when the view is initialised.
 */
package com.renrevio.walletsdk.activity;

import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.common.base.BKJFWalletBaseActivity;
import com.renrevio.walletsdk.common.widget.BKJFWalletPDFViewer;

/**
 * 支持打开PDF
 */
public class BKWalletPDFViewActivity extends BKJFWalletBaseActivity {
    /**
     * Callers must put the URL and title under these keys.
     */
    public static final String H5_OPEN_PDF_URL = "h5_open_pdf_url";
    public static final String H5_OPEN_PDF_TITLE = "h5_open_pdf_title";
    private BKJFWalletPDFViewer mPDFView;
    private String mPdfUrl;
    private String mPdfTitle;

    @Override
    protected void onInitView() {
        mPDFView = findViewById(R.id.bkjf_wallet_pdf_view);
        initData();
    }

    private void initData() {
        // An absent extra comes back as null and is passed on unchanged to the header and viewer.
        mPdfUrl = getIntent().getStringExtra(H5_OPEN_PDF_URL);
        mPdfTitle = getIntent().getStringExtra(H5_OPEN_PDF_TITLE);
        getHeaderTitle().setText(mPdfTitle);
        mPDFView.loadPdfUrl(mPdfUrl);
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected int setContentViewBody() {
        return R.layout.bkjf_wallet_activity_pdf_view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isNeedHeader() {
        return super.isNeedHeader();
    }
}
