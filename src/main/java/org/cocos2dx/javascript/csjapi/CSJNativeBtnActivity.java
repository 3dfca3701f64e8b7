/*
 * Full-screen activity that loads one 280×280 native express ad for the intent's id, shows it
 * inside an animated frame and reveals a close button after a countdown. A second button hands
 * over to a video ad. The intent also carries a module id, sent with each click and show event,
 * and a video ad id used by that button. A 10 ms timer, relayed to the main thread, drives the
 * spinning image, the scale animation and the countdown. Events go to AdCallBack under the tag
 * "nativebtn". onDestroy releases the ad, stops the timer and reports the close.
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

public class CSJNativeBtnActivity extends Activity {
    private Context mContext;
    private TTAdNative mTTAdNative;
    private FrameLayout mExpressContainer ;
    private TTNativeExpressAd mTTAd;
    private ImageView mImgLight;
    private ImageView mImgRunLight;
    /**
     * Together with bIsToUp, selects one of the four phases that runLight steps through.
     */
    private Boolean bIsToBig=false;
    private Boolean bIsToUp=false;
    private TextView mlabCountTime;
    private TextView mlabNum;
    /**
     * Countdown length and elapsed time in milliseconds. fTime grows by 10 per tick, so it counts
     * ticks rather than wall time.
     */
    private float fShowTime=3000.0f;
    private float fTime=0.0f;
    private Button btnClose;
    private Button btnVideo;

    private Timer mTimer;
    /**
     * Both are parsed from intent extras in onCreate and hold 0 only until then.
     */
    private int mModuleId = 0;
    private int mVideoAdId = 0;
    /**
     * Built while the activity is constructed on the main thread, so posted runnables run there.
     * The timer thread posts through it because views may be touched only on the main thread.
     */
    final Handler mHandler = new Handler();
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                // Click and show events carry the module id from the intent, not a fixed 0.
                AdCallBack.onClicked("nativebtn", mModuleId);
            }

            @Override
            public void onAdShow(View view, int type) {
                AdCallBack.onShow("nativebtn", mModuleId);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // The container stays as loadExpressAd cleared it, so only the frame, countdown
                // and buttons remain. The time since render() was called is logged.
                AdCallBack.onError("nativebtn", msg);
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                // The rendered view replaces anything the container held.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        bindDislike(ad, false);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Instance field, so the first active-download callback is reported once per
                // activity instance and later progress callbacks are ignored.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    AdCallBack.onDownload("nativebtn",  appName );

                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                AdCallBack.onDownloadPaused("nativebtn",  appName );
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                AdCallBack.onDownloadFailed("nativebtn",  appName );
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                AdCallBack.onDownloadFinished("nativebtn",  appName );
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                AdCallBack.onInstalled("nativebtn",  appName );
            }
        });
    }


    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {

    }
    /**
     * Requests a single ad. Its view appears only after render() succeeds in the listener bound
     * here, and startTime is stamped just before render() for the logged timings.
     */
    private void loadExpressAd(String codeId){
        mExpressContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(280, 280)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AdCallBack.onError("nativebtn", message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                AdCallBack.onLoad("nativebtn");
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }
    private long startTime = 0;
    private boolean mHasShowDownloadActive = false;

    private void rollLight(){
        // The timer runs on its own thread. Its first tick comes 10 ms after start and then every
        // 10 ms at a fixed rate, and each tick only posts the UI work to mHandler.
        mTimer= new Timer();
        TimerTask mTimerTask=new TimerTask() {
            @Override
            public void run() {
                mHandler.post(
                        new Runnable() {
                            public void run() {
                                try{
                                    mImgLight.setRotation(mImgLight.getRotation()+1);

                                    runLight();
                                    fTime+=10.0f;
                                    showCount();
                                }catch (Exception ex){
                                    // Any exception in a tick cancels the timer, which stops the
                                    // spin, the scale animation and the countdown for good.
                                    mTimer.cancel();
                                }



                            }
                        });
            }
        };
        mTimer.scheduleAtFixedRate(mTimerTask,10,10);
    }

    /**
     * Steps one axis of mImgRunLight by 0.01 per tick through four phases: shrink X to 0, grow X
     * to 1, shrink Y to 0, grow Y to 1, then repeat. When a step would pass its bound, the scale
     * is clamped to that bound and the flags move on to the next phase. Going from scale 1 to 0
     * takes about 100 ticks, roughly a second at the nominal rate.
     */
    private void runLight(){
        if( bIsToBig ){
            if( bIsToUp ){
                float scale=mImgRunLight.getScaleY()+0.01f;
                if (scale>1.0f) {
                    bIsToBig = false;
                    bIsToUp = false;
                    scale = 1.0f;
                }
                mImgRunLight.setScaleY(scale);
            }else{
                float scale=mImgRunLight.getScaleX()+0.01f;
                if (scale>1.0f) {
                    bIsToBig = false;
                    bIsToUp = true;
                    scale = 1.0f;
                }
                mImgRunLight.setScaleX(scale);
            }
        }else{
            if( bIsToUp ){
                float scale=mImgRunLight.getScaleY()-0.01f;
                if (scale<0.0f) {
                    bIsToBig = true;
                    scale = 0.0f;
                }
                mImgRunLight.setScaleY(scale);
            }else{
                float scale=mImgRunLight.getScaleX()-0.01f;
                if (scale<0.0f) {
                    bIsToBig = true;
                    scale = 0.0f;
                }
                mImgRunLight.setScaleX(scale);



            }
        }
    }
    /**
     * The cast binds before the division, so the value is (int)(3000 - fTime), then
     * integer-divided by 1000. The first tick has fTime 10, which gives 2 and replaces the "5"
     * from onCreate. fTime 1010 gives 1. From fTime 2000, after 200 ticks, the label hides and the
     * close button shows. The video button's visibility is never changed here.
     */
    private void showCount(){
        if( fTime<fShowTime-1000 ){
            btnClose.setVisibility(View.GONE);
            mlabCountTime.setVisibility(View.VISIBLE);
            int c= (int) (fShowTime-fTime)/1000;
            String numStr=String.valueOf(c);
            mlabCountTime.setText(numStr);
        }else{
            btnClose.setVisibility(View.VISIBLE);
            mlabCountTime.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the activity appear over the lock screen and wake the display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView( Resource.activity_native_express_btn());

        mContext = getApplicationContext();

        mExpressContainer = findViewById( Resource.express_container() );
        mImgLight = findViewById( Resource.img_light() );
        mImgRunLight=findViewById( Resource.imgRunLight() );
        mlabCountTime=findViewById( Resource.labCountTime() );
        mlabNum=findViewById( Resource.labNum() );
        btnClose=findViewById( Resource.btnClose() );
        btnVideo=findViewById( Resource.buttonVideo() );
        // The loader is bound to this activity, not to the application context held in mContext.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        btnClose.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Reports the cancel first. finish() then leads to onDestroy, which also reports
                // the close.
                AdCallBack.onClickCancel();
                finish();
            }
        });
        btnVideo.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Asks the app's ad manager to show the video ad with this page's module id, then
                // closes this page. onDestroy still reports onClose("nativebtn").
                AppActivity.getInstance().getAdMgr().showVideo(mVideoAdId, mModuleId);
                finish();
            }
        });
        Intent intent = getIntent();
        String adId= intent.getStringExtra("adId");
        String num= intent.getStringExtra("num");
        String inModuleId= intent.getStringExtra("inModuleId");
        String videoAdId= intent.getStringExtra("videoAdId");
        // Integer.parseInt throws NumberFormatException if either extra is absent or not a number,
        // ending onCreate before the ad loads or the timer starts.
        mModuleId=Integer.parseInt( inModuleId );
        mVideoAdId=Integer.parseInt( videoAdId );
        mlabNum.setText( num );
        loadExpressAd(adId);
        rollLight();
        // Runs after rollLight, but the first tick is posted at least 10 ms later, so "5" shows
        // until then.
        mlabCountTime.setText("5");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During the countdown back does nothing; once the close button shows, keys work as usual.
        return btnClose.getVisibility()==View.VISIBLE && super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        //destroy ad for memory leak
        super.onDestroy();
        // The ad is destroyed and the timer cancelled after super.onDestroy. onClose fires on each
        // destroy, including after the video button.
        if (mTTAd != null) {
            this.mTTAd.destroy();
        }
        if(mTimer!=null){
            mTimer.cancel();
        }
        AdCallBack.onClose("nativebtn");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
