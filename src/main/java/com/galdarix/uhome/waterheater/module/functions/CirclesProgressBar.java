/*
 * Draws a circular progress ring and animates it toward a target. animToProgress takes a raw
 * value, divides it by 24, clamps it to 0..mMax and turns the result into a target angle. Each
 * onDraw then grows the arc by angleStep degrees and reposts itself every 50 ms until the target
 * is reached. Every draw also reports the arc back as a value on the 0..mMax scale through
 * OnTimeProgressListener. The arc starts at the top and runs clockwise over a full background ring
 * and a thin outer ring.
 */
package com.galdarix.uhome.waterheater.module.functions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galdarix.uhome.waterheater.R;

/**
 * 自定义控件
 */

public class CirclesProgressBar extends View {
    private Paint mPaint = null;
    private Paint mPaint_out=null;
    private RectF mRectF = null;

    private float angle = 0;
    private float angleStep = 10;
    private int bgColor = 0;
    private int fgColor = 0;

    /**
     * When true, onDraw jumps straight to the target instead of stepping; the only assignment in
     * this class sets it to false, in animToProgress.
     */
    private volatile boolean mIsDireactToProgress = false;

    private int mStepTime = 50;

    /**
     * Full scale of the ring: a target of mMax fills 360 degrees. setmMax changes it without
     * redrawing and without recomputing mTargetAngle.
     */
    private int mMax = 2730;
    OnTimeProgressListener mOnProgressListener;

    public CirclesProgressBar(Context context) {
        super(context);
        init();
    }

    public CirclesProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CirclesProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int getmMax() {
        return mMax;
    }

    public void setmMax(int mMax) {
        this.mMax = mMax;
    }

    private void init() {
        mPaint = new Paint();
        mPaint_out=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint_out.setAntiAlias(true);
        mPaint_out.setStyle(Paint.Style.STROKE);
        mPaint_out.setStrokeWidth(2.0f);
        // The main arc's width comes from a dimension resource; the outer ring stays at 2 px.
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.binding_air_manual_circleview_color_width));

        bgColor = getResources().getColor(R.color.circleview_color_bg);
        fgColor = getResources().getColor(R.color.circleview_color_fg);
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setOnProgressListener(OnTimeProgressListener l) {
        mOnProgressListener = l;
    }

    /**
     * Requests a redraw. setProgress posts it to start the animation, and onDraw reposts it for
     * each following step.
     */
    Runnable mDrawRunnable = new Runnable() {

        @Override
        public void run() {
            invalidate();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc bounds are computed once, on the first draw, inset 15 px from the view's size at
        // that time.
        if (mRectF == null) {
            mRectF = new RectF();
            mRectF.left = 15;
            mRectF.top = 15;
            mRectF.right = getWidth() - 15;
            mRectF.bottom = getHeight() - 15;
        }

        if (mIsDireactToProgress) {
            // Float division, so mTargetProgress 200 with mMax 2730 gives about 26.37 degrees.
            angle = (mTargetProgress) / mMax * 360;
            drawRings(canvas);
        } else {
            // Each frame adds 10 degrees and clamps at the target. For a target of 26.37 the
            // frames draw 10, 20, then 26.37, and reposting stops once the target is reached; a
            // target of 0 draws one empty frame.
            angle += angleStep;
            angle = angle > mTargetAngle ? mTargetAngle : angle;
            drawRings(canvas);
            if (angle < mTargetAngle) {
                Log.d("View", "angle : " + angle + " targetAngle=" + mTargetAngle + " mTargetProgress=" + mTargetProgress);
                postDelayed(mDrawRunnable, 50L);
            } else if (angle == mTargetAngle) {

            }
        }

    }

    private void drawRings(Canvas canvas) {
        // Background: a full ring in bgColor along the inner bounds.
        mPaint.setColor(bgColor);
        canvas.drawArc(mRectF, 0, 360, false, mPaint);

        mPaint.setColor(fgColor);
        //外圈细圆环
        RectF rect=new RectF();
        rect.left = 5;
        rect.top =5;
        rect.right = getWidth() - 5;
        rect.bottom = getHeight() - 5;
        mPaint_out.setColor(fgColor);
        canvas.drawArc(rect,360,360,false,mPaint_out);

        // The foreground arc starts at 270 degrees, the top, and sweeps the current angle
        // clockwise.
        canvas.drawArc(mRectF, 270, angle, false, mPaint);

        if( mOnProgressListener!=null) {
            // Converts the drawn angle back to the mMax scale; at 26.37 degrees with mMax 2730
            // this reports 200.
            mOnProgressListener.onPregress(Math.round(angle * mMax / 360));
        }

    }

    /**
     * Target value on the 0..mMax scale and its matching angle; setProgress sets them together.
     */
    private float mTargetProgress;
    private float mTargetAngle;

    /**
     * Restarts the animation from an empty ring toward the new value.
     */
    public void animToProgress(int progress) {
        mIsDireactToProgress = false;
        setProgress(progress);
    }

    private void setProgress(int progress) {
        // progress / 24 is integer division done before the float conversion, so 4801 gives 200.
        // Negative results become 0, and anything at or above mMax becomes mMax.
        float tempProgress = progress /24;

        if (tempProgress < mMax) {
            mTargetProgress = (tempProgress > 0 ? tempProgress : 0);
        } else {
            mTargetProgress = mMax;
        }
        mTargetAngle = mTargetProgress * 360 / mMax;
        Log.d("View", "mTargetProgress" + mTargetProgress);
        // angle is reset so each call animates from zero; post queues the first step on the UI
        // thread.
        angle = 0;
        post(mDrawRunnable);
    }


    /**
     * Receives the drawn value from drawRings on every draw, so the same value can repeat once the
     * animation has stopped.
     */
    public interface OnTimeProgressListener {
        public void onPregress(int progress);
    }

    public int getStepTime() {
        return mStepTime;
    }

    public void setStepTime(int stepTime) {
        this.mStepTime = stepTime;
    }

}
