/*
 * Draws a temperature label above the SeekBar thumb, using a clock-style typeface loaded from
 * assets. setMaxAndMin supplies the value range and an optional list of labels; a label is the
 * list entry at the current progress, or minValue plus progress when the list is null or empty.
 * onDraw picks the text baseline, the alignment and the offset of the degree sign from one of
 * three size bands of the label dimension resource. Near the ends of the range, the alignment
 * changes so the label stays inside the bar.
 */
package com.galdarix.uhome.waterheater.module.device.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import com.galdarix.uhome.waterheater.R;

import java.util.List;

public class TemperatureSeekBar extends SeekBar {
	private static final String TAG = "TemperatureSeekBar";
	
	private Context context;

	private Paint paint;

	private int maxValue;
	private int minValue;
	/**
	 * When non-empty, it must have an entry for every progress value up to getMax(), since onDraw
	 * indexes it by progress.
	 */
	private List<String> enumList;
	/**
	 * Static and replaced by every construction; each constructor sets up paint before drawing.
	 */
	public static Typeface numberTypeface;

	public TemperatureSeekBar(Context context) {
		this(context, null);
	}

	public TemperatureSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TemperatureSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The font is reloaded into the static field on each construction.
		TemperatureSeekBar.numberTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/AndroidClock.ttf");
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);

		paint.setTextSize(getResources().getDimension(R.dimen.temperature_seek_bar_value));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.GRAY);
		paint.setFakeBoldText(true);
		paint.setTypeface(numberTypeface);

		int paddingTop = (int) getResources().getDimension(
				R.dimen.temperature_seek_bar_pading_top);
		// The side paddings of 20 and 25 px narrow the track used to place the label.
		setPadding(20, paddingTop, 25, 0);
	}

	/**
	 * Stores values only and does not redraw; with the defaults of zero and no list, the label is
	 * just the progress number.
	 */
	public void setMaxAndMin(int max, int min, List<String> enumList) {
		this.maxValue = max;
		this.minValue = min;
		this.enumList = enumList;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The branches below change the alignment, so it is reset to centred on each draw.
		paint.setTextAlign(Paint.Align.CENTER);
		int progress = this.getProgress();
		int maxProgress = this.getMax();
		int textSize = (int) getResources().getDimension(R.dimen.temperature_seek_bar_value);
		
		//当前设备温度控制滚轮滑块的中心点X坐标位置
		int xNum = (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) * progress / maxProgress;
		Log.d(TAG, "onDraw: textSize = "+textSize);
		
		int yNum = 0;
		int xDegreeSymbol = 0;
		int yDegreeSymbol = 0;
		
		// Below 35, exactly 40 and above 40 are the size bands with drawing code; each uses its
		// own baseline and degree-sign offsets.
		if (textSize < 35) {
			yNum = this.getHeight() - 50;
			
			yDegreeSymbol = yNum - 11;
			
			// Near the low end, the label is left-aligned at the thumb so it does not spill past
			// the start. Above maxValue - minValue - 1 it is right-aligned: with max 75 and min
			// 35, only progress 40 and higher qualifies.
			if(progress<3){
				paint.setTextAlign(Paint.Align.LEFT);
				xDegreeSymbol = xNum + 42;
				
			}else if (progress > maxValue - minValue - 1) {
				xDegreeSymbol = xNum + 22;
				paint.setTextAlign(Paint.Align.RIGHT);
				
			}else{
				xDegreeSymbol = xNum + 29;
				paint.setTextAlign(Paint.Align.CENTER);
			}
				
			if (enumList != null && enumList.size() > 0) {
				canvas.drawText("" + enumList.get(progress), xNum, yNum, paint);
			} else {
				canvas.drawText("" + (minValue + progress), xNum, yNum, paint);
			}
			// The copy keeps the typeface and alignment but uses a smaller size for "℃", leaving
			// the shared paint unchanged.
			Paint tempPaint = new Paint(paint);
			tempPaint.setTextSize(15f);
			canvas.drawText("℃", xDegreeSymbol, yDegreeSymbol, tempPaint);
			
		}else if(textSize > 40){
			yNum = this.getHeight() - 80;
			
			yDegreeSymbol = yNum - 18;
			
			if(progress<3){
				paint.setTextAlign(Paint.Align.LEFT);
				// In the large band, the degree sign's offset at the low end grows with the text
				// size instead of being a fixed number.
				xDegreeSymbol = xNum + textSize +10;
				
			}else if (progress > maxValue - minValue - 1) {
				xDegreeSymbol = xNum + 32;
				paint.setTextAlign(Paint.Align.RIGHT);
				
			}else{
				xDegreeSymbol = xNum + 44;
				paint.setTextAlign(Paint.Align.CENTER);
			}
				
			if (enumList != null && enumList.size() > 0) {
				canvas.drawText("" + enumList.get(progress), xNum, yNum, paint);
			} else {
				canvas.drawText("" + (minValue + progress), xNum, yNum, paint);
			}
			Paint tempPaint = new Paint(paint);
			tempPaint.setTextSize(25f);
			canvas.drawText("℃", xDegreeSymbol, yDegreeSymbol, tempPaint);
			
		}else if(textSize == 40){
			
			yNum = this.getHeight() - 80;
			
			yDegreeSymbol = yNum - 12;
			
			if(progress<3){
				paint.setTextAlign(Paint.Align.LEFT);
				xDegreeSymbol = xNum + 54;
				
			}else if (progress > maxValue - minValue - 1) {
				xDegreeSymbol = xNum + 29;
				paint.setTextAlign(Paint.Align.RIGHT);
				
			}else{
				xDegreeSymbol = xNum + 41;
				paint.setTextAlign(Paint.Align.CENTER);
			}
				
			if (enumList != null && enumList.size() > 0) {
				canvas.drawText("" + enumList.get(progress), xNum, yNum, paint);
			} else {
				canvas.drawText("" + (minValue + progress), xNum, yNum, paint);
			}
			Paint tempPaint = new Paint(paint);
			tempPaint.setTextSize(25f);
			canvas.drawText("℃", xDegreeSymbol, yDegreeSymbol, tempPaint);
		}
	}
}
