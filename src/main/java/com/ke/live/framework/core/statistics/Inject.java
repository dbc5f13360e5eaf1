/*
 * Factory methods that build the statistics uploaders from the application context rather than the
 * context passed in. Every call returns a new instance, and each UploadClient2 gets its own new
 * DataUploaderConfig.
 */
package com.ke.live.framework.core.statistics;

import android.content.Context;

import com.ke.live.framework.core.statistics.config.DataUploaderConfig;
import com.ke.live.framework.core.statistics.config.DataUploaderInterface;
import com.ke.live.framework.core.statistics.config.DigDataUploaderImpl;

import dorronor.upload.UploadClient2;

public class Inject {

    public static DataUploaderInterface provideDataUploader(Context context) {
        Context applicationContext = context.getApplicationContext();
        return new DigDataUploaderImpl(applicationContext);
    }

    public static UploadClient2 provideDorroNorUploaderClient(Context context) {
        Context applicationContext = context.getApplicationContext();
        return new UploadClient2(applicationContext, provideDataUploaderConfig());
    }

    static DataUploaderConfig provideDataUploaderConfig() {
        return new DataUploaderConfig();
    }
}
