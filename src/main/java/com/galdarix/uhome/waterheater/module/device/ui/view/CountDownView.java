/*
 * Draws a 90-second countdown as a ring plus centred text. startCount records the start time and
 * cancelCount clears it; onDraw derives everything from the elapsed time. Each onDraw that still
 * has time left posts a runnable 200 ms later that sends a "go" message to inHandler, which
 * invalidates the view, so redraws repeat about five times a second. At zero with a listener set,
 * the count is reset and OnCountOverListener.onCountOver is called once. No further redraw is
 * posted then, so the loop stops.
 */
package com.galdarix.uhome.waterheater.module.device.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;

public class CountDownView extends TextView{

    private static final int START_ARC = 270;
    /**
     * 90 seconds are counted down.
     */
    private static final int TOTAL_COUNT_SECONDS = 90;
    
    private int mStrokeWidth ;
    private Paint mPaint, mBackgroundCirclePaint;
    private String mSecondsUnit;
    private OnCountOverListener mCountOverListener;
    
    public interface OnCountOverListener {
        public void onCountOver();
    }
    
    public OnCountOverListener getCountOverListener() {
        return mCountOverListener;
    }

    public void setCountOverListener(OnCountOverListener mCountOverListener) {
        this.mCountOverListener = mCountOverListener;
    }

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Posts the delayed runnables; the runnable hands off to inHandler, and both Handlers use the
     * looper of the thread that builds the view.
     */
    private Handler mHandler = new Handler();
    /**
     * Arc span in milliseconds; equals TOTAL_COUNT_SECONDS times 1000, so the ring empties when the
     * count reaches zero.
     */
    private static final int TOTAL_DURATION_MILLIS = 90000;
    
    /**
     * -1 means idle; any non-negative value is the wall-clock start in milliseconds.
     */
    private long startTime = -1;
    
    /**
     * Only messages whose obj is the string "go" cause a redraw.
     */
    private Handler inHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if("go".equals(msg.obj)){
                invalidate();
            }
        };
    };
    
    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        mSecondsUnit = context.getString(R.string.device_config_device_seconds);
        
        setTextColor(Color.parseColor("#757170"));
        setGravity(Gravity.CENTER);
        // The 30-pixel left padding shifts the centred text slightly right inside the ring.
        setPadding(30, 0, 0, 0);
        
        init();
    }
    
    private void init() {
        
        // Inset in pixels of the ring from every edge of the view.
        mStrokeWidth = 54;
        
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#CECECE"));
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(8f);
        mPaint.setStyle(Paint.Style.STROKE);
        
        mBackgroundCirclePaint = new Paint();
        mBackgroundCirclePaint.setColor(Color.parseColor("#3785DA"));
        mBackgroundCirclePaint.setAntiAlias(true);
        mBackgroundCirclePaint.setStrokeWidth(8f);
        mBackgroundCirclePaint.setStyle(Paint.Style.STROKE);
    }
    
    public void startCount() {
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void cancelCount() {
        // Posted redraws still arrive after cancelling, but onDraw returns early for -1 and posts
        // nothing new, so the loop ends.
        startTime = -1;
        invalidate();
    }
    
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // While idle nothing is drawn, not even the text from super.onDraw.
        if (startTime < 0) {
            return ;
        }
        int w = getWidth();
        int h = getHeight();
        int x = mStrokeWidth;
        int y = mStrokeWidth;
        
        int error = 2;
        // The oval is inset by the stroke width minus 2 px, so the ring sits about 52 px inside
        // each edge.
        RectF rect = new RectF(x - error, y - error, w - x + error, h - y + error);
        //绘制背景圆
        canvas.drawOval(rect, mBackgroundCirclePaint);
        
        float spend = (System.currentTimeMillis() - startTime);
        int value = (int) (spend / 1000);
        // Whole seconds are truncated: 45,300 ms elapsed gives value 45 and 45 seconds left.
        int leftSeconds = TOTAL_COUNT_SECONDS - value;
        
        // The count ends when the whole seconds elapsed reach 90; with a listener set, startTime
        // is reset before the callback, so the callback may call startCount again.
        if (leftSeconds <= 0) {
            if (mCountOverListener != null) {
                startTime = -1;
                mCountOverListener.onCountOver();
            }
        } else {
            updateTime(leftSeconds);
            // Sweep starts at the top (270°) and runs counter-clockwise by the remaining fraction:
            // after 45,000 ms, 1 - 45000/90000 = 0.5, so the grey arc covers -180° over the blue
            // ring.
            canvas.drawArc(rect , START_ARC, - (360f * (1 - spend / TOTAL_DURATION_MILLIS)), false, mPaint);
            Runnable r = new Runnable() {
                
                @Override
                public void run() {
                    Message msg = new Message(); 
                    msg.obj = "go";
                    inHandler.sendMessage(msg);
                }
            };
            mHandler.postDelayed(r, 200);
            // Text is drawn after the ring so the number sits on top of it.
            super.onDraw(canvas);
        }
    }
    
    /**
     * 设置显示时间
     */
    private void updateTime(int leftSeconds) {
        // The number is set at 100 px and the unit at 40 px, both in one spannable.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        
        SpannableString index = new SpannableString(String.valueOf(leftSeconds)); 
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(100);
        index.setSpan(sizeSpan, 0, index.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AlignmentSpan.Standard alignmentSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
        index.setSpan(alignmentSpan, 0, index.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(index);
        
        SpannableString des = new SpannableString(mSecondsUnit); 
        AbsoluteSizeSpan sizeDesSpan = new AbsoluteSizeSpan(40);
        des.setSpan(sizeDesSpan, 0, mSecondsUnit.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(des);

        setText(builder);
    }
}
