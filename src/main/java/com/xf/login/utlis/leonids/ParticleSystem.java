/*
 * Draws a one-shot particle burst over an activity's content view. The chained setters fix the
 * ranges from which each Particle draws a random direction, speed, scale, spin and start angle.
 * oneShot creates the particles at the anchor's centre, adds a full-size ParticleView and runs a
 * ValueAnimator whose value is the elapsed milliseconds. On each frame ParticleView places every
 * particle by straight-line motion for that time and fades all of them together near the end. The
 * view is removed when the animation ends. A setter affects only particles created after it is
 * called.
 */
package com.xf.login.utlis.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 粒子爆发:点击悬浮球时,把一个图片从锚点中心向四周散开,随时间旋转、淡出后移除
 */
public class ParticleSystem {
    private Activity mActivity;
    private int mMaxParticles;
    private Drawable mDrawable;
    private long mTimeToLive;
    /**
     * Scale defaults to 1, so an unset range draws the image at its intrinsic size; speed and
     * rotation ranges default to 0, so without setSpeedRange the particles do not move.
     */
    private float mMinScale = 1f, mMaxScale = 1f;
    private float mSpeedMin, mSpeedMax;                // 像素/毫秒
    private float mRotationSpeedMin, mRotationSpeedMax; // 度/秒
    /**
     * 0 disables fading; otherwise every particle fades over the last mFadeOutMillis of
     * mTimeToLive.
     */
    private long mFadeOutMillis;
    private Interpolator mFadeOutInterpolator = new LinearInterpolator();
    private Random mRandom = new Random();

    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive) {
        mActivity = activity;
        mMaxParticles = maxParticles;
        mDrawable = drawable;
        mTimeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        mMinScale = minScale;
        mMaxScale = maxScale;
        return this;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        mSpeedMin = speedMin;
        mSpeedMax = speedMax;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        mRotationSpeedMin = minRotationSpeed;
        mRotationSpeedMax = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long millisecondsBeforeEnd, Interpolator interpolator) {
        mFadeOutMillis = millisecondsBeforeEnd;
        mFadeOutInterpolator = interpolator;
        return this;
    }

    // 从 anchor 的中心一次发射 numParticles 个粒子
    public void oneShot(View anchor, int numParticles) {
        // Particles are drawn in the content view's coordinates, so the anchor's screen position
        // is shifted by the content view's own screen position.
        final ViewGroup parent = (ViewGroup) mActivity.findViewById(android.R.id.content);
        int[] anchorLoc = new int[2];
        int[] parentLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        parent.getLocationOnScreen(parentLoc);
        // Example: an anchor at screen (100, 300) sized 80×80, inside content at (0, 75), gives a
        // centre of (140, 265).
        float x = anchorLoc[0] - parentLoc[0] + anchor.getWidth() / 2f;
        float y = anchorLoc[1] - parentLoc[1] + anchor.getHeight() / 2f;
        final ParticleView view = new ParticleView(mActivity);
        // At most mMaxParticles are created whatever numParticles asks for; zero or less creates
        // none, but the view and the animation are still added.
        for (int i = 0; i < Math.min(numParticles, mMaxParticles); i++) {
            view.particles.add(new Particle(x, y));
        }
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Going from 0 to mTimeToLive over mTimeToLive ms with a linear interpolator makes the
        // animated value equal to the elapsed milliseconds.
        ValueAnimator animator = ValueAnimator.ofFloat(0, mTimeToLive);
        animator.setDuration(mTimeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.time = (Float) animation.getAnimatedValue();
                view.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each burst has its own view, so bursts running at the same time do not share
                // particles or time.
                parent.removeView(view);
            }
        });
        animator.start();
    }

    private float range(float min, float max) {
        // Uniform in [min, max); a reversed range still works and simply yields values between max
        // and min.
        return min + mRandom.nextFloat() * (max - min);
    }

    private class Particle {
        float x0, y0, vx, vy, scale, rotationSpeed, rotation0;

        Particle(float x, float y) {
            x0 = x;
            y0 = y;
            // Direction is uniform over the full circle, e.g. speed 0.2 at 90 degrees gives vx 0
            // and vy 0.2 px/ms, which is downward on screen.
            double angle = mRandom.nextDouble() * 2 * Math.PI;
            float speed = range(mSpeedMin, mSpeedMax);
            vx = (float) (speed * Math.cos(angle));
            vy = (float) (speed * Math.sin(angle));
            scale = range(mMinScale, mMaxScale);
            rotationSpeed = range(mRotationSpeedMin, mRotationSpeedMax);
            // Start angle in degrees, so the particles do not all begin in the same orientation.
            rotation0 = mRandom.nextFloat() * 360;
        }
    }

    private class ParticleView extends View {
        List<Particle> particles = new ArrayList<Particle>();
        /**
         * Elapsed milliseconds, written by the animator before each invalidate.
         */
        float time;

        ParticleView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = mDrawable.getIntrinsicWidth();
            int h = mDrawable.getIntrinsicHeight();
            int alpha = 255;
            // Example: a 1000 ms life with 300 ms of fade starts fading at 700; at time 850 a
            // linear interpolator gives 255 × (1 − 0.5), truncated to 127.
            long fadeStart = mTimeToLive - mFadeOutMillis;
            if (mFadeOutMillis > 0 && time > fadeStart) {
                alpha = (int) (255 * (1 - mFadeOutInterpolator.getInterpolation((time - fadeStart) / mFadeOutMillis)));
            }
            // The drawable is shared, so this one alpha applies to every particle in the frame;
            // Math.max keeps it from going negative if the interpolator passes 1.
            mDrawable.setAlpha(Math.max(0, alpha));
            // The bounds are centred on the origin so that translate puts the image centre on the
            // particle and rotate and scale pivot around it; w − w/2 keeps odd sizes whole, e.g.
            // width 5 spans −2 to 3.
            mDrawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
            for (Particle p : particles) {
                // save and restore keep each particle's translate, rotate and scale from adding
                // onto the next one.
                canvas.save();
                // The speed is in px/ms and time is in ms, so velocity times time is the distance
                // in pixels.
                canvas.translate(p.x0 + p.vx * time, p.y0 + p.vy * time);
                // rotationSpeed is in degrees per second while time is in ms, hence the division
                // by 1000.
                canvas.rotate(p.rotation0 + p.rotationSpeed * time / 1000f);
                canvas.scale(p.scale, p.scale);
                mDrawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
