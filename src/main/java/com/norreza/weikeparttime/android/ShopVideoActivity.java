/*
 * Records a video of up to 60 seconds with the system capture activity and reports where it was
 * saved. A tap on the recorded button asks createVideoFile for a timestamped .mp4 path under the
 * public Movies directory and keeps it in videoUri. It then starts the capture with that path as
 * the output. When the capture returns with request code 1 and RESULT_OK, onActivityResult reads
 * the file behind videoUri and writes its location and size into the text view. The base class's
 * data, view and network hooks here are empty.
 */
package com.norreza.weikeparttime.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.L;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShopVideoActivity extends BaseAsyncActivity{
	@Bind(R.id.recorded)
	Button recorded;
	@Bind(R.id.text)
	TextView text;
	private String logTag="ShopVideoActivity";
	private int requestCode=1;//请求码
	private Uri videoUri;//源路径

	@Override
	protected void singleLogin() {

	}

	@Override
	protected int setContentView() {
		return R.layout.layout_videoactivity;
	}

	@Override
	protected void initData(Bundle bundle) {

	}

	@Override
	protected void initView() {

	}

	@Override
	public void onRequestSuccess(int requestCode, String data, String s2, HttpResult.HttpResultLoadState httpResultLoadState, String responseJson) {

	}

	@Override
	public void onRequestFail(int requestCode, HttpResult.HttpResultStatus httpResultStatus, HttpResult.HttpResultLoadState httpResultLoadState, String data) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding fills recorded and text and attaches the click handler; both fields stay null
		// until this runs.
		ButterKnife.bind(this);
	}

	@OnClick(R.id.recorded)
	public void onClick() {
		Intent intent=new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		try {
			//创建视频文件。并返回源路径，将视频放到文件中
			File videoFile=createVideoFile();
			// A null file means the folder under Movies could not be created, so no capture is
			// started.
			if(videoFile==null){
				return;
			}
			// videoUri must be set before the capture starts, because onActivityResult measures
			// the saved file through it rather than through the returned intent.
			videoUri=Uri.fromFile(videoFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);   // 最大录制时间为60s
		intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri); //文件指定
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);   //视频质量

		startActivityForResult(intent,requestCode);
	}

	/**
	 * 主要创建视频文件，设置文件名等
	 */
	private File createVideoFile() throws IOException {
		File movieFile=null;
        //获取可以存储的外面存储的路径
        File rootStoragePath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        String path="EPWK_DEMO";
        File root=new File(rootStoragePath,path);
        //创建文件夹
        if(!root.exists() && !root.mkdirs()){
			L.d(logTag,"failed to create directory");
        }else{
            //创建文件名称为当前时间，保证文件名称的唯一性
            String timeStamp=new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFile="VID_"+timeStamp;//指定文件名称
            movieFile=new File(root+File.separator+imageFile+".mp4");//获取文件的路径

        }
		return movieFile;
	}

	/**
	 *
	 * @param requestCode 打开摄像头返回的请求码
	 * @param resultCode 打开摄像头返回的结果码
	 * @param data   返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==this.requestCode && resultCode== Activity.RESULT_OK){
			//videoFile源路径
			File videoFile=new File(videoUri.getPath());
			// Size is shown in whole kilobytes by integer division, so a 1536-byte file shows as
			// 1. The location shown is the returned intent's data when an intent came back,
			// otherwise videoUri.
			text.setText("Video saved to:\n" +(data!=null?data.getData():videoUri)+"===="+videoFile.length()/1024);
		}
	}
}
