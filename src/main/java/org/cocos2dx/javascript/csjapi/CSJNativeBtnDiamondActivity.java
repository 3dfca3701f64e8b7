/*
 * Shows a full-screen diamond reward popup with a template ad, two animated light images, a
 * countdown that hides the close button, and a second button that starts a rewarded video.
 * onCreate reads the ad id, amount, module id and video ad id from the launching Intent, then
 * starts the ad load and a 10 ms timer. loadExpressAd requests one ad, bindAdListener routes its
 * render, show, click and download events to AdCallBack, and a successful render puts the ad view
 * into the container. Each timer tick runs on the main thread through mHandler and drives the
 * rotation, runLight and showCount, which share fTime and the two direction flags. onDestroy
 * releases the ad, stops the timer and reports the close.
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
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TTAdManagerHolder;
import org.cocos2dx.res.Resource;

/**
 * 钻石奖励弹窗：展示模板广告，并带有看视频按钮。
 */
public class CSJNativeBtnDiamondActivity extends Activity {
    /**
     * Boxed flags that pick the current phase of runLight. The constructor sets both to false,
     * because a null value would throw when runLight unboxes it, and the tick's catch would then
     * stop the timer.
     */
    private Boolean bIsToBig, bIsToUp;
    /**
     * Elapsed animation time in ms. It grows by 10 for each handled timer tick and is never read
     * from a clock.
     */
    private float fTime=0;
    /**
     * Countdown length. showCount shows the close button once fTime reaches fShowTime - 1000,
     * which is 2000, after 200 ticks.
     */
    private float fShowTime=3000;
    private Context mContext;
    private FrameLayout mExpressContainer;
    private ImageView mImgLight,mImgRunLight;
    private TextView mlabCountTime,mlabNum;
    private Button btnClose,btnVideo;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private Timer mTimer;
    /**
     * Parsed from the Intent in onCreate. It is passed to AdCallBack on show and click, and to
     * showVideo together with mVideoAdId.
     */
    private int mModuleId = 0;
    private int mVideoAdId = 0;

    /**
     * Created while the activity is being constructed, so it posts to that thread. Timer ticks are
     * posted here so that they can change views.
     */
    final Handler mHandler = new Handler();
    private long startTime = 0;

    public  CSJNativeBtnDiamondActivity(){
        bIsToBig=false;
        bIsToUp=false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the popup appear over the lock screen and turn the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(Resource.activity_native_express_btn_diamond());

        mContext = getApplicationContext();
        mExpressContainer = this.findViewById(Resource.express_container());
        mImgLight = this.findViewById(Resource.img_light());
        mImgRunLight = this.findViewById(Resource.imgRunLight());
        mlabCountTime = this.findViewById(Resource.labCountTime());
        mlabNum = this.findViewById(Resource.labNum());
        btnClose=this.findViewById(Resource.btnClose());
        btnVideo=this.findViewById(Resource.buttonVideo());

        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        TTAdManagerHolder.get().requestPermissionIfNecessary(this);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the cancel before finishing. finish then leads to onDestroy, which also
                // reports onClose.
                AdCallBack.onClickCancel();
                CSJNativeBtnDiamondActivity.this.finish();
            }
        });
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the rewarded video with the ids parsed in onCreate, then closes this
                // popup; onDestroy still reports onClose.
                AppActivity.getInstance().getAdMgr().showVideo(mVideoAdId,mModuleId);
                CSJNativeBtnDiamondActivity.this.finish();
            }
        });

        Intent it = getIntent();
        String adId=it.getStringExtra("adId");
        String num=it.getStringExtra("num");
        String moduleId=it.getStringExtra("inModuleId");
        String videoAdId=it.getStringExtra("videoAdId");
        // Integer.parseInt throws NumberFormatException if either extra is missing or not a
        // number, so the launcher must set both as numeric strings.
        mModuleId=Integer.parseInt(moduleId);
        mVideoAdId=Integer.parseInt(videoAdId);
        mlabNum.setText(num);
        loadExpressAd(adId);

        rollLight();
        // Initial label text only. The first timer tick replaces it with the computed seconds,
        // which start at 2.
        mlabCountTime.setText("5");
    }

    /**
     * 加载模板广告
     */
    private void loadExpressAd(String str_ad_id) {
        // Clears any earlier ad view before the new request.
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
                AdCallBack.onError("nativebtndiamond",message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Reported before the empty check, so a load that returns no ads still counts as
                // loaded but nothing is rendered.
                AdCallBack.onLoad("nativebtndiamond");
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                // Listeners are bound before render so that render success or failure reaches
                // them. startTime is taken just before render so the log can show how long
                // rendering took.
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();

            }
        });
    }

    /**
     * Makes onDownload fire only once per activity, even though onDownloadActive repeats as
     * progress arrives.
     */
    private boolean mHasShowDownloadActive = false;

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdCallBack.onClicked("nativebtndiamond",mModuleId);
            }

            @Override
            public void onAdShow(View view, int type) {
                AdCallBack.onShow("nativebtndiamond",mModuleId);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                AdCallBack.onError("nativebtndiamond",msg);
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                // Swaps whatever the container holds for the rendered ad view.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // Download events are only tracked for ads whose interaction type is a download.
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
                    AdCallBack.onDownload("nativebtndiamond",appName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                AdCallBack.onDownloadPaused("nativebtndiamond",appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                AdCallBack.onDownloadFailed("nativebtndiamond",appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                AdCallBack.onInstalled("nativebtndiamond",appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                AdCallBack.onDownloadFinished("nativebtndiamond",appName);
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
                            // Turns the light one degree per tick, so a full turn takes 360 ticks.
                            mImgLight.setRotation(mImgLight.getRotation() + 1.0f);
                            runLight();
                            fTime+=10;
                            showCount();
                        }
                        catch (Exception ex){
                            // Any exception inside a tick cancels the timer, which freezes both
                            // the animation and the countdown.
                            mTimer.cancel();
                        }
                    }
                });
            }
        };
        // First run after 10 ms, then every 10 ms.
        mTimer.scheduleAtFixedRate(task, 10, 10);
    }
    //假的移动光圈
    private void runLight(){
        // Runs a four-phase cycle. With both flags false, scale X drops by 0.01 per tick to 0 and
        // then grows back to 1. Next, scale Y drops to 0 and grows back, after which both flags
        // are false again. Each phase takes about 100 ticks.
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
            // The cast applies to the difference before the integer division. At fTime 10 this
            // gives 2990/1000 = 2, and at fTime 1010 it gives 1990/1000 = 1. The label therefore
            // shows 2, then 1, until fTime 2000 switches to the close button.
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
        // mTTAd is null if no ad loaded. Cancelling the timer stops further ticks.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if(mTimer!=null){
            mTimer.cancel();
        }
        // Reported on every destroy, whichever button or path closed the popup.
        AdCallBack.onClose("nativebtndiamond");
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
