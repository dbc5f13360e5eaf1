/*
 * Holds per-page frame-rate results keyed by an activity hash string and sends them off in
 * batches. PageFpsWatcher stores merged results here through put and reads earlier ones back
 * through query. FPSMonitor uses isBacktoForeground to tell whether a page already has saved data.
 */
package shell.com.performanceprofiler.core.fps;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import shell.com.performanceprofiler.model.PerformanceDigNetBean;
import shell.com.performanceprofiler.model.fps.PagePerformanceInfo;
import shell.com.performanceprofiler.upload.UploadClient;
import shell.com.performanceprofiler.utils.DigBeanTransUtil;
import shell.com.performanceprofiler.utils.LogX;

/**
 *
 * Page FPS资料管理
 */
public class FPSInfoManager {

    /**
     * A batch is uploaded once the map holds more than this many keys.
     */
    private static final int UPLOAD_SIZE = 5;

    /**
     * The map is static and shared by every caller, and it is emptied after each upload.
     */
    private static HashMap<String, PagePerformanceInfo> pages = new HashMap<>();

    /**
     * True when data was already saved under this key, which FPSMonitor takes to mean the page has
     * come back to the foreground.
     */
    public static boolean isBacktoForeground(String key) {
        LogX.d("CZC","isBacktoForeground :  "  + key );
        return pages.containsKey(key);
    }

    public static void put(String key, PagePerformanceInfo info) {
        LogX.d("CZC","put :  "  +key);
        pages.put(key,info);
        // For example, storing a sixth distinct key makes the size 6, which is more than 5, so all
        // six entries are uploaded and cleared.
        if(pages.size() > UPLOAD_SIZE) {
            uploadData();
        }
    }

    public static PagePerformanceInfo query(String key) {
        return pages.get(key);
    }

    private static void uploadData() {
        PerformanceDigNetBean bean = DigBeanTransUtil.fpsBeanTransToDigBean(new ArrayList<PagePerformanceInfo>(pages.values()));
        // Every entry is turned into one bean and sent as a single JSON string.
        UploadClient.upload(new Gson().toJson(bean));
        pages.clear();
    }
}
