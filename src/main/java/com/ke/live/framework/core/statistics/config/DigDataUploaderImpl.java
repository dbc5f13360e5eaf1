/*
 * Adapts DataUploaderInterface to UploadClient2. The client is built once from a
 * DataUploaderConfig, so every report uses that config's cache and server settings.
 */
package com.ke.live.framework.core.statistics.config;

import android.content.Context;

import dorronor.upload.UploadClient2;

/** Uploads the live statistics through the app's dig upload client (cached batches, or at once). */
public class DigDataUploaderImpl implements DataUploaderInterface {

    private final UploadClient2 client;

    public DigDataUploaderImpl(Context context) {
        // Delayed and immediate reports share this one client.
        client = new UploadClient2(context, new DataUploaderConfig());
    }

    @Override
    public void delayReportData(String data) {
        client.cacheThenUpload(data);
    }

    @Override
    public void reportData(String data) {
        client.upload(data);
    }
}
