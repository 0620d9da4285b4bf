/*
 * Draws a circular progress ring made of a full background circle, a thin outer circle and a
 * foreground arc that grows clockwise from the top. animToProgress scales and clamps the input,
 * computes a target angle, resets the arc to zero and posts mDrawRunnable. Each onDraw then adds
 * angleStep degrees, redraws, and re-posts the runnable after 50 ms until the target is reached.
 * Every draw reports the current value through OnProgressListener, converted from the arc's angle
 * to the mMax scale.
 */
package com.galdarix.uhome.waterheater.module.functions.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galdarix.uhome.waterheater.R;

public class CircleProgressBar extends View {
    private Paint mPaint = null;
    private RectF mRectF = null;
    private Paint mPaintOut = null;
    private RectF mRectFOut = null;
    /** 当前角度 */
    private float angle = 0;
    /** 每次进度 */
    private float angleStep = 10;
    private int bgColor = 0;
    private int fgColor = 0;
    private float mTargetAngle;
    OnProgressListener mOnProgressListener;
    private float mTargetProgress;
    /**
     * When true, onDraw jumps straight to the angle for mTargetProgress instead of stepping;
     * animToProgress clears it.
     */
    private volatile boolean mIsDireactToProgress = false;
    /** 步骤时间间隔默认50毫秒 */
    private int mStepTime = 50;
    /**
     * Full-scale value: an mTargetProgress equal to mMax maps to 360 degrees. setProgress reads it
     * to compute the target angle, so change it before animating.
     */
    private int mMax = 2730;

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    /**
     * @return mMax
     */
    public int getmMax() {
        return mMax;
    }

    /**
     * @param mMax
     *            the mMax to set
     */
    public void setmMax(int mMax) {
        this.mMax = mMax;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.binding_air_manual_circleview_color_width));
        bgColor = getResources().getColor(R.color.circleview_color_bg);
        fgColor = getResources().getColor(R.color.circleview_color_fg);
        mPaintOut = new Paint(mPaint);
        mPaintOut.setStrokeWidth(4);
        mPaintOut.setColor(Color.parseColor("#73BAF8"));
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values, e.g. 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setOnProgressListener(OnProgressListener l) {
        mOnProgressListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both rectangles are built on the first draw from the view's size and then kept; the main
        // ring's 15 px inset places it inside the outer ring's 5 px inset.
        if (mRectF == null) {
            mRectF = new RectF();
            mRectF.left = 15;
            mRectF.top = 15;
            mRectF.right = getWidth() - 15;
            mRectF.bottom = getHeight() - 15;
        }
        if (mRectFOut == null) {
            mRectFOut = new RectF();
            mRectFOut.left = 5;
            mRectFOut.top = 5;
            mRectFOut.right = getWidth() - 5;
            mRectFOut.bottom = getHeight() - 5;
        }

        if (mIsDireactToProgress) {
            angle = mTargetProgress / mMax * 360;
            drawRings(canvas);
        } else {
            angle += angleStep;
            angle = angle > mTargetAngle ? mTargetAngle : angle;//进度不能够超出range
            drawRings(canvas);//直接把角度转成进度
            if (angle < mTargetAngle) {
                Log.d("View", "angle : " + angle + " targetAngle=" + mTargetAngle + " mTargetProgress=" + mTargetProgress);
                postDelayed(mDrawRunnable, 50);
            }else if(angle==mTargetAngle){
                
            }
        }
     
     
    }
    
    Runnable mDrawRunnable=new Runnable() {
        
        @Override
        public void run() {
            invalidate();
        }
    };

    private void drawRings(Canvas canvas) {
        mPaint.setColor(bgColor);
        canvas.drawArc(mRectF, 0, 360, false, mPaint);// 背景
        canvas.drawArc(mRectFOut, 0, 360, false, mPaintOut);// 外圈

        mPaint.setColor(fgColor);
        // Android arcs measure from 3 o'clock and sweep clockwise, so a start of 270 puts the
        // arc's origin at the top.
        canvas.drawArc(mRectF, 270, angle, false, mPaint);// 进度弧
        if (mOnProgressListener != null) {
            // Converts back from degrees, e.g. an angle of 10 with mMax 2730 reports round(75.83)
            // = 76.
            mOnProgressListener.onPregress(Math.round(angle * mMax / 360));
        }
    }

    public void animToProgress(int progress) {
        mIsDireactToProgress = false;
        setProgress(progress);
    }

    private void setProgress(int progress) {
        // Integer division by 24 truncates before clamping to 0..mMax: 32760 becomes 1365, giving
        // a target angle of 1365 * 360 / 2730 = 180, reached in 18 steps of 10 degrees.
        progress=progress/24;
        mTargetProgress = progress >= mMax ? mMax : (progress <= 0 ? 0 : progress);
        mTargetAngle=mTargetProgress*360/mMax;
        Log.d("View", "mTargetProgress" + mTargetProgress);
        // Resetting the angle replays the animation from an empty ring on every call.
        angle = 0;
        post(mDrawRunnable);
    }

    public int getStepTime() {
        return mStepTime;
    }

    public void setStepTime(int mStepTime) {
        this.mStepTime = mStepTime;
    }

    public interface OnProgressListener {
        void onPregress(int progress);
    }

}
