/*
 * Stand-in for the early, flat-package MPAndroidChart view com.github.mikephil.charting.LineChart
 * (no registry serves that API). It keeps the members the app's chart views call and override:
 * the data is mapped to pixels by a value matrix and a touch matrix (drag, scale), the parts are
 * drawn on mDrawCanvas in the order grid, data, highlights, x legend, y legend, description, and
 * the lines it is given are drawn plainly.
 */
package com.github.mikephil.charting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LineChart extends View {

    /** setPaint target: the background of the content area. */
    public static final int PAINT_GRID_BACKGROUND = 4;

    protected Canvas mDrawCanvas;
    private Bitmap mDrawBitmap;

    protected Paint mXLegendPaint;
    protected Paint mYLegendPaint;
    protected Paint mValuePaint;
    protected Paint mRenderPaint;
    protected Paint mGridPaint;
    private Paint mGridBackgroundPaint;
    private Paint mDescPaint;

    protected ChartData mData;
    protected ColorTemplate mCt;

    /** y legend values, lowest first */
    protected Float[] mYLegend = new Float[0];
    protected DecimalFormat mFormatYLegend = new DecimalFormat("0");
    protected String mUnit = "";

    protected float mYChartMin;
    protected float mYChartMax = 1f;
    /** x range of the data: number of x values less one */
    protected float mDeltaX = 1f;
    /** current x scale of the touch matrix */
    protected float mScaleX = 1f;

    protected int mOffsetLeft = 35;
    protected int mOffsetTop = 25;
    protected int mOffsetRight = 20;
    protected int mOffsetBottom = 15;
    protected RectF mContentRect = new RectF();

    protected Highlight[] mIndicesToHightlight = new Highlight[0];
    protected boolean mHighlightEnabled = true;
    protected boolean mDrawFilled;
    protected boolean mDrawUnitInLegend;
    protected boolean mCenterXLegendText;
    /** every mLegendGridModulus-th x label is drawn */
    protected int mLegendGridModulus = 1;

    private final Matrix mMatrixValueToPx = new Matrix();
    private final Matrix mMatrixTouch = new Matrix();
    private OnChartValueSelectedListener mSelectionListener;
    private String mDescription = "";
    private int mYLegendCount = 6;
    private float mCircleSize = 4f;
    private boolean mRoundedYLegend;
    private boolean mAdjustXLegend = true;
    private boolean mDrawTopYLegendEntry = true;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mDrawCircles = true;
    private boolean mDrawYValues = true;
    private float mTouchX;
    private boolean mDragging;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Sets up the paints; subclasses may change the offsets after calling it. */
    protected void init() {
        float density = getResources().getDisplayMetrics().density;
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStrokeWidth(3f);
        mGridPaint = new Paint();
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStrokeWidth(1f);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mXLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXLegendPaint.setTextSize(10f * density);
        mXLegendPaint.setTextAlign(Paint.Align.CENTER);
        mYLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mYLegendPaint.setTextSize(10f * density);
        mYLegendPaint.setTextAlign(Paint.Align.RIGHT);
        mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint.setTextSize(9f * density);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDescPaint.setTextSize(9f * density);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setData(ChartData data) {
        mData = data;
        mIndicesToHightlight = new Highlight[0];
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (DataSet set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min > max) {
            min = 0f;
            max = 1f;
        } else if (min == max) {
            min -= 1f;
            max += 1f;
        }
        int count = Math.max(2, mYLegendCount);
        float step = (max - min) / (count - 1);
        if (mRoundedYLegend) {
            step = (float) Math.ceil(step);
            min = (float) Math.floor(min / step) * step;
        }
        mYLegend = new Float[count];
        for (int i = 0; i < count; i++) {
            mYLegend[i] = min + step * i;
        }
        mYChartMin = min;
        mYChartMax = mYLegend[count - 1];
        mDeltaX = Math.max(1f, data.getXValCount() - 1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (mDrawBitmap == null || mDrawBitmap.getWidth() != getWidth() || mDrawBitmap.getHeight() != getHeight()) {
            mDrawBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mDrawCanvas = new Canvas(mDrawBitmap);
        }
        mDrawBitmap.eraseColor(Color.TRANSPARENT);
        prepareMatrix();
        mDrawCanvas.drawRect(mContentRect, mGridBackgroundPaint);
        for (Float y : mYLegend) {
            float[] pts = {0f, y};
            transformPointArrayNoTouch(pts);
            mDrawCanvas.drawLine(mContentRect.left, pts[1], mContentRect.right, pts[1], mGridPaint);
        }
        drawData();
        drawHighlights();
        drawXLegend();
        drawYLegend();
        mDrawCanvas.drawText(mDescription, getWidth() - mOffsetRight - 10, getHeight() - mOffsetBottom - 10, mDescPaint);
        canvas.drawBitmap(mDrawBitmap, 0, 0, null);
    }

    private void prepareMatrix() {
        mContentRect.set(mOffsetLeft, mOffsetTop, getWidth() - mOffsetRight, getHeight() - mOffsetBottom);
        mMatrixValueToPx.reset();
        mMatrixValueToPx.postTranslate(0, -mYChartMin);
        mMatrixValueToPx.postScale(mContentRect.width() / mDeltaX, -mContentRect.height() / (mYChartMax - mYChartMin));
        mMatrixValueToPx.postTranslate(mContentRect.left, mContentRect.bottom);
        mLegendGridModulus = 1;
        if (mAdjustXLegend && mData.getXValCount() > 0) {
            float widest = 0f;
            for (String x : mData.getXVals()) {
                widest = Math.max(widest, mXLegendPaint.measureText(x));
            }
            float room = mContentRect.width() * mScaleX;
            if (room > 0) {
                mLegendGridModulus = Math.max(1, (int) Math.ceil(mData.getXValCount() * (widest + 10f) / room));
            }
        }
    }

    /** Draws each data set as straight lines, with circles, fill and values as set. */
    protected void drawData() {
        ArrayList<DataSet> dataSets = mData.getDataSets();
        mDrawCanvas.save();
        mDrawCanvas.clipRect(mContentRect);
        for (DataSet set : dataSets) {
            ArrayList<Entry> entries = set.getYVals();
            float[] pts = generateTransformedValues(entries, 0f);
            mRenderPaint.setColor(colorOf(set));
            mRenderPaint.setStyle(Paint.Style.STROKE);
            for (int j = 0; j + 3 < pts.length; j += 2) {
                mDrawCanvas.drawLine(pts[j], pts[j + 1], pts[j + 2], pts[j + 3], mRenderPaint);
            }
            if (mDrawFilled && pts.length >= 4) {
                Path filled = new Path();
                filled.moveTo(pts[0], mContentRect.bottom);
                for (int j = 0; j < pts.length; j += 2) {
                    filled.lineTo(pts[j], pts[j + 1]);
                }
                filled.lineTo(pts[pts.length - 2], mContentRect.bottom);
                filled.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setAlpha(85);
                mDrawCanvas.drawPath(filled, mRenderPaint);
                mRenderPaint.setAlpha(255);
            }
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int j = 0; j < pts.length; j += 2) {
                if (mDrawCircles) {
                    mDrawCanvas.drawCircle(pts[j], pts[j + 1], mCircleSize, mRenderPaint);
                }
                if (mDrawYValues) {
                    mDrawCanvas.drawText(mFormatYLegend.format(entries.get(j / 2).getVal()), pts[j], pts[j + 1] - mCircleSize - 4, mValuePaint);
                }
            }
        }
        mDrawCanvas.restore();
    }

    /** Draws a vertical line at each highlighted x. */
    protected void drawHighlights() {
        if (!mHighlightEnabled || !valuesToHighlight()) {
            return;
        }
        for (Highlight h : mIndicesToHightlight) {
            float[] pts = {h.getXIndex(), mYChartMax, h.getXIndex(), mYChartMin};
            transformPointArray(pts);
            mDrawCanvas.drawLines(pts, mGridPaint);
        }
    }

    protected void drawXLegend() {
        float[] pos = new float[2];
        for (int i = 0; i < mData.getXValCount(); i += mLegendGridModulus) {
            pos[0] = mCenterXLegendText ? i + 0.5f : i;
            pos[1] = 0f;
            transformPointArray(pos);
            if (pos[0] >= mContentRect.left && pos[0] <= mContentRect.right) {
                mDrawCanvas.drawText(mData.getXVals().get(i), pos[0], mContentRect.bottom + mXLegendPaint.getTextSize() + 4, mXLegendPaint);
            }
        }
    }

    protected void drawYLegend() {
        for (int i = 0; i < mYLegend.length; i++) {
            if (!mDrawTopYLegendEntry && i == mYLegend.length - 1) {
                break;
            }
            float[] pos = {0f, mYLegend[i]};
            transformPointArrayNoTouch(pos);
            String text = mFormatYLegend.format(mYLegend[i]) + (mDrawUnitInLegend ? mUnit : "");
            mDrawCanvas.drawText(text, mContentRect.left - 4, pos[1] + mYLegendPaint.getTextSize() / 3, mYLegendPaint);
        }
    }

    /** Keeps the x scale between 1 and getMaxScale and the content inside the view. */
    protected void limitTransAndScale(Matrix m) {
        float[] vals = new float[9];
        m.getValues(vals);
        mScaleX = Math.max(1f, Math.min(getMaxScale(), vals[Matrix.MSCALE_X]));
        float maxTransX = -mContentRect.width() * (mScaleX - 1f);
        vals[Matrix.MTRANS_X] = Math.min(Math.max(vals[Matrix.MTRANS_X], maxTransX), 0);
        vals[Matrix.MSCALE_X] = mScaleX;
        m.setValues(vals);
    }

    /** Takes a new touch matrix (scale and translation), limited by limitTransAndScale. */
    public void refreshTouch(Matrix newTouchMatrix) {
        mMatrixTouch.set(newTouchMatrix);
        limitTransAndScale(mMatrixTouch);
        invalidate();
    }

    /** At the largest scale two x values fill the content width. */
    protected float getMaxScale() {
        return Math.max(1f, mDeltaX / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        // Only a one-finger horizontal drag and a tap that highlights the nearest value are
        // handled in this stub, so a pinch does nothing, unlike the library's chart, which also
        // zooms by pinch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = event.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mTouchX;
                if (mDragEnabled && (mDragging || Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    mDragging = true;
                    mTouchX = event.getX();
                    Matrix m = new Matrix(mMatrixTouch);
                    m.postTranslate(dx, 0);
                    refreshTouch(m);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging && mHighlightEnabled) {
                    Highlight h = getIndexByTouchPoint(event.getX(), event.getY());
                    highlightValues(h == null ? null : new Highlight[]{h});
                }
                performClick();
                break;
            default:
                break;
        }
        return true;
    }

    /** The x index and the data set nearest to a touch point, null outside the data. */
    public Highlight getIndexByTouchPoint(float x, float y) {
        if (mData == null || mData.getDataSetCount() == 0) {
            return null;
        }
        float[] pts = {x, y};
        Matrix inverse = new Matrix();
        mMatrixTouch.invert(inverse);
        inverse.mapPoints(pts);
        mMatrixValueToPx.invert(inverse);
        inverse.mapPoints(pts);
        int xIndex = Math.round(pts[0]);
        if (xIndex < 0 || xIndex > mDeltaX) {
            return null;
        }
        int best = 0;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            float dist = Math.abs(getDataSetByIndex(i).getYValForXIndex(xIndex) - pts[1]);
            if (dist < bestDist) {
                bestDist = dist;
                best = i;
            }
        }
        return new Highlight(xIndex, best);
    }

    /** Highlights the given values (null clears) and tells the selection listener. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHightlight = highs == null ? new Highlight[0] : highs;
        if (mSelectionListener != null) {
            if (valuesToHighlight()) {
                Entry[] entries = new Entry[mIndicesToHightlight.length];
                for (int i = 0; i < entries.length; i++) {
                    entries[i] = getDataSetByIndex(mIndicesToHightlight[i].getDataSetIndex())
                            .getEntryForXIndex(mIndicesToHightlight[i].getXIndex());
                }
                mSelectionListener.onValuesSelected(entries, mIndicesToHightlight);
            } else {
                mSelectionListener.onNothingSelected();
            }
        }
        invalidate();
    }

    public boolean valuesToHighlight() {
        return mIndicesToHightlight != null && mIndicesToHightlight.length > 0 && mIndicesToHightlight[0] != null;
    }

    public DataSet getDataSetByIndex(int index) {
        return mData.getDataSets().get(index);
    }

    /** x,y pairs of the entries (x shifted by xOffset) in pixels. */
    protected float[] generateTransformedValues(ArrayList<Entry> entries, float xOffset) {
        float[] pts = new float[entries.size() * 2];
        for (int i = 0; i < entries.size(); i++) {
            pts[i * 2] = entries.get(i).getXIndex() + xOffset;
            pts[i * 2 + 1] = entries.get(i).getVal();
        }
        transformPointArray(pts);
        return pts;
    }

    protected void transformPointArray(float[] pts) {
        mMatrixValueToPx.mapPoints(pts);
        mMatrixTouch.mapPoints(pts);
    }

    protected void transformPointArrayNoTouch(float[] pts) {
        mMatrixValueToPx.mapPoints(pts);
    }

    protected void transformPath(Path path) {
        path.transform(mMatrixValueToPx);
        path.transform(mMatrixTouch);
    }

    protected boolean isOffContentLeft(float x) {
        return x < mContentRect.left;
    }

    protected boolean isOffContentRight(float x) {
        return x > mContentRect.right;
    }

    private int colorOf(DataSet set) {
        if (mCt == null || mCt.getColors().isEmpty()) {
            return Color.BLACK;
        }
        ArrayList<Integer> colors = mCt.getDataSetColors(set.getType() % mCt.getColors().size());
        return colors.isEmpty() ? Color.BLACK : colors.get(0);
    }

    public void setDrawTopYLegendEntry(boolean enabled) {
        mDrawTopYLegendEntry = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setColorTemplate(ColorTemplate ct) {
        mCt = ct;
    }

    public void setYLegendCount(int count) {
        mYLegendCount = count;
    }

    public void setYLegendTextSize(int size) {
        mYLegendPaint.setTextSize(size * getResources().getDisplayMetrics().density);
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** Number of decimals of the y legend and the drawn values. */
    public void setValueDigits(int digits) {
        StringBuilder pattern = new StringBuilder("0");
        for (int i = 0; i < digits; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        mFormatYLegend = new DecimalFormat(pattern.toString());
    }

    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setDrawYValues(boolean enabled) {
        mDrawYValues = enabled;
    }

    /** With a rounded legend the legend steps are whole numbers. */
    public void setRoundedYLegend(boolean enabled) {
        mRoundedYLegend = enabled;
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
    }

    /** With adjusting on, x labels are thinned out so they don't overlap. */
    public void setAdjustXLegend(boolean enabled) {
        mAdjustXLegend = enabled;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    public void setDrawUnitsInLegend(boolean enabled) {
        mDrawUnitInLegend = enabled;
    }

    public void setPaint(Paint p, int which) {
        // Only PAINT_GRID_BACKGROUND takes effect in this stub and any other target is ignored,
        // while the library's setPaint also swaps other paints, such as those of the grid and the
        // legends.
        if (which == PAINT_GRID_BACKGROUND) {
            mGridBackgroundPaint = p;
        }
    }
}
