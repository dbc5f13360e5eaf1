/*
 * A custom title bar made of an inflated layout with a back button, a title and a share button.
 * The constructors chain down to the three-argument one, which first reads the XML attributes into
 * fields and only then inflates the layout and applies them, so initView depends on getConfig
 * having run. Clicking back finishes the hosting Activity. Clicking share sends the file whose
 * path is stored in shared preferences under "path" through a system chooser, or shows a toast
 * when no path is stored.
 */
package com.ke.crashly.uploadView;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ke.crashly.globalinfo.R;
import com.ke.crashly.uploadView.utils.SharedPreferencesUtil;

import java.io.File;

public class TopBarView  extends RelativeLayout implements View.OnClickListener {
  private String TAG = TopBarView.class.getName();
  private ImageView backView;
  private TextView titleView;
  private ImageView rightView;

  private String titleTextStr;
  private int titleTextColor;
  private boolean hasTitleColor;

  private Drawable leftImage;
  private Drawable rightImage;

  public TopBarView(Context context) {
    this(context,null);
  }

  public TopBarView(Context context, AttributeSet attributeSet){
    this(context,attributeSet,0);
  }

  public TopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context,attrs,defStyleAttr);
    getConfig(context,attrs);
    initView(context);
  }

  /**
   * Only attributes actually set in XML are visited, so hasTitleColor becomes true only when
   * titleColor was given. An unset color leaves the layout's own text color.
   */
  private void getConfig(Context context, AttributeSet attrs) {
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopBarView);
    int count = ta.getIndexCount();
    for(int i = 0;i < count;i++){
      int index = ta.getIndex(i);
      if(index == R.styleable.TopBarView_titleText){
        titleTextStr = ta.getString(R.styleable.TopBarView_titleText);
      }else if(index == R.styleable.TopBarView_titleColor){
        titleTextColor = ta.getColor(index,0xFF000000);
        hasTitleColor = true;
      }else if(index == R.styleable.TopBarView_leftBtn){
        leftImage = ta.getDrawable(R.styleable.TopBarView_leftBtn);
      }else if(index == R.styleable.TopBarView_rightBtn){
        rightImage = ta.getDrawable(R.styleable.TopBarView_rightBtn);
      }
    }
    // Returns the TypedArray to the framework; it must not be read after this.
    ta.recycle();
  }


  private void initView(final Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Because attachToRoot is true, the layout's views become children of this RelativeLayout, and
    // the returned view is this view itself.
    View view = inflater.inflate(R.layout.globalinformation_upload_topbar,this,true);
    backView = view.findViewById(R.id.image_back);
    titleView = view.findViewById(R.id.text_title);
    rightView = view.findViewById(R.id.image_share);

    backView.setOnClickListener(this);
    rightView.setOnClickListener(this);

    if(leftImage!=null){
      backView.setImageDrawable(leftImage);
    }

    if(rightImage!=null){
      rightView.setImageDrawable(rightImage);
    }

    // The title color is applied only together with a title text; a color set without a title has
    // no effect.
    if(titleTextStr!=null){
      titleView.setText(titleTextStr);
      if(hasTitleColor){
        titleView.setTextColor(titleTextColor);
      }
    }
  }


  @Override
  public void onClick(View v) {
    int id = v.getId();
    Context context = v.getContext();
    if (id == R.id.image_back){
      // A wrapper that is not itself an Activity is unwrapped one level, and its base context is
      // cast to Activity. A context that is not a ContextWrapper is ignored.
      if (context instanceof ContextWrapper) {
        if (context instanceof Activity) {
         ((Activity) context).finish();
        } else {
          Activity activity = (Activity) ((ContextWrapper) context).getBaseContext();
          activity.finish();
        }
      }

    }else if (id == R.id.image_share){
      String path = SharedPreferencesUtil.getPath(context, "path");
      if (!TextUtils.isEmpty(path)){
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
          uri = FileProvider.getUriForFile(context, context.getPackageName()+".fileProvider", file);
        } else {
          uri = Uri.fromFile(file);
        }

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The wildcard MIME type lets any share target accept the file.
        intent.setDataAndType(uri,"*/*");
        // Grants the receiving app temporary access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent,"分享到"));
      }else {
        Toast.makeText(context,"请先选择上传日志的日期",Toast.LENGTH_SHORT).show();
      }
    }
  }
}
