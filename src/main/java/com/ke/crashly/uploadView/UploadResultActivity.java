/*
 * Shows the outcome of a log upload from the HTTP status passed in the "success" extra, and closes
 * when its complete button is tapped.
 */
package com.ke.crashly.uploadView;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ke.crashly.globalinfo.R;

public class UploadResultActivity extends AppCompatActivity implements View.OnClickListener{
  ImageView imageView;
  TextView tv;
  String TAG = UploadResultActivity.class.getName();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.globalinformation_upload_success);
    initView();
    // A missing extra defaults to -1. Any code other than 200 swaps in the failure image and text;
    // for 200 the layout's own success image and text stay.
    int code = getIntent().getIntExtra("success",-1);
    if (code != 200){
      imageView.setImageDrawable(getResources().getDrawable(R.drawable.globalinformation_failure));
      tv.setText("日志上传失败");
      Log.e(TAG,"日志上传海神服务器失败");
    }else {
      Log.d(TAG,"日志上传海神服务器成功");
    }
  }



  private void initView() {
    View complete = findViewById(R.id.btn_logupload_complete);
    complete.setOnClickListener(this);
    imageView = findViewById(R.id.image_success);
    tv = findViewById(R.id.tv_logupload_result);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_logupload_complete){
      finish();
    }
  }
}
