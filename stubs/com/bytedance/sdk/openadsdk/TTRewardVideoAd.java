// Stand-in for a loaded Pangle reward video: showRewardVideoAd "plays" it, each step posted to the
// main looper to the listener set at that time: onAdShow, onRewardVerify(true, slot's amount and name),
// onVideoComplete, onAdClose.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AdSlot mSlot;
    private RewardAdInteractionListener mListener;

    TTRewardVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    /** 0: 普通激励视频 */
    public int getRewardVideoAdType() {
        return 0;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * activity, scenes and scenesName are ignored, no video is shown and the reward check always
     * passes; onAdVideoBarClick, onVideoError and onSkippedVideo are never called, unlike the
     * Pangle SDK, which plays the ad.
     */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdShow();
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onRewardVerify(true, mSlot.getRewardAmount(), mSlot.getRewardName());
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onVideoComplete();
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdClose();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
