/*
 * A toggle drawn entirely by this View. A tap goes through performClick, which flips the state,
 * reports the new state to its own listener and then runs the usual click handling. setChecked
 * changes only the drawing.
 */
package com.galdarix.uhome.waterheater.module.functions.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关状态并通知监听者。
 * A touch listener that consumes the touch keeps the switch from toggling.
 */
public class SwitchButton extends View {

    private boolean mChecked;
    private OnViewClickListener mOnViewClickListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made clickable so that a tap reaches performClick.
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    /** 只改变显示状态，不通知监听者 */
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mOnViewClickListener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!mChecked);
        if (mOnViewClickListener != null) {
            mOnViewClickListener.click(mChecked);
        }
        // Calling super keeps any OnClickListener and accessibility click events working after the
        // toggle.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 50×28 dp, e.g. 100×56 px at density 2, limited by the parent's spec
        // through resolveSize.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float w = getWidth();
        mRect.set(0, 0, w, h);
        // 轨道：开为绿色，关为灰色；不可用时变淡
        mPaint.setColor(mChecked ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
        // setColor resets alpha, so alpha is set after each color; 110 of 255 dims a disabled
        // switch.
        mPaint.setAlpha(isEnabled() ? 255 : 110);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        // 滑块：开在右，关在左
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(isEnabled() ? 255 : 110);
        // The thumb leaves a 2 px ring of track; e.g. at 100×56 px its centre is at x 28 when off
        // or 72 when on, with radius 26.
        float r = h / 2 - 2;
        canvas.drawCircle(mChecked ? w - h / 2 : h / 2, h / 2, r, mPaint);
    }

    /**
     * 点击切换后回调，参数为切换后的状态
     */
    public interface OnViewClickListener {
        void click(boolean isChecked);
    }
}
