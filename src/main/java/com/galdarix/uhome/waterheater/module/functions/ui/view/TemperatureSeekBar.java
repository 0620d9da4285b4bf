/*
 * A SeekBar that paints its current progress value as grey, centred text above the thumb position
 * on every draw. Each constructor configures the paint, and the attribute-set constructor also
 * adds 80 px of top padding and uses larger 60 px text.
 */
package com.galdarix.uhome.waterheater.module.functions.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class TemperatureSeekBar extends SeekBar {
	private Paint paint;
	public TemperatureSeekBar(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(20);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.GRAY);
	}

	public TemperatureSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(20);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.GRAY);
	}
	public TemperatureSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setPadding(0,80,0,0);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(60);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.GRAY);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int i = getProgress();
		int pleft = this.getPaddingLeft();
		int pright = this.getPaddingRight();
		int x = this.getWidth() - pleft- pright;
		int scale = this.getMax();
		// Maps progress linearly onto the padded track width: with width 500, no padding, max 100
		// and progress 40, the label is centred at x = 200.
		int xText = pleft + x * i / scale ;
		int yText = this.getHeight() - 90 ;
		canvas.drawText("" + i, xText, yText, paint);
	}
}
