/*
 * Shows the viewfinder with a scan line moving up and down, plus the camera-failure message, since
 * nothing here opens a camera. decodeFrame takes one luminance frame at a time and decodes it with
 * a single MultiFormatReader. On the first success it posts handleDecode to the UI thread, which
 * returns the text and closes the screen.
 */
package com.norreza.epwk_lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫：取景框和扫描线，识别出的文字以结果码 1、"result" 返回给调用方。
 * 相机部分是替身：这里没有相机，不会打开预览，也就没有画面送来识别，界面上提示相机打不开；
 * 相机画面（NV21）送到 decodeFrame 就会用 zxing 识别并返回。
 */
public class ScanActivity extends BaseActivity {
	/**
	 * One reader serves every frame; it is reset after each call.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Set on the first decoded frame, so later frames are ignored and the result is returned only
	 * once.
	 */
	private boolean decoded;

	@Override
	protected int setContentView() {
		return R.layout.activity_scan;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initView() {
		View cropView = findViewById(R.id.capture_crop_view);
		View scanMask = findViewById(R.id.capture_scan_mask);
		TextView errorMask = (TextView) findViewById(R.id.capture_error_mask);
		// 扫描线在取景框里上下往返
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0.9f);
		// Each pass takes 3000 ms; REVERSE with INFINITE repeats sends the line from the top to
		// 90% of the parent's height and back without end.
		animation.setDuration(3000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		scanMask.startAnimation(animation);
		cropView.setVisibility(View.VISIBLE);
		// 没有相机可开：显示提示，预览区不出画面
		errorMask.setText(R.string.opencamera_fail);
		errorMask.setVisibility(View.VISIBLE);
	}

	/**
	 * 识别一帧相机画面（YUV 的亮度部分），识别出来就返回结果；识别不出来等下一帧
	 */
	public void decodeFrame(byte[] data, int width, int height) {
		if (decoded) {
			return;
		}
		// The crop is the whole frame, so width and height must match the frame the bytes came
		// from.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			final Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			decoded = true;
			// decodeFrame may be called off the UI thread, so the result is posted to the UI
			// thread before the activity finishes.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleDecode(result.getText());
				}
			});
		} catch (NotFoundException e) {
			// 这一帧里没有码
		} finally {
			// Runs on success and failure alike, so no state from this frame stays in the reader
			// for the next one.
			reader.reset();
		}
	}

	private void handleDecode(String text) {
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(1, data);
		finish();
	}
}
