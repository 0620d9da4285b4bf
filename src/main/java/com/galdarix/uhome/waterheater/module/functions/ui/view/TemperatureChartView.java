/*
 * Draws a temperature line chart on top of the charting library's LineChart and replaces the base
 * chart's data, axis-label and highlight drawing. initTemperatureChartView sets up the look and
 * the selection listener. drawData then either draws its own cubic segments or hands off to the
 * base class. Setting a date switches the X axis from data labels to fixed hour labels. Pinch,
 * double-tap and fling gestures switch mScaleX between 1 and the maximum scale, and
 * limitTransAndScale clamps panning; both report edges and scale changes through
 * OnScrollToEdgeListenr. All instances share one indicator bitmap held in a static field.
 */
package com.galdarix.uhome.waterheater.module.functions.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.ColorTemplate;
import com.github.mikephil.charting.DataSet;
import com.github.mikephil.charting.Entry;
import com.github.mikephil.charting.Highlight;
import com.github.mikephil.charting.LineChart;
import com.github.mikephil.charting.OnChartValueSelectedListener;
import com.galdarix.uhome.waterheater.R;

import java.util.ArrayList;

public class TemperatureChartView extends LineChart
{

	/**
	 * When true, drawData draws each segment as its own cubic curve instead of calling the base
	 * drawing; set through setDrawCubic.
	 */
	private boolean mDrawCubic;

	/**
	 * May be null; every call site in the view and in the gesture listener checks it before use.
	 */
	private OnScrollToEdgeListenr mEdgeListenr;

	private Context mContext;

	/**
	 * Loaded once from a resource, scaled, and then reused by every instance as the highlight
	 * marker.
	 */
	private static Bitmap mIndacateBitmap = null;

	/**
	 * A non-null value makes drawXLegend use fixed hour labels and draw this text beneath them.
	 */
	private String mDate;

	@Override
	public void setDrawTopYLegendEntry(boolean mDrawTopYLegendEntry)
	{
		this.mDrawTopYLegendEntry = mDrawTopYLegendEntry;
	}

	/**
	 * Read by drawYLegend; false makes the legend loop stop when it reaches the last entry, and
	 * initTemperatureChartView sets it to false.
	 */
	private boolean mDrawTopYLegendEntry = true;

	@SuppressWarnings("unused")
	private boolean mFirst = true;

	public TemperatureChartView(Context context)
	{
		super(context, null);
		mContext = context;
		loadIndicatorBitmap();
	}

	public TemperatureChartView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		loadIndicatorBitmap();
		// The custom listener is installed only by this constructor; the other constructors keep
		// the base touch handling.
		setOnTouchListener(new ChartOnTouchListener());
	}

	public TemperatureChartView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		loadIndicatorBitmap();
	}

	/**
	 * Decodes only while the static field is null, so later views reuse the first result; the
	 * matrix scales it to 60% width and 50% height, so a 100x40 bitmap becomes 60x20.
	 */
	private void loadIndicatorBitmap()
	{
		if (mIndacateBitmap == null)
		{
			mIndacateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_up_list);
			Matrix matrix = new Matrix();
			matrix.postScale(0.6f, 0.5f);
			mIndacateBitmap =
							Bitmap.createBitmap(mIndacateBitmap, 0, 0, mIndacateBitmap.getWidth(),
								mIndacateBitmap.getHeight(), matrix, true);
		}
	}

	/**
	 * Uses mContext, which each constructor sets, to resolve the color resource and description
	 * string; call it before data is displayed so these settings apply to the first draw.
	 */
	public void initTemperatureChartView(OnChartValueSelectedListener chartValueSelectedListener)
	{

		// template of line to display temperature
		ColorTemplate ct = new ColorTemplate();
		ct.addDataSetColors(new int[] { R.color.circleview_color_fg }, mContext);

		// listener used to response touch event
		setOnChartValueSelectedListener(chartValueSelectedListener);
		// set color template
		setColorTemplate(ct);
		// decline y axis entry count
		setYLegendCount(8);
		// display temperature when touched
		setHighlightEnabled(true);
		setDragEnabled(true);

		setTouchEnabled(true);
		setHighlightEnabled(true);
		// decide the decimal places of temperature
		setValueDigits(0);
		// set the size of indication circle when touched
		setCircleSize(5f);
		// set not draw circle
		setDrawCircles(false);
		// set not fill the area under the line
		setDrawFilled(false);
		// not show the values aside circle
		setDrawYValues(false);
		// set entry position round when on left
		setRoundedYLegend(true);
		// set description of chart
		setDescription(getResources().getString(R.string.wisdom_curve));
		setAdjustXLegend(true);

		setUnit("°C");
		// set unit display enabled
		setDrawUnitsInLegend(true);

		setDrawTopYLegendEntry(false);

		// when data is not enough, color of blank area
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		setPaint(paint, 4);

	}

	/**
	 * In cubic mode each data set's entries become alternating x,y pixel values, and each
	 * neighbouring pair is joined by a cubic path; the fill, if enabled, is a separate
	 * straight-line polygon.
	 */
	@Override
	protected void drawData()
	{

		if (mDrawCubic)
		{
			Paint pt = mRenderPaint;

			pt.setStrokeWidth(2f);
			pt.setAntiAlias(true);

			pt.setStyle(Paint.Style.STROKE);

			ArrayList<DataSet> dataSets = mData.getDataSets();

			for (int h = 0; h < mData.getDataSetCount(); h++)
			{

				DataSet dataSet = dataSets.get(h);
				ArrayList<Entry> entries = dataSet.getYVals();

				float[] valuePoints = generateTransformedValues(entries, 0);

				// Data set colors repeat cyclically once the data set index passes the template's
				// color count.
				ArrayList<Integer> colors = mCt.getDataSetColors(h % mCt.getColors().size());

				// Stopping two slots short keeps j + 3 in range; with fewer than two points no
				// segment is drawn.
				for (int j = 0; j < valuePoints.length - 2; j += 2)
				{

					pt.setColor(colors.get(j % colors.size()));

					// Drawing of this data set ends at the first segment whose start point lies
					// right of the content area.
					if (isOffContentRight(valuePoints[j]))
					{
						break;
					}

					// A segment is drawn only when it is the first one or its end point is not
					// left of the content area.
					if (j == 0 || !isOffContentLeft(valuePoints[j + 2]))
					{

						Path path = new Path();
						path.moveTo(valuePoints[j], valuePoints[j + 1]);

						// both control points sit halfway between the two values
						float wt = (valuePoints[j] + valuePoints[j + 2]) / 2;
						PointF mAnchorPoint1 = new PointF();

						PointF mAnchorPoint2 = new PointF();

						mAnchorPoint1.y = valuePoints[j + 1];
						mAnchorPoint1.x = wt;

						mAnchorPoint2.y = valuePoints[j + 3];
						mAnchorPoint2.x = wt;

						path.cubicTo(mAnchorPoint1.x, mAnchorPoint1.y, mAnchorPoint2.x,
							mAnchorPoint2.y, valuePoints[j + 2], valuePoints[j + 3]);

						mDrawCanvas.drawPath(path, pt);
					}

				}

				// if it is filled, create a path and fill
				if (mDrawFilled)
				{

					pt.setAlpha(85); // transparency of the filled area

					// create a path
					Path filled = new Path();
					// The fill is built in value space (x = entry index, y = value), closed down
					// to mYChartMin at both ends, then mapped to pixels by transformPath; it reads
					// entries.get(0), so it needs at least one entry.
					filled.moveTo(0, entries.get(0).getVal());

					// trace the values
					for (int x = 1; x < entries.size(); x++)
					{

						float y = entries.get(x).getVal();

						filled.lineTo(x, y);
					}

					// close up
					filled.lineTo(entries.size() - 1, mYChartMin);
					filled.lineTo(0f, mYChartMin);
					filled.close();

					transformPath(filled);

					// draw the filled path
					mDrawCanvas.drawPath(filled, pt);

					// pt is the shared mRenderPaint, so its alpha must be restored for the drawing
					// that follows.
					pt.setAlpha(255); // resume transparency
				}
			}

		}
		else
		{
			super.drawData();
		}

	}

	public boolean isDrawCubic()
	{
		return mDrawCubic;
	}

	public void setDrawCubic(boolean drawCubic)
	{
		mDrawCubic = drawCubic;
	}

	public void setDate(String date)
	{
		this.mDate = date;
	}

	/**
	 * Pairs each legend value with x = 0 and maps the pairs to pixels in place. Only entries with
	 * even indices are drawn, 8 px below their line, or 14 px below for the last pair. With 7
	 * entries the array has 14 slots, and entries 0, 2, 4 and 6 are drawn; entry 6, at i = 12, is
	 * the last pair.
	 */
	@Override
	protected void drawYLegend()
	{
		float[] positions = new float[mYLegend.length * 2];

		for (int i = 0; i < positions.length; i += 2)
		{
			positions[i] = 0;

			positions[i + 1] = mYLegend[i / 2];
		}

		transformPointArrayNoTouch(positions);

		for (int i = 0; i < positions.length; i += 2)
		{

			// i steps over x,y pairs, so i % 4 == 0 keeps every second legend entry.
			if (mYLegend[i / 2] != null && i % 4 == 0)
			{

				float yPos = positions[i + 1] + 8;

				if (i >= (positions.length - 2))
				{
					yPos = positions[i + 1] + 14;
				}

				// Returning here is enough, because this condition only holds on the last pair.
				if (!mDrawTopYLegendEntry && i >= (positions.length - 2))
				{
					return;
				}
				Log.d("nowanttag", "drawYLegend");
				if (mDrawUnitInLegend)
				{

					// The unit branch uses positions[0], the first entry's pixel x, plus 25 dp, so
					// all labels line up in one column; the other branch uses each entry's own x.
					mDrawCanvas.drawText(mFormatYLegend.format(mYLegend[i / 2]) + mUnit, positions[0]
									+ dip2px(getContext(), 25), yPos - 10, mYLegendPaint);

					Log.d("nowanttag", "mOffsetLeft=" + mOffsetLeft);
				}
				else
				{
					mDrawCanvas.drawText(mFormatYLegend.format(mYLegend[i / 2]), positions[i] - 10,
						yPos, mYLegendPaint);
				}
			}
		}

	}

	/**
	 * Multiplies by display density and adds 0.5 before truncating, so values round half up: 25 dp
	 * at density 1.5 gives 37.5 + 0.5, which truncates to 38.
	 */
	public static int dip2px(Context context, float dipValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * The inverse of dip2px with the same rounding: 50 px at density 1.5 gives 33.33 + 0.5, which
	 * truncates to 33.
	 */
	public static int px2dip(Context context, float pxValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * With a date, seven labels from 0:00 to 24:00 in 4-hour steps are placed at width / 6
	 * intervals, so a width of 600 gives x = 0, 100 … 600. The first label is left-aligned, the
	 * last right-aligned and the rest centered, so the end labels stay inside the view. Without a
	 * date, every mLegendGridModulus-th data label is drawn, but only when its pixel x lies
	 * between mOffsetLeft and 10 px past the right offset.
	 */
	@Override
	protected void drawXLegend()
	{

		if (mDate != null)
		{
			mXLegendPaint.setTextAlign(Paint.Align.LEFT);
			// The date sits one text height plus 2 px below the hour labels, which are drawn at
			// bottom + 25.
			mDrawCanvas.drawText(mDate, 0, mContentRect.bottom + 25 + mXLegendPaint.getTextSize()
							+ 2, mXLegendPaint);

			int x = 0;
			int step = getWidth() / 6;
			for (int i = 0; i <= 6; i++)
			{
				if (i == 0)
				{
					mXLegendPaint.setTextAlign(Paint.Align.LEFT);
				}
				else if (i == 6)
				{
					mXLegendPaint.setTextAlign(Paint.Align.RIGHT);
				}
				else
				{
					mXLegendPaint.setTextAlign(Paint.Align.CENTER);
				}

				mDrawCanvas.drawText(4 * i + ":00", x, mContentRect.bottom + 25, mXLegendPaint);
				x += step;
			}
		}
		else
		{
			float[] position = new float[] { 0, 0 };

			for (int i = 0; i < mData.getXValCount(); i++)
			{

				if (i % mLegendGridModulus == 0)
				{

					position[0] = i;

					if (mCenterXLegendText)
					{
						position[0] += 0.5f;
					}

					transformPointArray(position);

					if (position[0] >= mOffsetLeft
						&& position[0] <= getWidth() - mOffsetRight + 10)
					{

						if (i == 0)
						{
							mXLegendPaint.setTextAlign(Paint.Align.LEFT);
						}
						else if (i == mData.getXValCount() - 1)
						{
							mXLegendPaint.setTextAlign(Paint.Align.RIGHT);
						}
						else
						{
							mXLegendPaint.setTextAlign(Paint.Align.CENTER);
						}

						float aa = position[0];

						mDrawCanvas.drawText(mData.getXVals().get(i), aa, mContentRect.bottom + 25,
							mXLegendPaint);
					}
				}
			}
		}
	}

	/**
	 * Runs after super.init(), so these offsets replace the base values; the 60 px at the bottom
	 * leaves room for the hour labels and the date line.
	 */
	@Override
	protected void init()
	{
		super.init();
		mOffsetLeft = 0;
		mOffsetTop = 0;
		mOffsetRight = 0;
		mOffsetBottom = 60;
	}

	/**
	 * For each highlight it draws crosshair lines, then the marker bitmap, centered horizontally
	 * with its bottom edge on the point, and then the value and unit 15 px above the point; the
	 * text is 0 when no entry exists at that index.
	 */
	@Override
	protected void drawHighlights()
	{
		if (mHighlightEnabled && valuesToHighlight())
		{

			for (int i = 0; i < mIndicesToHightlight.length; i++)
			{
				DataSet set = getDataSetByIndex(mIndicesToHightlight[i].getDataSetIndex());
				float xIndex = mIndicesToHightlight[i].getXIndex(); // get
																	// the
																	// index
																	// to
																	// highlight

				float y = set.getYValForXIndex(xIndex);
				// Holds two segments as x,y pairs in value space: a vertical line from max to min
				// at the highlighted x, and a horizontal line from 0 to mDeltaX at the value;
				// transformPointArray converts them to pixels in place.
				float[] pts = new float[] { xIndex, mYChartMax, xIndex, mYChartMin, 0, y, mDeltaX, y };

				transformPointArray(pts);

				// draw the lines
				mDrawCanvas.drawLines(pts, mGridPaint);

				float[] pts1 = { xIndex, y };
				transformPointArray(pts1);

				mDrawCanvas.drawBitmap(mIndacateBitmap, pts1[0] - mIndacateBitmap.getWidth() / 2,
					pts1[1] - mIndacateBitmap.getHeight(), mValuePaint);

				float text = 0;

				if (set != null)
				{
					if (set.getEntryForXIndex(xIndex) != null)
					{
						text = set.getEntryForXIndex(xIndex).getVal();
					}
				}

				mDrawCanvas.drawText(text + mUnit, (int) pts1[0], pts1[1] - 15, mValuePaint);

			}

		}
	}

	/**
	 * Caps the X scale at getMaxScale and clamps translation to between -(width * (scale - 1)) and
	 * 0, so content width 400 at scale 3 may pan from -800 to 0; the matrix is written back only
	 * when mContentRect is non-null.
	 */
	@Override
	protected void limitTransAndScale(Matrix m)
	{
		float[] vals = new float[9];
		m.getValues(vals);

		float curTransX = vals[Matrix.MTRANS_X];

		float curScaleX = vals[Matrix.MSCALE_X];

		// setting scale limit
		mScaleX = Math.min(getMaxScale(), curScaleX);

		// setting translating limit
		if (mContentRect != null)
		{
			float maxTransX = -mContentRect.width() * (mScaleX - 1f);
			float newTransX = Math.min(Math.max(curTransX, maxTransX), 0);

			if (mEdgeListenr != null)
			{
				// Scale is forced to 1 only inside this listener check. String.valueOf tells 0.0
				// from -0.0, which == cannot, so an exact positive zero reports the left edge and
				// a negative zero reports the right edge.
				if (curScaleX <= 1.0f)
				{
					mScaleX = 1.0f;
					if (String.valueOf(curTransX).equals("0.0"))
					{
						Log.d("SS1", "curScaleX == 1.0f onScrollToLeftEdge ");
						mEdgeListenr.onScrollToLeftEdge();
					}
					else if (String.valueOf(curTransX).equals("-0.0"))
					{
						Log.d("SS1", "curScaleX == 1.0f onScrollToRightEdge ");
						mEdgeListenr.onScrollToRightEdge();
					}
				}
				else
				{
					// When zoomed, any translation other than exactly positive zero reports the
					// right edge, and onScaleEdge(false) follows on every such call.
					if (String.valueOf(curTransX).equals("0.0"))
					{
						mEdgeListenr.onScaleScrollToLeftEdge();
					}
					else
					{
						mEdgeListenr.onScaleScrollToRightEdge();
					}
					mEdgeListenr.onScaleEdge(false);
				}
			}

			// set translate and scale values
			vals[Matrix.MTRANS_X] = newTransX;
			vals[Matrix.MSCALE_X] = mScaleX;
			m.setValues(vals);
		}

	}

	public void setOnScrollToEdgeListenr(OnScrollToEdgeListenr edgeListenr)
	{
		this.mEdgeListenr = edgeListenr;
	}

	/**
	 * For onScaleEdge, the gesture code passes true on returning to scale 1 and false on zooming
	 * to maximum scale.
	 */
	public interface OnScrollToEdgeListenr
	{
		public void onScrollToLeftEdge();

		public void onScrollToRightEdge();

		// called on reaching an edge while the chart is scaled
		public void onScaleScrollToLeftEdge();

		public void onScaleScrollToRightEdge();

		// callback on change scale mode
		public void onScaleEdge(boolean isNonScaleEdge);
	}

	/**
	 * Taps set the highlight, flings report edges, and double tap or pinch switch the scale.
	 */
	class ChartOnTouchListener implements View.OnTouchListener,
					GestureDetector.OnGestureListener,
					GestureDetector.OnDoubleTapListener,
					ScaleGestureDetector.OnScaleGestureListener
	{

		private GestureDetector mGestureDetector = new GestureDetector(getContext(), this);

		private ScaleGestureDetector mScaleGestureDetector;

		/**
		 * True between onScaleBegin and onScaleEnd; it keeps taps and flings from firing during a
		 * pinch.
		 */
		private boolean mOnScale;

		public ChartOnTouchListener()
		{
			mGestureDetector.setOnDoubleTapListener(this);
			mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			mScaleGestureDetector.onTouchEvent(event);
			if (!mOnScale) mGestureDetector.onTouchEvent(event);
			// Returning true consumes every event, so the base view's own touch handling never
			// receives them.
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e)
		{
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e)
		{

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			// When no index is found, the current highlight is left unchanged.
			Highlight h = getIndexByTouchPoint(e.getX(), e.getY());

			if (h != null)
			{
				highlightValues(new Highlight[] { h });
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e)
		{

		}

		/**
		 * Only horizontal speeds beyond 1200 px/s count: a positive velocity reports the left edge
		 * and a negative one the right edge, using the scaled callbacks when zoomed; for example,
		 * 1500 at scale 1 calls onScrollToLeftEdge.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			boolean isScroll = false;
			if (mEdgeListenr != null)
			{

				if (velocityX > 1200)
				{

					if (mScaleX <= 1.0f)
					{
						mEdgeListenr.onScrollToLeftEdge();
					}
					else
					{
						mEdgeListenr.onScaleScrollToLeftEdge();
					}
					isScroll = true;
				}
				else if (velocityX < -1200)
				{

					if (mScaleX <= 1.0f)
					{
						mEdgeListenr.onScrollToRightEdge();
					}
					else
					{
						mEdgeListenr.onScaleScrollToRightEdge();
					}
					isScroll = true;
				}
			}
			return isScroll;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{

			// Double tap toggles between scale 1 and the maximum scale. The edge listener is
			// notified when one has been set.
			if (mScaleX <= 1.0f)
			{
				mScaleX = getMaxScale();

				if (mEdgeListenr != null) mEdgeListenr.onScaleEdge(false);
			}
			else
			{ // switch to non-scaling level
				mScaleX = 1.0f;

				if (mEdgeListenr != null) mEdgeListenr.onScaleEdge(true);
			}
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			// Returning false makes the detector keep measuring from the start of the pinch, so
			// getScaleFactor in onScaleEnd reflects the whole gesture.
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			mOnScale = true;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector)
		{
			mOnScale = false;

			// Spreading the fingers apart (factor above 1) at scale 1 jumps to maximum scale, and
			// pinching them together while zoomed returns to 1; other combinations leave the scale
			// as it is.
			boolean isScale = detector.getScaleFactor() > 1.0f;

			if (isScale && mScaleX <= 1.0f)
			{

				mScaleX = getMaxScale();

				if (mEdgeListenr != null) mEdgeListenr.onScaleEdge(false);

			}
			else if (!isScale && mScaleX > 1.0f)
			{
				// reset scale
				mScaleX = 1.0f;

				if (mEdgeListenr != null) mEdgeListenr.onScaleEdge(true);
			}

		}
	}

}
