/*
 * Shows a full-screen diamond reward popup: a template ad, a rotating light, a pulsing second
 * light and a countdown, after which a close button appears. onCreate reads the ad id and amount
 * from the launching Intent, then starts the ad load and a 10 ms timer. loadExpressAd requests one
 * ad and bindAdListener reports its events to AdCallBack under "nativediamond" with module id 0. A
 * successful render places the ad view in the container. Each timer tick is posted to mHandler and
 * updates the animation and countdown through the shared fTime and direction flags. onDestroy
 * releases the ad, cancels the timer and reports the close.
 */
package org.cocos2dx.javascript.csjapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AdCallBack;
import org.cocos2dx.javascript.TTAdManagerHolder;
import org.cocos2dx.res.Resource;

public class CSJNativeDiamondActivity extends Activity {
    /**
     * Phase flags for runLight. They are set in the constructor because unboxing a null Boolean
     * would throw, and the tick's catch would then stop all animation.
     */
    private Boolean bIsToBig, bIsToUp;
    /**
     * Milliseconds counted by ticks: 10 is added per handled tick.
     */
    private float fTime=0;
    /**
     * showCount hides the close button while fTime is below fShowTime - 1000, that is for the
     * first 200 ticks.
     */
    private float fShowTime=3000;
    private Context mContext;
    private FrameLayout mExpressContainer;
    private ImageView mImgLight,mImgRunLight;
    private TextView mlabCountTime,mlabNum;
    private Button btnClose;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private Timer mTimer;

    /**
     * Bound to the thread that constructs the activity. Timer ticks come from the Timer thread and
     * are posted here before they touch views.
     */
    final Handler mHandler = new Handler();
    private long startTime = 0;

    public  CSJNativeDiamondActivity(){
        bIsToBig=false;
        bIsToUp=false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the popup over the lock screen and turns the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(Resource.activity_native_express_diamond());

        mContext = getApplicationContext();
        mExpressContainer = this.findViewById(Resource.express_container());
        mImgLight = this.findViewById(Resource.img_light());
        mImgRunLight = this.findViewById(Resource.imgRunLight());
        mlabCountTime = this.findViewById(Resource.labCountTime());
        mlabNum = this.findViewById(Resource.labNum());
        btnClose=this.findViewById(Resource.btnClose());

        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is reported first. finish triggers onDestroy, which then reports onClose
                // as well.
                AdCallBack.onClickCancel();
                CSJNativeDiamondActivity.this.finish();
            }
        });

        Intent it = getIntent();
        String adId=it.getStringExtra("adId");
        String num=it.getStringExtra("num");
        // No check is made on the extras; a missing "num" leaves the label empty.
        mlabNum.setText(num);

        loadExpressAd(adId);

        rollLight();
        mlabCountTime.setText("5");
    }

    /**
     * 加载模板广告
     */
    private void loadExpressAd(String str_ad_id) {
        // Removes any previous ad view before the request.
        mExpressContainer.removeAllViews();
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(str_ad_id) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(280, 280) //期望模板广告view的size
                .build();
        //请求广告，加载成功后渲染
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AdCallBack.onError("nativediamond",message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Reported even when the list turns out to be empty, in which case nothing is
                // rendered.
                AdCallBack.onLoad("nativediamond");
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                // Binding comes before render so that render callbacks are delivered. startTime
                // marks the render start for the timing logs.
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    /**
     * Set on the first onDownloadActive, so repeated progress callbacks report onDownload only
     * once.
     */
    private boolean mHasShowDownloadActive = false;

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Module id is fixed at 0 for both click and show reports.
                AdCallBack.onClicked("nativediamond",0);
            }

            @Override
            public void onAdShow(View view, int type) {
                AdCallBack.onShow("nativediamond",0);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                AdCallBack.onError("nativediamond",msg);
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                mExpressContainer.removeAllViews();
                // The rendered view replaces the container's contents.
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // Only download-type ads get a download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        //下载监听设置
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    AdCallBack.onDownload("nativediamond",appName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                AdCallBack.onDownloadPaused("nativediamond",appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                AdCallBack.onDownloadFailed("nativediamond",appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                AdCallBack.onInstalled("nativediamond",appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                AdCallBack.onDownloadFinished("nativediamond",appName);
            }
        });
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
    }

    //旋转灯
    private void rollLight(){
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        try{
                            // One degree per tick.
                            mImgLight.setRotation(mImgLight.getRotation() + 1.0f);
                            runLight();
                            fTime+=10;
                            showCount();
                        }
                        catch (Exception ex){
                            // Stops the timer on any exception in a tick, leaving the countdown
                            // where it stopped.
                            mTimer.cancel();
                        }
                    }
                });
            }
        };
        // Ticks every 10 ms after a 10 ms delay.
        mTimer.scheduleAtFixedRate(task, 10, 10);
    }
    //假的移动光圈
    private void runLight(){
        // Cycles through four phases of about 100 ticks each: shrink X to 0, grow X to 1, shrink Y
        // to 0, grow Y to 1. Clamping at 0 or 1 flips the flags into the next phase.
        if (bIsToBig) {
            if (bIsToUp) {
                float fScale = mImgRunLight.getScaleY();
                fScale += 0.01f;
                if (fScale > 1) {
                    fScale = 1;
                    bIsToBig = false;
                    bIsToUp = false;
                }
                mImgRunLight.setScaleY(fScale);
            } else {
                float fScale = mImgRunLight.getScaleX();
                fScale += 0.01f;
                if (fScale > 1) {
                    fScale = 1;
                    bIsToBig = false;
                    bIsToUp = true;
                }
                mImgRunLight.setScaleX(fScale);
            }
        } else {
            if (bIsToUp) {
                float fScale = mImgRunLight.getScaleY();
                fScale -= 0.01f;
                if (fScale < 0) {
                    fScale = 0;
                    bIsToBig = true;
                }
                mImgRunLight.setScaleY(fScale);
            } else {
                float fScale = mImgRunLight.getScaleX();
                fScale -= 0.01f;
                if (fScale < 0) {
                    fScale = 0;
                    bIsToBig = true;
                }
                mImgRunLight.setScaleX(fScale);
            }
        }
    }
    //倒计时
    private void showCount(){
        if (fTime < fShowTime - 1000) {
            btnClose.setVisibility(View.GONE);
            mlabCountTime.setVisibility(View.VISIBLE);
            // The cast happens before dividing. For example, fTime 500 gives 2500/1000 = 2, and
            // fTime 1500 gives 1500/1000 = 1.
            String sTime = String.valueOf((int) (fShowTime - fTime) / 1000);
            mlabCountTime.setText(sTime);
        } else {
            btnClose.setVisibility(View.VISIBLE);
            mlabCountTime.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Present only if an ad loaded. Cancelling the timer stops new ticks.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if(mTimer!=null){
            mTimer.cancel();
        }
        // Fires on every destroy, including after the close button.
        AdCallBack.onClose("nativediamond");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During the countdown back does nothing; once the close button shows, keys work as usual.
        return btnClose.getVisibility()==View.VISIBLE && super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
