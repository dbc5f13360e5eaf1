/*
 * Lets the user pick a day of logs, upload that day's log files, report the collected remote paths
 * and show the result. On create it builds the list of selectable days, queries today's logs when
 * any exist, and sets up a picker whose choice re-queries the log path, file list and record id
 * for the chosen day. An upload posts one task per file to a thread pool; each task adds its
 * remote path to a shared synchronized list. A separate thread then waits on a latch, reports the
 * paths with the record id and opens the result screen with the server's status code. The files,
 * latch and recordId fields are written by the query callbacks and read when upload is clicked.
 */
package com.ke.crashly.uploadView;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ke.crashly.globalinfo.R;
import com.ke.crashly.salvage.SalvageApi;
import com.ke.crashly.salvage.bean.ReportParamsBean;
import com.ke.crashly.uploadView.builder.OptionsPickerBuilder;
import com.ke.crashly.uploadView.listener.OnOptionsSelectListener;
import com.ke.crashly.uploadView.network.LjLogApi;
import com.ke.crashly.uploadView.network.bean.HttpsParams;
import com.ke.crashly.uploadView.utils.MultiClickUtil;
import com.ke.crashly.uploadView.utils.SharedPreferencesUtil;
import com.ke.crashly.uploadView.utils.StampUtil;
import com.ke.crashly.uploadView.view.OptionsPickerView;
import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.s3file.LJQS3HttpManager;
import com.cydetec.common.utils.threadpool.LJThreadPool;
import com.cydetec.ljlog.bean.FileBean;

import logcollect.LogCollector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;

import retrofit2.Response;

public class UploadOrShareLogActivity extends AppCompatActivity implements View.OnClickListener {
  private Button upload;
  private TextView tv_select_date;
  private ImageView shareView;
  private OptionsPickerView pvOptions;
  /**
   * options1Items and timeStamps are parallel lists: the picker's index picks the date label from
   * one and that day's start millis from the other.
   */
  private ArrayList<String> options1Items = new ArrayList<>();
  private ArrayList<Long> timeStamps = new ArrayList<>();
  private String TAG = UploadOrShareLogActivity.class.getName();
  private List<FileBean> files = new ArrayList<>();
  private static int code;
  /**
   * Synchronized because the upload tasks add to it from pool threads while the waiting thread
   * reads it.
   */
  List<ReportParamsBean.LogInfo> logPaths = Collections.synchronizedList(new ArrayList<ReportParamsBean.LogInfo>());
  /**
   * Replaced by each file query and again at the start of each upload.
   */
  private CountDownLatch latch;
  /**
   * Static, so the last fetched record id is shared by every instance and outlives this one.
   */
  private static String recordId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.globalinformation_activity_upload_or_share_log);
    initView();
    getOptionData();
    initOptionPicker();
  }

  private void initView() {
    tv_select_date = findViewById(R.id.tv_select_date);
    shareView = findViewById(R.id.image_share);
    upload = findViewById(R.id.btn_upload);
    upload.setOnClickListener(this);
    findViewById(R.id.btn_select_date).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.btn_upload){
      if(!MultiClickUtil.isMultiClick()){
        upLoadLogDate();
      }else{
        // Shown when MultiClickUtil reports a repeated click; no upload is started then.
        Toast.makeText(this, "正在上传日志文件，请不要重复上传", Toast.LENGTH_SHORT).show();
      }
    }else if (view.getId() == R.id.btn_select_date){
      selectLogDate();
    }
  }


  /**
   * The value from LogCollector.getUsedSize() is taken as the earliest day. Each day from that
   * date to today, inclusive, is added as a label and a midnight timestamp. For example, a start
   * two days before today yields three entries.
   */
  private void getOptionData() {
    long startTime = LogCollector.getUsedSize();
    long endTime = System.currentTimeMillis();
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    String startStr = format.format(new Date(startTime));
    String endStr =  format.format(new Date(endTime));

    // When logs exist, today is shown and its files are queried at once, so upload works without
    // opening the picker.
    if (!checkLogEmpty()){
      tv_select_date.setText(endStr);
      setFileInfomation(StampUtil.getDailyStartTime(getApplicationContext(),endTime,"GMT+8:00"),
              StampUtil.getDailyEndTime(getApplicationContext(),endTime,"GMT+8:00"));
    }
    Calendar calendar = Calendar.getInstance();
    try {
      // Parsing the formatted date string drops the time of day, so the loop starts at local
      // midnight.
      calendar.setTime(format.parse(startStr));
      long time = calendar.getTimeInMillis();
      // endStr is re-parsed on every pass. The loop stops once the next midnight passes today's
      // midnight.
      while (time <= format.parse(endStr).getTime()){
        timeStamps.add(time);
        options1Items.add(format.format(time));
        time = getDayUp(calendar);
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  /**
   * Also sets the UI state. With no logs it shows the empty text, hides share and makes upload
   * unclickable; otherwise it restores both. Returns true when there are no logs.
   */
  private boolean checkLogEmpty(){
    if (LogCollector.getUsedSize() == 0){
      tv_select_date.setText("暂无日志");
      shareView.setVisibility(View.INVISIBLE);
      upload.setClickable(false);
      return true;
    }
    shareView.setVisibility(View.VISIBLE);
    upload.setClickable(true);
    return false;
  }

  /**
   * Advances the calendar one day in place and returns the new millis. Calendar is lenient by
   * default, so setting day 32 of a 31-day month rolls over to the 1st of the next month.
   */
  public static long getDayUp(Calendar calendar) {
    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DATE) + 1);
    return calendar.getTimeInMillis();
  }


  private void initOptionPicker(){
    pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
      @Override
      public void onOptionsSelect(int options1, int option2, int options3, View v) {
        // options1 indexes both parallel lists.
        String tx = options1Items.get(options1).toString();
        tv_select_date.setText(tx);
        // Stores the chosen day's midnight under "time".
        SharedPreferencesUtil.setTime(getApplicationContext(),"time",timeStamps.get(options1));
        long recordStartTime = StampUtil.getDailyStartTime(getApplicationContext(),timeStamps.get(options1),"GMT+8:00");
        long recordEndTime = StampUtil.getDailyEndTime(getApplicationContext(),timeStamps.get(options1),"GMT+8:00");
        setFileInfomation(recordStartTime,recordEndTime);
      }
    }).setContentTextSize(20)
            .setDividerColor(Color.LTGRAY)
            .setSelectOptions(0,1)
            .setBgColor(Color.WHITE)
            .setTitleBgColor(0xeaeaea)
            .setCancelColor(0xFF057DFF)
            .setSubmitColor(0xFF057DFF)
            .setTextColorCenter(Color.LTGRAY)
            .isRestoreItem(true)
            .isCenterLabel(false)
            .setOutSideColor(0x0)
            .build();
    pvOptions.setPicker(options1Items);
  }


  private void selectLogDate(){
    if (!checkLogEmpty()){
      pvOptions.show();
    }
  }

  /**
   * Starts three queries: the day's log file path for sharing, the file list for upload, and the
   * record id. Their results are stored only inside the callbacks, so an upload uses whatever
   * values those callbacks last stored.
   */
  private void setFileInfomation(long recordStartTime,long recordEndTime){
    LogCollector.queryLogs(recordStartTime, recordEndTime, new LogCollector.ResultCallback2<String>() {
      @Override
      public void onResult(String filePath) {
        SharedPreferencesUtil.setPath(getApplicationContext(), "path", filePath);
      }
    });
    LogCollector.listLogFiles(recordStartTime, recordEndTime, new LogCollector.ResultCallback2<List<FileBean>>() {
      @Override
      public void onResult(List<FileBean> results) {
        // Replaces the list that the next upload will read.
        files = results;
        // the upload waits for at most six files
        latch = new CountDownLatch(files.size()>6?6:files.size());
      }
    });
    HttpsParams httpsParams = new HttpsParams(LJQCommonDataHelper.getInstance().getUdid()
            , LJQSysUtil.getPackageName(this), recordStartTime, recordEndTime
            ,2895279999999l,"android");
    LjLogApi.inite(httpsParams);
    LjLogApi.fetchConfigurationInfo(new LjLogApi.OnResultLisener() {
      @Override
      public void getResult(String result) {
        // An empty result leaves the previous recordId in place.
        if(!TextUtils.isEmpty(result)){
          recordId = result;
        }else{
          Log.e(TAG,"recordId为null");
        }
      }
    });

  }


  /**
   * Runs one upload task per file and waits, in a background thread, on a latch of this run until
   * the capped number of them have counted down.
   */
  private void upLoadLogDate() {
    if (files.size() > 0){
      logPaths.clear();
      // The count is capped at six. With ten files, all ten tasks are posted, but the wait ends
      // after any six have counted down, so paths added later are not waited for.
      latch = new CountDownLatch(files.size()>6?6:files.size());
      // Kept in a local so the tasks and the waiter share this run's latch even if a later query
      // or click replaces the field.
      final CountDownLatch waitLatch = latch;
      for(int i = 0;i < files.size(); i++){
        LJThreadPool.post(new LogUploadTask(i, waitLatch));
      }
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            waitLatch.await();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          // Reporting needs at least one uploaded path and a record id; otherwise only an error is
          // logged and no result screen opens.
          if (logPaths.size() > 0 && !TextUtils.isEmpty(recordId) ){
            SalvageApi.getInstance().reportState(new ReportParamsBean(recordId, 1, "上传成功",logPaths));
            SalvageApi.getInstance().setOnServerResposeLisener(new SalvageApi.ServerResposeLisener() {
              @Override
              public void OnResult(Response response) {
                // A null response is recorded as -1, which the result screen treats as failure
                // just like any code other than 200.
                if (response != null){
                  code = response.code();
                }else{
                  code = -1;
                }
                Intent intent = new Intent(UploadOrShareLogActivity.this, UploadResultActivity.class);
                intent.putExtra("success",code);
                startActivity(intent);
              }
            });
          }else if (logPaths.size() == 0){
            Log.e(TAG,"s3服务器返回失败");
          }else if (TextUtils.isEmpty(recordId)){
            Log.e(TAG,"recordId返回空");
          }
        }
      }).start();
    }else {
      Toast.makeText(this, "未检测到日志文件，请选择正确日志日期",Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Uploads one file synchronously on a pool thread and records its remote path with the file's
   * time span and info type 2.
   */
  private class LogUploadTask implements Runnable{
    private int fileIndex;
    private final CountDownLatch taskLatch;
    public LogUploadTask(int index, CountDownLatch taskLatch){
      fileIndex = index;
      this.taskLatch = taskLatch;
    }


    @Override
    public void run() {
      long logStartTime = files.get(fileIndex).mStartTime;
      long logEndTime = files.get(fileIndex).mEndTime;
      String nativePath = files.get(fileIndex).mNativePath;
      String s3Path = LJQS3HttpManager.getInstance(UploadOrShareLogActivity.this).syncUploadFile("salvageLog", MediaType.parse("text/plain;charset=UTF-8"), null, nativePath);
      ReportParamsBean.LogInfo logInfo = new ReportParamsBean.LogInfo(s3Path, logStartTime, logEndTime,2);
      // An empty remote path means nothing is added. contains() uses LogInfo.equals to skip an
      // entry that is already present.
      if(!TextUtils.isEmpty(s3Path) && !logPaths.contains(logInfo)){
        logPaths.add(logInfo);
      }
      // Counted down whether or not the upload succeeded, so a failed file still releases the
      // waiting thread.
      taskLatch.countDown();
    }
  }
}
