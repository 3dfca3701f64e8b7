/*
 * Stand-in for the ad SDK (an ad service can't be had here): a rewarded video. Shown, it plays
 * through at once on the main thread: show, end, a verified reward with a transaction id, close.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class TTRewardVideoAd {
    public static final String REWARD_NAME = "reward";
    public static final int REWARD_AMOUNT = 1;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, String transId);

        void onSkippedVideo();
    }

    private final AdSlot mSlot;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener mListener;

    TTRewardVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        mHandler.post(new Runnable() {
            public void run() {
                if (mListener == null) {
                    return;
                }
                mListener.onAdShow();
                mListener.onVideoComplete();
                mListener.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME, UUID.randomUUID().toString());
                mListener.onAdClose();
            }
        });
    }
}
