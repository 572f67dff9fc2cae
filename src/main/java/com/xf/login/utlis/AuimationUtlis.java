/*
 * Loops an ImageView between fading out and fading back in until stopped. Each animation's end
 * listener starts the other one while the shared isAnimation flag is set. StartAuimation begins
 * the cycle with the 1-to-0 animation. StopAuimation only clears the flag, so the half already
 * running finishes before the chain ends.
 */
package com.xf.login.utlis;

import android.app.Activity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class AuimationUtlis {
    private ImageView mImageView;
    private Activity mActivity;
    private Animation animationIn;    // 淡出动画
    private Animation animationOut;  // 淡入动画
    /**
     * Both end listeners read this flag; once it is false, the next onAnimationEnd starts nothing,
     * so stopping takes effect within at most one 750 ms half-cycle.
     */
    private boolean isAnimation;

    public AuimationUtlis(final Activity mActivity, final ImageView mImageView) {
        this.animationIn = getAlphaAnimationIn();
        this.animationOut = getAlphaAnimationOut();
        this.mImageView = mImageView;
        this.mActivity = mActivity;

        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            /**
             * 淡入动画结束事件
             */
            @Override
            public void onAnimationEnd(Animation animation) {
                // 显示后播放淡出动画
                if (isAnimation) {
                    mImageView.startAnimation(animationIn);
                }

            }
        });
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            /**
             * 淡出动画结束事件
             */
            @Override
            public void onAnimationEnd(Animation animation) {
                // 消失后播放淡入动画
                if (isAnimation) {
                    mImageView.startAnimation(animationOut);
                }

            }
        });
    }

    /**
     * 开始动画
     */
    public void StartAuimation() {
        isAnimation = true;
        // Calling this while a cycle is already running restarts it from the fade-out half; the
        // listeners keep alternating because the flag stays true.
        mImageView.startAnimation(animationIn);
    }

    /**
     * 停止动画
     */
    public void StopAuimation() {
        isAnimation = false;
    }

    /**
     * 初始透明度为1最终为0淡出
     */
    public Animation getAlphaAnimationIn() {
        // Both halves share the same 750 ms length and decelerate curve, so one full out-and-back
        // cycle lasts 1.5 s.
        Animation alpha = new AlphaAnimation(1, 0);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.setDuration(750);
        return alpha;
    }

    /**
     * 从无到有淡入的动画
     */
    public Animation getAlphaAnimationOut() {
        Animation alpha = new AlphaAnimation(0, 1);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.setDuration(750);
        return alpha;
    }
}
