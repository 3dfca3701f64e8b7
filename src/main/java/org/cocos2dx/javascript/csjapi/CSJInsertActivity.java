/*
 * Loads one interstitial express ad for a numeric ad id and shows it when asked, reporting each ad
 * and download event to AdCallBack under the tag "insert". Init must run first: it stores the id
 * and a timestamp, builds the ad loader and starts the first load. show() either marks the request
 * until the load callback arrives or, once an ad is loaded, renders it. A successful render puts
 * the ad on screen, and dismissal asks the app's ad manager to reload.
 */
package org.cocos2dx.javascript.csjapi;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.Date;
import java.util.List;

import org.cocos2dx.javascript.AdCallBack;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TTAdManagerHolder;

public class CSJInsertActivity {
    private TTAdNative mTTInsertAdNative;
    private TTNativeExpressAd mTTAd;

    private int nowAdId;
    private boolean bAutoShow=false;
    private boolean bIsAdLoadOver =false;
    /**
     * Largest ad age, in whole minutes, at which show() still renders the loaded ad instead of
     * reloading.
     */
    int timeOut=50;
    /**
     * Private and static, so once one download starts this stays true for every instance of this
     * class, and onDownload is reported at most once per process.
     */
    private static boolean mHasShowDownloadActive = false;
    private long createTime;

    /**
     * Rendering is asynchronous: show() calls render(), and only onRenderSuccess puts the ad on
     * screen. Download events are hooked only for ads whose interaction type is a download.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdCallBack.onClicked("insert", 0);
            }

            @Override
            public void onAdShow(View view, int type) {
                AdCallBack.onShow("insert", 0);
            }

            @Override
            public void onAdDismiss() {
                AdCallBack.onClose("insert");
                AppActivity.getInstance().getAdMgr().reloadInsert();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                AdCallBack.onError("insert", msg);
                AppActivity.getInstance().getAdMgr().reloadInsert();
                // After a render failure the manager is asked to reload and then to show again
                // with the same id, so the ad is retried without a new call from the game.
                AppActivity.getInstance().getAdMgr().showInsert(nowAdId);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                mTTAd.showInteractionExpressAd(AppActivity.getInstance());
            }
        });
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    AdCallBack.onDownload("insert", appName);

                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                AdCallBack.onDownloadPaused("insert", appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                AdCallBack.onDownloadFailed("insert", appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                AdCallBack.onDownloadFinished("insert", appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                AdCallBack.onInstalled("insert", appName);
            }
        });
    }

    public void Init(String adId){
        // Integer.parseInt throws NumberFormatException for a non-numeric id, before anything
        // loads. The age that show() checks is measured from this timestamp, not from when the ad
        // arrives.
        nowAdId=Integer.parseInt(adId);
        Date nowdate = new Date();
        createTime=nowdate.getTime();
        mTTInsertAdNative = TTAdManagerHolder.get().createAdNative( AppActivity.getInstance().getApplicationContext() );

        TTAdManagerHolder.get().requestPermissionIfNecessary(AppActivity.getInstance());
        loadInsertAd( adId );
    }

    public void loadInsertAd(String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId( codeId )
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(350, 500)
                .build();

        mTTInsertAdNative.loadInteractionExpressAd( adSlot, new TTAdNative.NativeExpressAdListener(){
            @Override
            public void onError(int code, String message) {
                AdCallBack.onError( "insert", message );
                AppActivity.getInstance().getAdMgr().setCanReloadInsert();
                // No ad came: it counts as expired, so the next show() reloads and shows a fresh
                // one, and nothing is shown or retried unasked.
                bIsAdLoadOver=true;
                createTime=0;
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                AdCallBack.onLoad( "insert" );
                AppActivity.getInstance().getAdMgr().setCanReloadInsert();
                // An empty result leaves bIsAdLoadOver false, so a pending show() stays deferred
                // until a later load delivers an ad.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                bIsAdLoadOver=true;
                // bAutoShow is never cleared, so once a show was requested early, each later
                // successful load on this instance shows at once.
                if(bAutoShow){
                    show();
                }
            }
        });
    }

    public void show(){
        if(!bIsAdLoadOver){
            bAutoShow=true;
        }else{
            // Example: Init at 10:00 and show at 10:51 gives 3,060,000 ms, or 51 whole minutes,
            // which is above 50, so the manager reloads and shows. At exactly 50 minutes the ad
            // still renders. After a load error createTime is 0, so the age is far past the limit
            // and this branch reloads.
            Date nowdate = new Date();
            long nowTime =nowdate.getTime();
            long checkTime=nowTime-createTime;
            int checkMin=(int)((checkTime)/(60*1000));
            if( checkMin>timeOut ){
                AppActivity.getInstance().getAdMgr().reloadInsert();
                AppActivity.getInstance().getAdMgr().showInsert(nowAdId);
            }
            else {
                mTTAd.render();
            }
        }
    }
}
