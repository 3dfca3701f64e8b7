package org.cocos2dx.javascript;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.cocos2dx.javascript.csjapi.CSJInsertActivity;

/**
 * Rewarded video and interstitial ads for the script side. Video events go out through
 * AdCallBack with the tag "video".
 */
public class AdMgr {
	private TTAdNative mTTAdNative;
	private TTRewardVideoAd mVideoAd;
	private int mVideoId = -1;
	private int mVideoPos = 0;
	private boolean bVideoLoading = false;
	private boolean bShowOnLoad = false;

	private CSJInsertActivity mInsert;
	private int mInsertId;
	private boolean bCanReloadInsert = false;

	public AdMgr(AppActivity activity) {
		mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
	}

	public void loadVideo(int id) {
		mVideoId = id;
		mVideoAd = null;
		bVideoLoading = true;
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(String.valueOf(id))
				.setSupportDeepLink(true)
				.setAdCount(1)
				.build();
		mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				bVideoLoading = false;
				bShowOnLoad = false;
				AdCallBack.onError("video", message);
			}

			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
				bVideoLoading = false;
				mVideoAd = ad;
				bindVideoListener(ad);
				AdCallBack.onLoad("video");
				if (bShowOnLoad) {
					bShowOnLoad = false;
					ad.showRewardVideoAd(AppActivity.getInstance());
				}
			}
		});
	}

	/**
	 * Shows the video loaded for id, or loads it first and shows it once loaded.
	 */
	public void showVideo(int id, int pos) {
		mVideoPos = pos;
		if (mVideoAd != null && mVideoId == id) {
			TTRewardVideoAd ad = mVideoAd;
			mVideoAd = null;
			ad.showRewardVideoAd(AppActivity.getInstance());
			return;
		}
		bShowOnLoad = true;
		if (!bVideoLoading || mVideoId != id) {
			loadVideo(id);
		}
	}

	private void bindVideoListener(TTRewardVideoAd ad) {
		ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
			@Override
			public void onAdShow() {
				AdCallBack.onShow("video", mVideoPos);
			}

			@Override
			public void onAdVideoBarClick() {
				AdCallBack.onClicked("video", mVideoPos);
			}

			@Override
			public void onAdClose() {
				AdCallBack.onClose("video");
				// The next video is loaded for the same id, ready for the next show.
				loadVideo(mVideoId);
			}

			@Override
			public void onVideoComplete() {
				AdCallBack.onTimeOver("video");
			}

			@Override
			public void onVideoError() {
				AdCallBack.onError("video", "video error");
			}

			@Override
			public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, String transId) {
				if (rewardVerify) {
					AdCallBack.onVerify("video", transId, rewardName, String.valueOf(rewardAmount));
				}
			}

			@Override
			public void onSkippedVideo() {
				AdCallBack.onSkip("video");
			}
		});
	}

	public void showInsert(int id) {
		if (mInsert == null) {
			mInsertId = id;
			newInsert();
		}
		mInsert.show();
	}

	/**
	 * Replaces the interstitial with a fresh one for the same id, only when setCanReloadInsert has
	 * allowed it since the last load started.
	 */
	public void reloadInsert() {
		if (bCanReloadInsert && mInsert != null) {
			newInsert();
		}
	}

	public void setCanReloadInsert() {
		bCanReloadInsert = true;
	}

	private void newInsert() {
		bCanReloadInsert = false;
		mInsert = new CSJInsertActivity();
		mInsert.Init(String.valueOf(mInsertId));
	}
}
