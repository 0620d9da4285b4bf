/*
 * A temperature line chart that replaces several drawing steps of the charting library's
 * LineChart. initTempratureChartView applies the chart's look and listener, and init zeroes the
 * side offsets. Each draw can render smooth cubic segments, thinned axis labels and a highlighted
 * point with cross lines, a shared indicator bitmap and its value. limitTransAndScale clamps
 * horizontal pan and zoom and reports reaching an edge to an optional OnScrollToEdgeListenr.
 */
package com.galdarix.uhome.waterheater.module.functions.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;

import com.github.mikephil.charting.ColorTemplate;
import com.github.mikephil.charting.DataSet;
import com.github.mikephil.charting.Entry;
import com.github.mikephil.charting.LineChart;
import com.github.mikephil.charting.OnChartValueSelectedListener;
import com.galdarix.uhome.waterheater.R;

import java.util.ArrayList;

/**
 *  曲线图
 *
 */
public class TempratureChartView extends LineChart {
	/**
	 * Optional; limitTransAndScale skips the edge callbacks while this is null.
	 */
	private OnScrollToEdgeListenr mEdgeListenr;
	private boolean mDrawCubic;
	/**
	 * Read by drawYLegend; when false, the highest Y label is not drawn.
	 */
	private boolean mDrawTopYLegendEntry = true;
	private Context mContext;
	private static Bitmap mIndacateBitmap = null;
	public interface OnScrollToEdgeListenr{
		void onScrollToLeftEdge();
		void onScrollToRightEdge();
	}

	/**
	 * Keeps the flag in this class's own field, which only this class's drawYLegend reads.
	 */
	@Override
	public void setDrawTopYLegendEntry(boolean enabled) {
		mDrawTopYLegendEntry = enabled;
	}

	public TempratureChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		decodeIndicateBitmap();
	}

	public TempratureChartView(Context context) {
		this(context, null);
	}

	public TempratureChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context ;
		// The scaled indicator bitmap is static and is decoded once, then shared by every instance.
		decodeIndicateBitmap();
	}

	/**
	 * Scales the decoded drawable to 60% width and 50% height, so 100x80 px becomes 60x40 px.
	 */
	private void decodeIndicateBitmap() {
		if(mIndacateBitmap == null){
			mIndacateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_up_list);
			Matrix mx = new Matrix();  
	        mx.postScale(0.6f, 0.5f);
	        mIndacateBitmap = Bitmap.createBitmap(mIndacateBitmap,0, 0, mIndacateBitmap.getWidth(), mIndacateBitmap.getHeight(), mx, true);
		}
	}

	/**
	 * Sets the selection listener, colours, label format and °C unit, and hides circles, fill, Y
	 * values and the top Y label.
	 */
	public  void initTempratureChartView(OnChartValueSelectedListener chartValueSelectedListener){
		ColorTemplate ct = new ColorTemplate();
		ct.addDataSetColors(new int[]{R.color.circleview_color_fg}, mContext);

		setOnChartValueSelectedListener(chartValueSelectedListener);
		setColorTemplate(ct);
		setYLegendCount(8);
		setHighlightEnabled(true);
        setDragEnabled(true);
		setTouchEnabled(true);
        setHighlightEnabled(true);
		setValueDigits(0);
		setCircleSize(5f);
		setDrawCircles(false);
		setDrawFilled(false);
		setDrawYValues(false);
		setRoundedYLegend(true);
		setDescription(getResources().getString(R.string.wisdom_curve));
		setAdjustXLegend(true);
		setUnit("°C");
		setDrawUnitsInLegend(true);//是否画y轴上的单位
        setDrawTopYLegendEntry(false);
		Paint line_paint = new Paint();
		line_paint.setColor(Color.WHITE);
		setPaint(line_paint, 4);
	}
	
	@Override
	protected void drawData() {
		if (mDrawCubic) {
			Paint dp = mRenderPaint;

			dp.setStrokeWidth(2f);
			dp.setAntiAlias(true);
			dp.setStyle(Paint.Style.STROKE);

			ArrayList<DataSet> dataSets = mData.getDataSets();

			for (int i = 0; i < mData.getDataSetCount(); i++) {
				DataSet dataSet = dataSets.get(i);
				ArrayList<Entry> entries = dataSet.getYVals();

				float[] valuePoints = generateTransformedValues(entries, 0f);
				ArrayList<Integer> colors = mCt.getDataSetColors(i % mCt.getColors().size());

				// valuePoints holds x,y pixel pairs, so stopping two floats before the end keeps
				// j+3 in range; 3 entries give 6 floats and two segments, at j = 0 and j = 2.
				for (int j = 0; j < valuePoints.length - 2; j += 2) {
					dp.setColor(colors.get(j % colors.size()));

					// A segment that starts beyond the right edge ends the loop; segments wholly
					// left of the content are skipped, except the first one.
					if(isOffContentRight(valuePoints[j]))
						break;

					if(j != 0 && isOffContentLeft(valuePoints[j+2]))
						continue;

					Path spath = new Path();

					spath.moveTo(valuePoints[j], valuePoints[j+1]);
					// Both control points sit at the horizontal midpoint, at the start and end
					// heights, giving an S-shaped curve that leaves and arrives horizontally.
					float x_next = (valuePoints[j] + valuePoints[j+2]) / 2;
					PointF p3 = new PointF();
					PointF p4 = new PointF();
					p3.y = valuePoints[j+1];
					p3.x = x_next;
					p4.y = valuePoints[j+3];
					p4.x = x_next;
					spath.cubicTo(p3.x, p3.y, p4.x, p4.y, valuePoints[j + 2],
							valuePoints[j + 3]);

					mDrawCanvas.drawPath(spath, dp);
				}

				if (mDrawFilled) {
					dp.setAlpha(85);
					Path filled = new Path();

					// The fill outline is built in value space (x index, y value), closed down to
					// mYChartMin, then converted to pixels by transformPath.
					filled.moveTo(0, entries.get(0).getVal());

					for (int x = 1; x < entries.size(); x++) {
						filled.lineTo(x, entries.get(x).getVal());
					}

					filled.lineTo(entries.size() - 1, mYChartMin);
					filled.lineTo(0, mYChartMin);
					filled.close();

					transformPath(filled);
					
					mDrawCanvas.drawPath(filled, dp);

					dp.setAlpha(255);
				}
			}
		} else {
			super.drawData();
		}
	}

	public boolean isDrawCubic() {
		return mDrawCubic;
	}

	public void setDrawCubic(boolean mDrawCubic) {
		this.mDrawCubic = mDrawCubic;
	}

	//绘制y轴坐标
	@Override
	protected void drawYLegend() {

		//存放变换的对y值
		float[] position = new float[mYLegend.length * 2];

		for (int i = 0; i < position.length; i += 2) {
			position[i] = 0;
			position[i + 1] = mYLegend[i / 2];
		}
		transformPointArrayNoTouch(position);
		// Only even legend indices are drawn, because i steps by 2 and must also be a multiple of
		// 4. With 9 entries, entries 0, 2, 4, 6 and 8 qualify, and entry 8, the last, is offset by
		// 14 instead of 8.
		for (int i = 0; i < position.length; i += 2) {
			//只绘制隔一个的y轴坐标
			if (mYLegend[i / 2] == null||i % 4 != 0)
				continue ;

			float Yoffset = 8f;
			
			//最后一个y坐标
			if(i >= position.length - 2)
			{
				Yoffset = 14f;
				
			}
			float ypos = position[i + 1] + Yoffset;

			//不需要时跳过最高处的y坐标
			if (!(mDrawTopYLegendEntry== false && i >= position.length - 2))
			{
				Log.d("nowanttag","drawYLegend");

				if (mDrawUnitInLegend) {

					// With units, every label is placed at the first entry's transformed x plus 25
					// dp, and raised 10 px.
					mDrawCanvas.drawText(mFormatYLegend.format(mYLegend[i / 2])+mUnit, position[0] + dip2px(getContext(), 25f), ypos -10.0f , mYLegendPaint);
					Log.d("nowanttag","mOffsetLeft="+mOffsetLeft);
			
				} else {
					mDrawCanvas.drawText(mFormatYLegend.format(mYLegend[i / 2]), position[i] - 10.0f, ypos, mYLegendPaint);
					
				}
			}
		}
	}

	public static int dip2px(Context context, float dpValue){
		final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 25 dp at density 2 gives 50.
        return (int)(dpValue * scale + 0.5f) ;
	}
	public static int px2dip(Context context, float pxValue) {
	    float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (pxValue / scale + 0.5f);
	}
	
	@Override
	protected void drawXLegend() {
		float[] position = new float[] { 0f, 0f };

		// Only every mLegendGridModulus-th label is drawn. A label whose pixel x falls left of
		// mOffsetLeft, or more than 10 px past the right offset, is skipped.
		for (int i = 0; i < mData.getXValCount(); i++) {

			if (i % mLegendGridModulus != 0)
				continue;

			position[0] = i;

			if(mCenterXLegendText)
				position[0] += 0.5f;

			transformPointArray(position);

			if (position[0] < mOffsetLeft || position[0] > getWidth() - mOffsetRight+10) {
				continue;
			}

			if (i == 0)
				mXLegendPaint.setTextAlign(Align.LEFT);
			else if (i == mData.getXValCount() - 1)
				mXLegendPaint.setTextAlign(Align.RIGHT);
			else
				mXLegendPaint.setTextAlign(Align.CENTER);
			mDrawCanvas.drawText(mData.getXVals().get(i), position[0], mContentRect.bottom + 25,
					mXLegendPaint);
		}
	}
	
	@Override
	protected void init() {
		super.init();
		// Zero side offsets let the plot fill the width. The bottom offset of 40 keeps room for
		// the X labels, which are drawn 25 px below the content area.
		mOffsetLeft = 0;
		mOffsetTop  = 0;
		mOffsetRight = 0 ;
		mOffsetBottom = 40;
	}
	//绘制选中点处的竖直和水平线
	@Override
	protected void drawHighlights() {

		if (!mHighlightEnabled || !valuesToHighlight())
			return;

		for (int i = 0; i < mIndicesToHightlight.length; i++) {

			DataSet set = getDataSetByIndex(mIndicesToHightlight[i]
					.getDataSetIndex());
			int xIndex = mIndicesToHightlight[i].getXIndex();
			float yVal = set.getYValForXIndex(xIndex);
			
			// These are value-space coordinates: a vertical line across the full Y range at the
			// selected index, and a horizontal line from x 0 to mDeltaX at its value.
			float[] pts = new float[] {

			// vertical line 竖直线从底部延伸到顶部
			xIndex, mYChartMax, xIndex, mYChartMin,

			// horizontal line 在y值处的水平线
			0, yVal,
			mDeltaX, yVal };

			transformPointArray(pts);
			
			mDrawCanvas.drawLines(pts, mGridPaint);
			
			//绘制图片
			float[] pts1 = new float[]{   //以选中点为中心，图片绘制在点的上方
					xIndex,
					yVal
			};
			transformPointArray(pts1);
			// The bitmap is centred horizontally on the point with its bottom edge at the point,
			// and the value text goes 15 px above the point.
			mDrawCanvas.drawBitmap(mIndacateBitmap, pts1[0] - (mIndacateBitmap.getWidth()/2),pts1[1]-mIndacateBitmap.getHeight() , mValuePaint);
			//绘制附加在图标上面的数值
			float val = 0 ;
			if(set != null && set.getEntryForXIndex(xIndex) != null)
				val = set.getEntryForXIndex(xIndex).getVal();
			mDrawCanvas.drawText(val+mUnit,(int)pts1[0],pts1[1]-15.0f, mValuePaint);
		}
	}
	
	/**
	 * 限制平移和缩放，并在滑动到边缘时通知监听
	 */
	@Override
	protected void limitTransAndScale(Matrix matrix) {

		float[] vals = new float[9];
		matrix.getValues(vals);

		float curTransX = vals[Matrix.MTRANS_X];
		float curScaleX = vals[Matrix.MSCALE_X];

		final float minScale = 1f;

		// Zoom is clamped to [1, getMaxScale()] and pan to [-width*(scale-1), 0]. For example,
		// width 600 at scale 2 allows -600 to 0, so -700 becomes -600 and fires the right-edge
		// callback.
		mScaleX = Math.max(minScale, Math.min(getMaxScale(), curScaleX));

		float maxTransX = -mContentRect.width() * (mScaleX - 1);
		float newTransX = Math.min(Math.max(curTransX, maxTransX), 0);

		if (mEdgeListenr != null) {
			if (curScaleX == 1.0f) {
				// At unit scale, the string form separates positive zero (left edge) from negative
				// zero (right edge), which == would treat as equal; any other translation fires
				// nothing.
				if (String.valueOf(curTransX).equals("0.0")) {
					Log.d("SS1", "curScaleX == 1.0f onScrollToLeftEdge ");
					mEdgeListenr.onScrollToLeftEdge();
				}else if (String.valueOf(curTransX).equals("-0.0")) {
					Log.d("SS1", "curScaleX == 1.0f onScrollToRightEdge ");
					mEdgeListenr.onScrollToRightEdge();
				}
			}else{
				// The clamped translation is compared, so the callbacks fire when the drag reaches
				// or passes an edge.
				if (newTransX == maxTransX) {
					Log.d("SS1", "curScaleX != 1.0f onScrollToRightEdge ");
					mEdgeListenr.onScrollToRightEdge();
				} else if (String.valueOf(newTransX).equals("0.0")){
					Log.d("SS1", "curScaleX != 1.0f onScrollToLeftEdge ");
					mEdgeListenr.onScrollToLeftEdge();
				}
			}
		}
		
		vals[Matrix.MTRANS_X] = newTransX;
		vals[Matrix.MSCALE_X] = mScaleX;
		matrix.setValues(vals);
	}

	public void setOnScrollToEdgeListenr(OnScrollToEdgeListenr mEdgeListenr) {
		this.mEdgeListenr = mEdgeListenr;
	}

}
