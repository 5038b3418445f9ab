/*
 * Runs a shake-to-draw lottery. While the screen is in the foreground, accelerometer readings past
 * a threshold start a shake animation on the image, and the end of that animation sends lottery
 * request 1. A successful reply fills the result panel, slides it in and vibrates the phone; a
 * failure shows a toast. The isAnimating flag is set when the animation starts and cleared only
 * when a reply or failure arrives, so it blocks new shakes until the current draw is done. After
 * any successful draw, pressing back returns result code 100.
 */
package com.norreza.weikeparttime.android;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.BaseAsyncActivity;
import com.norreza.epwk_lib.cache.SharedManager;
import com.norreza.epwk_lib.jsonencode.JsonUtil;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.widget.WKToast;
import com.norreza.weikeparttime.android.api.ServerApi;
import com.norreza.weikeparttime.android.service.PushStarter;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralShakeActivity extends BaseAsyncActivity implements SensorEventListener {

    private ImageView shakeImg, resultImg;
    private View resultLayout;
    private TextView resultText, resultText1;
    private SensorManager sensorManager;
    private Vibrator vibrator;
    private Animation shakeAnimation;
    private TranslateAnimation resultAnimation;
    private View shakingView;
    /**
     * isAnimating gates onShake. hasWon records that at least one draw succeeded and decides the
     * result code on back.
     */
    private boolean isAnimating = false, hasWon = false;
    private String historyUrl;

    @Override
    protected void singleLogin() {
        PushStarter.initPush(this, "");
    }

    @Override
    protected int setContentView() {
        return R.layout.layout_integralshake;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.integral_shake_translate);
        // The history page address is built once here from the stored access token and is opened
        // by the right button.
        historyUrl = "https://m.site.example/point/convert_record?source=android&access_token="
                + SharedManager.getInstance(this).getUser_Access_Token();
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.integralshake));
        setR2BtnImage(R.mipmap.win_history);
        shakeImg = (ImageView) findViewById(R.id.shake_img);
        resultLayout = findViewById(R.id.lin_result);
        resultText = (TextView) findViewById(R.id.result_text);
        resultText1 = (TextView) findViewById(R.id.result_text1);
        resultImg = (ImageView) findViewById(R.id.result_img);
        shakingView = findViewById(R.id.shake_running);
        setupAnimations();
    }

    public void setupAnimations() {
        // Slides the result panel up from one parent height below its place (Y from 1.0 to 0.0 of
        // the parent), with X unchanged.
        resultAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
        );

        resultAnimation.setDuration(1000);
        resultAnimation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));

        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Set here rather than in onShake, so it stays true through the request until a
                // reply or failure clears it.
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The draw is requested only after the shake animation ends. The waiting view
                // stays visible until a reply arrives.
                shakingView.setVisibility(View.VISIBLE);
                ServerApi.lottery(1, IntegralShakeActivity.this.hashCode());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    protected void onR2BtnClick() {
        Intent intent = new Intent(this, RestrictionActivity.class);
        intent.putExtra("url", historyUrl);
        intent.putExtra("title", getString(R.string.integralshake_history));
        intent.putExtra("isHtml", "1");
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Listening only between onResume and onPause means shakes cannot start draws while the
        // screen is hidden.
        super.onPause();
        //取消监听
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取加速传感器
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //监听加速传感器
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }


    @Override
    public void onRequestSuccess(int id, String respose, String rawData, HttpResult.HttpResultLoadState loadstate, String msg) {
        // Cleared first on every reply, so the next shake can start another draw even if parsing
        // below fails.
        isAnimating = false;
        int status = JsonUtil.getSatus(respose);
        String info = JsonUtil.getMsg(respose);
        switch (id) {
            case 1:
                if (status == 1) {
                    try {
                        int isWin = (new JSONObject(respose)).getJSONObject("data").getInt("is_win");
                        resultLayout.setVisibility(View.VISIBLE);
                        // is_win 0 or 1 picks the image. Any other value keeps the image from the
                        // previous draw.
                        switch (isWin) {
                            case 0:
                                resultImg.setImageResource(R.mipmap.no_winning);
                                break;
                            case 1:
                                resultImg.setImageResource(R.mipmap.winning);
                                break;
                        }
                        // The message may contain "<br/>". The text before it goes to the first
                        // line and the text after it, if any, to the second.
                        String[] msgArray = info.split("<br/>");
                        resultText.setText(msgArray[0]);
                        resultText1.setText(msgArray.length > 1 ? msgArray[1] : "");
                        resultLayout.startAnimation(resultAnimation);
                        shakingView.setVisibility(View.GONE);
                        vibrator.vibrate(300);
                        // Set on any successful draw, win or not, and never cleared.
                        hasWon = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A status other than 1 hides the waiting view and shows the server message.
                    // The result panel stays hidden because onShake hid it.
                    shakingView.setVisibility(View.GONE);
                    WKToast.show(this, info);
                }
                break;
        }
    }

    @Override
    public void onRequestFail(int id, HttpResult.HttpResultStatus httpStatus, HttpResult.HttpResultLoadState loadState, String msg) {
        isAnimating = false;
        shakingView.setVisibility(View.GONE);
        WKToast.show(this, msg);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //传感器信息改变时执行该方法
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            //0,1,2 三个参数对应 X,Y,Z轴的加速数据
            //当X轴或Y轴的加速度大于10，或Z轴的加速度大于17时执行
            if ((Math.abs(values[0]) > 10 || Math.abs(values[1]) > 10 || Math.abs(values[2]) > 17)) {
                // Example: a resting phone reads about 9.8 on Z from gravity, under the limit of
                // 17, so only a jolt such as X at 12 triggers. Every reading past a limit calls
                // onShake, which ignores it while a draw is running.
                onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void onShake() {
        // Hides the previous result so the new one can slide in again.
        if (!isAnimating) {
            resultLayout.setVisibility(View.GONE);
            shakeImg.startAnimation(shakeAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        if (hasWon) {
            // Code 100 tells the caller that a draw succeeded. Otherwise no result is set.
            setResult(100);
        }
        finish();
    }
}
