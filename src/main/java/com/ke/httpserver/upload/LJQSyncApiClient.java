/*
 * Uploads stored report rows synchronously, on the calling thread. It reads rows by type from
 * LJQDbUtils, builds beans through LJQDigNetBeanFactory and posts them with LJQApiService. It then
 * updates the database: on success crash rows are flagged 1 and other rows deleted, and on failure
 * every id is flagged -1. LJQUploadManager runs these calls on its executor.
 */
package com.ke.httpserver.upload;

import android.text.TextUtils;

import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.bean.LJQDigNetBean;
import com.ke.httpserver.database.LJQDbUtils;
import com.ke.httpserver.database.LJQInfoType;

import java.util.List;

import okhttp3.Interceptor;

// 本地处理upload
public class LJQSyncApiClient {
    protected LJQApiService mApiService;

    public LJQSyncApiClient() {
        mApiService = new LJQApiService(null);
    }

    public LJQSyncApiClient(List<Interceptor> interceptors) {
        mApiService = new LJQApiService(interceptors);
    }

    /**
     * Success means only that syncPostUploadEvent returned non-null; the response content is not
     * checked. A null bean or service gives false without a request.
     */
    public boolean syncPostUpload(String url, LJQDigNetBean infoBean) {
        if (mApiService != null && infoBean != null) {
            boolean isSent = false;

            if (mApiService.syncPostUploadEvent(url, infoBean) != null) {
                isSent = true;
            }

            LJQTools.i("syncPostUpload>>isSent:" + isSent + ";infoBean:" + infoBean.cydetec_base_framework);
            return isSent;
        }
        return false;
    }


    public boolean syncUploadByType(@LJQInfoType String eventType) {
        List<LJQDBBean> infos = LJQDbUtils.getUploadDataByType(eventType);
        if (LJQTools.isEmpty(infos)) {
            return false;
        }

        // These five types go up as one batched request. All other types are sent one request per
        // row.
        boolean isTrans = "netstats".equals(eventType) || "basic".equals(eventType) || "netstats_detail".equals(eventType) || "custom_event".equals(eventType) || "new_custom_event".equals(eventType);
        int successCount = 0;
        if (isTrans) {
            // One bean holds all the ids, so a single failed post flags every row in the batch -1.
            LJQDigNetBean uploadInfoBean = LJQDigNetBeanFactory.inflateToDigNetBean(eventType, infos);
            boolean isSucceed = syncPostUpload(uploadInfoBean.url, uploadInfoBean);
            updateDBStateAfterUpload(uploadInfoBean, isSucceed);

            if (isSucceed) {
                return true;
            } else {
                return false;
            }
        } else {
            // 其余类型逐条转换后上报
            for (LJQDBBean dbBean : infos) {
                // Each row is routed by its own type. The method returns true only if every row
                // succeeded. For example, with 3 rows of which 2 succeed it returns false, yet
                // those 2 rows have already been deleted or flagged.
                LJQDigNetBean uploadInfoBean = LJQDigNetBeanFactory.inflateToDigNetBean(dbBean);
                boolean isSucceed = syncPostUpload(uploadInfoBean.url, uploadInfoBean);
                updateDBStateAfterUpload(uploadInfoBean, isSucceed);

                if (isSucceed) {
                    successCount++;
                }
            }

            if (successCount == infos.size()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The factory result is read without a null check, so infos must be non-empty and eventType
     * must be a type the factory handles.
     */
    public boolean syncUploadNetworkDatas(@LJQInfoType String eventType, List<LJQDBBean> infos) {
        LJQDigNetBean uploadInfoBean = LJQDigNetBeanFactory.inflateToDigNetBean(eventType, infos);
        boolean isSucceed = syncPostUpload(uploadInfoBean.url, uploadInfoBean);
        updateDBStateAfterUpload(uploadInfoBean, isSucceed);
        return isSucceed;
    }

    // 根据上报结果更新数据库状态
    public void updateDBStateAfterUpload(LJQDigNetBean dataBean, boolean success) {
        if (dataBean == null) {
            return;
        }

        if (success) {
            // 如果是crash，则只更新数据库中的上传标记为成功
            if (TextUtils.equals("crash", dataBean.type)) {
                // Crash rows stay in the database with upload flag 1, while anr and all other
                // types are deleted by id.
                LJQUploadUtils.getInstance().updateUploadFlagById("crash", dataBean.ids, 1);
            } else {
                // 上报成功的，根据id，删除DB中的数据
                LJQDbUtils.deleteLJQInfos(dataBean.type, dataBean.ids);
            }
        } else {
            // A failed upload marks all ids in the bean with flag -1, whatever the type.
            LJQUploadUtils.getInstance().updateUploadFlagById(dataBean.type, dataBean.ids, -1);
        }
    }
}
