/*
 * Debug screen that joins a CMQ topic on creation, logs incoming messages, and leaves the topic on
 * destruction. Two buttons send messages to that topic: a fixed text string as type -1, and the
 * launcher icon as type -2. The icon is first written as a JPEG to external storage, and its local
 * path is what gets sent. Both messages go through buildCmqMsg, which stamps the shared topic and
 * current time and attaches a small attribute map serialized to JSON. Send results are ignored;
 * only the enter and quit outcomes reach the log.
 */
package com.cydetec.zhidao.debug.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.cmq.Cmq;
import com.cydetec.sdk.cmq.bean.CmqException;
import com.cydetec.sdk.cmq.bean.CmqMsgAttrBean;
import com.cydetec.sdk.cmq.bean.CmqMsgBean;
import com.cydetec.sdk.cmq.itf.CallBackListener;
import com.cydetec.sdk.cmq.itf.CmqMsgListener;
import com.cydetec.sdk.cmq.marswrapper.BaseCmdResponse;
import com.cydetec.sdk.cmq.net.response.CmqMsgSendResponse;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.ProjectActivity;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.common.util.logutils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CmqTestActivity extends ProjectActivity {

    private TextView mTextSendBtn;
    private TextView mPicSendTv;
    /**
     * Topic id used by enter, send and quit, and returned by both listeners' getTopicId, so
     * changing it here moves all of them together.
     */
    private long topic = 200;


    @Override
    protected void initDefaultTitleBar(DefaultTitleBarStyle defaultTitleBarStyle) {
        super.initDefaultTitleBar(defaultTitleBarStyle);
        defaultTitleBarStyle.setTitleTextView("CMQ测试");
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmq);
        mTextSendBtn = findView(R.id.send_text_tv);
        mPicSendTv = findView(R.id.send_picture_tv);

        // Joins the topic before either send button can be tapped; received messages and the join
        // outcome only reach the log.
        Cmq.getInstance().enterCmq(topic, new CmqMsgListener() {
            @Override
            public long getTopicId() {
                return topic;
            }

            @Override
            public void onCmqMsgUpdated(CmqMsgBean cmqMsgBean) {
                LogUtil.log.d("CMQ RECEIVE NEW MESSAGE: "+ cmqMsgBean.msg_payload);
            }
        }, new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {
                LogUtil.log.d("enterCmq success");
            }

            @Override
            public void onError(CmqException error) {
                LogUtil.log.d("enterCmq fail");
            }
        });

        mTextSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  // message type -1: text
                  Cmq.getInstance().sendCmqMsg(buildCmqMsg("hello  text message",-1),new CallBackListener<CmqMsgSendResponse>() {
                      @Override
                      public void onResponse(CmqMsgSendResponse cmqMsgSendResponse) {

                      }

                      @Override
                      public void onError(CmqException e) {

                      }
                  });
            }
        });
        mPicSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decodes the launcher icon and writes it to disk; the payload is the resulting
                // file path, not the image bytes.
                Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                String localPath = saveImageToGallery(b);
                LogUtil.log.d("imgpath = " + localPath);
                // message type -2: image
                Cmq.getInstance().sendCmqMsg(buildCmqMsg(localPath,-2),new CallBackListener<CmqMsgSendResponse>() {
                    @Override
                    public void onResponse(CmqMsgSendResponse cmqMsgSendResponse) {

                    }

                    @Override
                    public void onError(CmqException e) {

                    }
                });
            }
        });

    }

    /**
     * Builds a message for the shared topic stamped with the current time; the first argument is
     * the payload. For example, ("hello  text message", -1) gives topic 200, type -1, that text as
     * payload, and attribute JSON built from the single entry port=cmq.
     */
    private CmqMsgBean buildCmqMsg(String cmqMsgSendResponse,int type){
        Map<String,String> attrs = new HashMap<>();
        attrs.put("port","cmq");
        CmqMsgAttrBean cmqMsgAttrBean = new CmqMsgAttrBean(attrs);
        return new CmqMsgBean(topic,System.currentTimeMillis(),
                type,cmqMsgSendResponse, GsonFactoryUtil.getInstance().toJson(cmqMsgAttrBean));
    }

    /**
     * Writes the bitmap as a JPEG into a dearxy folder at the external storage root and returns
     * the file's path.
     */
    public String saveImageToGallery(Bitmap bitmap) {
        String savePath;
        File filePath = Environment.getExternalStorageDirectory();
        savePath = filePath.getAbsolutePath() + File.separator + "dearxy";
        File fp = new File(savePath);
        // Creates only this one folder level; the storage root must already exist.
        if (!fp.exists()) {
            fp.mkdir();
        }
        // Millisecond timestamp names keep files from successive taps apart.
        String fileName =  System.currentTimeMillis() + ".jpg";
        File file = new File(fp, fileName);
        boolean result = false;
        try {
            FileOutputStream fout = new FileOutputStream(file);
            // Quality 60 of 100; compress reports success in result.
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fout);
            fout.flush();
            fout.close();
            Uri uri = Uri.fromFile(file);
            // Asks the media scanner to index the new file so it shows up in gallery apps.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e1) {
            // An IOException skips the scan broadcast, but the path is still returned below.
            e1.printStackTrace();
        }
        if (result){
            return file.getPath();
        }else{
            return file.getPath();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the same topic after the base teardown; this listener ignores messages, and only
        // the quit outcome is logged.
        Cmq.getInstance().quitCmq(topic, new CmqMsgListener() {
            @Override
            public long getTopicId() {
                return topic;
            }

            @Override
            public void onCmqMsgUpdated(CmqMsgBean cmqMsgBean) {

            }

        }, new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {
                LogUtil.log.d("quitCmq success");
            }

            @Override
            public void onError(CmqException error) {
                LogUtil.log.d("quitCmq fail");
            }
        });
    }
}
