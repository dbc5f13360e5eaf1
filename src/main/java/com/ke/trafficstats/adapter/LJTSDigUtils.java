/*
 * Turns captured request records into database rows and moves them through upload: a summary row
 * of type "netstats" for each record and, when feedback is enabled, a "netstats_detail" row that
 * also carries headers and raw bodies. uploadData saves on a pool thread and then starts the
 * "netstats" upload. asyncReUploadFeedbackData later bundles pending detail rows into one S3 file,
 * rewrites the rows to point at that file without their bulky fields, and then starts the detail
 * upload. Header and body text come from the detail beans that LJTSUploadManager keeps by request
 * id.
 */
package com.ke.trafficstats.adapter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.bean.LJQDigNetBean;
import com.ke.httpserver.database.LJQDbUtils;
import com.ke.httpserver.upload.LJQDigNetBeanFactory;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.trafficstats.LJTrafficStats;
import com.ke.trafficstats.bean.LJTSBean;
import com.ke.trafficstats.bean.LJTSBizBodyBean;
import com.ke.trafficstats.bean.LJTSContextBean;
import com.ke.trafficstats.bean.LJTSDetailBean;
import com.ke.trafficstats.bean.LJTSHttpBean;
import com.ke.trafficstats.core.LJTSResponseHelper;
import com.ke.trafficstats.core.LJTSUploadManager;
import com.ke.trafficstats.s3file.LJS3HttpManager;
import com.ke.trafficstats.util.LJTSLog;
import com.ke.trafficstats.util.LJTSStringUtils;
import com.cydetec.common.utils.threadpool.LJThreadPool;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

public class LJTSDigUtils {

    /**
     * Returns true when the url contains any configured ignored-body fragment as a plain
     * substring; a null list means nothing is ignored. The url must be non-null whenever the list
     * is non-null.
     */
    public static boolean ignoreBodyUrl(String url) {
        List<String> ignoreBodyUrls = LJTSUploadManager.getInstance().getIgnoredBodyUrls();
        if (ignoreBodyUrls != null) {
            for (String item : ignoreBodyUrls) {
                if (url.contains(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches the same way as ignoreBodyUrl, but against the ignored-record list; syncSaveData
     * uses it to drop a record's detail row.
     */
    public static boolean ignoreRecordUrl(String url) {
        List<String> ignoreRecordUrls = LJTSUploadManager.getInstance().getIgnoredRecordUrls();
        if (ignoreRecordUrls != null) {
            for (String item : ignoreRecordUrls) {
                if (url.contains(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true for any non-empty type that starts with none of the five listed prefixes. For
     * example "image/png" gives true, while "application/json; charset=utf-8" gives false because
     * only the prefix is compared; null or empty gives false.
     */
    public static boolean ignoreContentType(String contentType) {
        if(LJTSStringUtils.isEmpty(contentType)) {
            return false;
        }
        if(contentType.startsWith("application/json") || contentType.startsWith("application/octet-stream")
                || contentType.startsWith("text/html") || contentType.startsWith("text/plain")
                || contentType.startsWith("text/json")) {
            return false;
        }

        return true;
    }

    /**
     * Saves a batch and uploads it in the background; it returns at once, and the save and upload
     * run later on LJThreadPool.
     */
    public static void uploadData(final List<LJTSBean> netBeans) {
        try {
            // Only checks that the upload module can be obtained; any Throwable, including a
            // linkage error, ends the call before anything is saved.
            LJQUploadUtils.getInstance();
        }
        catch (Throwable e) {
            LJTSLog.w("LJTSDigUtils >> uploadData e:" + e.toString());
            return;
        }
        if (netBeans == null || netBeans.isEmpty()) {
            return;
        }
        LJTSLog.i("LJTSDigUtils >> uploadData flush cache netBeans.size:" + netBeans.size());
        // The list is copied so later changes to the caller's list do not affect the queued save,
        // but the bean objects are shared and syncSaveData changes them.
        final List<LJTSBean> tmpNetBeans = new ArrayList(netBeans);
        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                syncSaveData(tmpNetBeans);
                // The upload is started only when the database still holds "netstats" rows that
                // are not yet uploaded, counting rows from earlier batches too.
                long counts = LJQDbUtils.queryNotUploadedCount("netstats");
                if (counts > 0) {
                    LJQUploadUtils.getInstance().uploadLJQDataByType("netstats");
                }
            }
        });
    }

    /**
     * Runs on the calling thread. A failure inside one record's block drops only that row; the
     * outer catch covers the two bulk saves.
     */
    public static void syncSaveData(final List<LJTSBean> netBeans) {
        if (netBeans == null || netBeans.isEmpty()) {
            return;
        }
        LJTSLog.i("syncSaveData >> flush cache netBeans.size:" + netBeans.size());
        try {

            List<LJQDBBean> normalBeans = new ArrayList<>();
            List<LJQDBBean> detailBeans = new ArrayList<>();
            Gson gson = new Gson();
            LJQDBBean parentDBBean = null;
            for (LJTSBean netBean : netBeans) {
                try {
                    // Copies each request's business error info from its detail bean into the
                    // response, so the summary row carries it.
                    for (LJTSHttpBean bean : netBean.http) {
                        LJTSDetailBean detail = LJTSUploadManager.getInstance().getDetailBean(
                                bean.requestId);
                        if(detail != null) {
                            LJTSBizBodyBean bizBodyBean = detail.respBodyBaseInfo;
                            LJTSResponseHelper.fillTrafficErrorBean(bean.response,
                                    bizBodyBean);
                        }
                    }

                    // This serialization happens before headers and raw bodies are copied in
                    // below, so the summary row leaves them out and the detail row includes them.
                    String netJson = gson.toJson(netBean);
                    JsonArray jsonar = new JsonArray();
                    jsonar.add(new JsonParser().parse(netJson).getAsJsonObject());

                    // generate normal auto-uploading dbbean
                    LJQDBBean bean1 = LJQDBBean.newInstance("netstats",
                            jsonar.toString());
                    parentDBBean = bean1;
                    // The tag follows the first request's ishit flag ("1" or "0"); an empty http
                    // list throws here and that record gets no summary row.
                    bean1.recordTag = netBean.http.get(0).ishit ? "1" : "0";
                    LJTSContextBean contextBean = netBean.context;
                    if (contextBean != null) {
                        bean1.sid = contextBean.sid;
                    }
                    normalBeans.add(bean1);
                }
                catch (Throwable e) {
                    e.printStackTrace();
                    LJTSLog.w("syncSaveData >> exception:" + e.toString());
                }

                // With feedback disabled, or no http list, only the summary row is kept.
                if (!LJTrafficStats.isFeedbackEnabled()) {
                    continue;
                }

                if (netBean.http == null) {
                    continue;
                }

                // skip the detail record if any request has an ignored content type or url
                boolean ignore = false;
                for (LJTSHttpBean tmpBean : netBean.http) {
                    if (tmpBean.response != null && ignoreContentType(tmpBean.response.contentType)) {
                        ignore = true;
                        break;
                    }

                    if (tmpBean.request != null && tmpBean.request.url != null
                            && ignoreRecordUrl(tmpBean.request.url)) {
                        ignore = true;
                        break;
                    }
                }

                if (ignore) {
                    continue;
                }

                try {
                    // generate body&header detail dbbean
                    LJQDBBean detailBean = LJQDBBean.newInstance(parentDBBean);
                    detailBean.type = "netstats_detail";

                    for (LJTSHttpBean bean : netBean.http) {
                        LJTSDetailBean detail = LJTSUploadManager.getInstance().getDetailBean(
                                bean.requestId);
                        if(detail == null) {
                            continue;
                        }
                        // Writes the header maps and raw bodies into the shared bean itself;
                        // requests with no detail bean keep what they had.
                        bean.request.header = detail.reqHeader;
                        if (bean.request.body != null) {
                            bean.request.body.rawbody = detail.reqBody;
                        }
                        bean.response.header = detail.respHeader;
                        if (bean.response.body != null) {
                            bean.response.body.rawbody = detail.respBody;
                        }
                    }
                    String netJson = gson.toJson(netBean);
                    JsonArray jsonar = new JsonArray();
                    jsonar.add(new JsonParser().parse(netJson).getAsJsonObject());

                    detailBean.listJson = jsonar.toString();
                    detailBean.recordTag = "0";
                    LJTSContextBean contextBean = netBean.context;
                    if (contextBean != null) {
                        detailBean.sid = contextBean.sid;
                    }
                    detailBeans.add(detailBean);
                }
                catch (Throwable e) {
                    e.printStackTrace();
                    LJTSLog.w("syncSaveData exception1:" + e.toString());
                }
            }
            // Both lists are saved even when empty, the summary rows first.
            LJQUploadUtils.getInstance().syncBulkSaveDBBean("netstats", normalBeans);
            LJQUploadUtils.getInstance().syncBulkSaveDBBean("netstats_detail", detailBeans);
        }
        catch (Throwable e) {
            LJTSLog.release_w("syncSaveData exception:" + e.toString());
        }
    }

    /**
     * Works on detail rows not yet sent to S3: uploads them as one file and then starts the upload
     * of "netstats_detail". With no pending rows the upload starts at once; if the file upload
     * fails, the rows stay pending for a later call.
     */
    public static void asyncReUploadFeedbackData() {
        try {
            LJQUploadUtils.getInstance();
        }
        catch (Throwable e) {
            LJTSLog.release_w("reUpload feedback data, e:" + e.toString());
            return;
        }

        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                List<LJQDBBean> list = LJQDbUtils.queryNotUploadedS3DataByType(
                        "netstats_detail");
                if (list == null || list.isEmpty()) {
                    LJTSLog.release_i("reupload feedback data, no data need to upload s3, so directly trigger upload to dig.");
                    LJQUploadUtils.getInstance().uploadLJQDataByType("netstats_detail");
                    return;
                }

                // A null or empty url counts as failure, and then the rows are not rewritten and
                // no upload is started.
                String fileurl = syncUploadS3Data(list);
                if (!TextUtils.isEmpty(fileurl)) {
                    syncUpdateWhenS3UploadSuccess(list, fileurl);
                    LJQUploadUtils.getInstance().uploadLJQDataByType("netstats_detail");
                }
                else {
                    LJTSLog.release_i("reUpload feedback data, upload s3 failed. wait next time.");
                }
            }
        });
    }

    /**
     * Merges the rows into one LJQDigNetBean and serializes it as JSON into a text file named
     * "netdetail" plus the current milliseconds and ".txt". Returns the url from LJS3HttpManager,
     * or null on empty input or a JSON error.
     */
    public static String syncUploadS3Data(List<LJQDBBean> list) {
        if (list == null || list.isEmpty()) {
            LJTSLog.release_i("syncUploadS3Data >> input data is null !");
            return null;
        }
        LJQDigNetBean bean = LJQDigNetBeanFactory.inflateToDigNetBean(
                "netstats_detail", list);
        try {
            // listJson is parsed into a real JsonArray so Gson writes it as nested JSON rather
            // than as one quoted string.
            bean.list = new JsonParser().parse(bean.listJson).getAsJsonArray();
        }
        catch (Throwable e) {
            LJTSLog.release_w("syncUploadS3Data >> Jsonparser exception:" + e.toString());
            return null;
        }

        String json;
        try {
            json = new Gson().toJson(bean);
        }
        catch (Throwable e) {
            LJTSLog.release_w("syncUploadS3Data >> gson exception:" + e.toString());
            return null;
        }
        String filename = "netdetail" + System.currentTimeMillis() + ".txt";
        String fileurl = LJS3HttpManager.getInstance().syncUploadFile(
                MediaType.parse("text/plain;charset=UTF-8"), filename, json);
        return fileurl;
    }

    /**
     * Collects every row id and marks them all in one call with -1 and tag "1"; empty input only
     * logs.
     */
    public static void syncUpdateWhenS3UploadFailure(List<LJQDBBean> list) {
        if (list == null || list.isEmpty()) {
            LJTSLog.i("syncUploadS3Data >> input data is null !");
            return;
        }

        long[] ids = new long[list.size()];
        int i = 0;
        for (LJQDBBean bean : list) {
            ids[i] = bean.id;
            i++;
        }

       LJQUploadUtils.getInstance().updateUploadRecordFlagById("netstats_detail",
               ids, -1, "1");
    }

    /**
     * Rewrites each row to point at the uploaded file: the url goes into the row and into its
     * context, and headers and raw bodies are cleared because the file already holds them. Rows
     * are then marked not uploaded with tag "1" and updated in bulk.
     */
    public static void syncUpdateWhenS3UploadSuccess(List<LJQDBBean> list, String fileurl) {
        if (list == null || list.isEmpty() || TextUtils.isEmpty(fileurl)) {
            LJTSLog.i("syncUpdateWhenS3UploadSuccess >> input data is null !");
            return;
        }

        Gson gson = new Gson();
        for (LJQDBBean item : list) {
            try {
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(item.listJson).getAsJsonArray();
                // Only the first array element is read, matching the one-element arrays that
                // syncSaveData writes.
                LJTSBean netBean = gson.fromJson(jsonArray.get(0), LJTSBean.class);
                item.s3filepath = fileurl;
                netBean.context.s3filepath = fileurl;

                // headers and raw bodies are already in the uploaded file
                if (!netBean.http.isEmpty()) {
                    for (LJTSHttpBean tmpBean : netBean.http) {
                        tmpBean.request.header = null;
                        if (tmpBean.request.body != null) {
                            tmpBean.request.body.rawbody = null;
                        }
                        tmpBean.response.header = null;
                        if (tmpBean.response.body != null) {
                            tmpBean.response.body.rawbody = null;
                        }
                    }
                }
                String netJson = gson.toJson(netBean);
                JsonArray jsonar = new JsonArray();
                jsonar.add(new JsonParser().parse(netJson).getAsJsonObject());
                item.listJson = jsonar.toString();
                // Reset to 0 so the following "netstats_detail" upload picks the row up again, now
                // in its smaller form.
                item.isUpload = 0;
                item.recordTag = "1";
            }
            catch (Throwable e) {
                LJTSLog.release_w("syncUpdateWhenS3UploadSuccess e:" + e.toString());
            }
        }

        // The whole list is written back, including any row whose rewrite threw and so kept its
        // old JSON.
        LJQUploadUtils.getInstance().updateBulkDataByType("netstats_detail", list);
    }
}
