/*
 * Shows a score circle that animates to 97, a sentence of electricity figures with the two numbers
 * highlighted, and a week-long temperature curve filled with random values. mHandler drives the
 * animation. Sending MSG_UPDATE makes the circle animate, a tap on the circle cancels any pending
 * message before sending a new one, and onDestroy removes what is still queued. The circle reports
 * each progress step through mProgressListener, which copies the number into the score text on the
 * UI thread.
 */
package com.galdarix.uhome.waterheater.module.functions.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.ChartData;
import com.github.mikephil.charting.DataSet;
import com.github.mikephil.charting.Entry;
import com.github.mikephil.charting.Highlight;
import com.github.mikephil.charting.OnChartValueSelectedListener;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.module.functions.ui.view.CircleProgressBar;
import com.galdarix.uhome.waterheater.module.functions.ui.view.TempratureChartView;

import java.util.ArrayList;
import java.util.Random;

/**
 * 评分、用电与温度曲线页面
 */
@SuppressWarnings("deprecation")
public class WaterHeader7Activity extends BaseActivity {
	CircleProgressBar mCircleView;
	CircleProgressBar.OnProgressListener  mProgressListener;
	TextView mTextView ;
	TempratureChartView mTemChartView;
	TextView mSmartElecText;
	/**
	 * The only message what that mHandler acts on; any other value is ignored.
	 */
	private static final int MSG_UPDATE =100;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			if(msg.what == MSG_UPDATE){
				mCircleView.animToProgress(97);
			}
		}
	};
	private TempratureChartView  mChart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.waterheater7activity);
		mCircleView = (CircleProgressBar)findViewById(R.id.circleView1);
		mTextView = (TextView)findViewById(R.id.scoreText);
		// Progress steps can be reported off the UI thread, so the text is set through
		// runOnUiThread.
		mProgressListener = new CircleProgressBar.OnProgressListener() {
			@Override
			public void onPregress(final int progress) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.d("TAG", "progress="+progress);
						mTextView.setText(""+progress);
					}
				});
			}
		};
		mCircleView.setOnProgressListener(mProgressListener );
		mCircleView.setClickable(true);
		mCircleView.setStepTime(5);
		mCircleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops a queued request first, so repeated taps leave at most one MSG_UPDATE
				// pending.
				mHandler.removeMessages(MSG_UPDATE);
				mHandler.sendEmptyMessage(MSG_UPDATE);
			}
		});

		// Starts the animation once on entry, without a tap.
		mHandler.sendEmptyMessage(MSG_UPDATE);
		String peakElec = "315";
		String savedElec = "108";
		mSmartElecText = (TextView)findViewById(R.id.smartelec);
		initSmartElec(peakElec, savedElec);

		mChart = (TempratureChartView)findViewById(R.id.chart1);
		mChart.initTempratureChartView(new OnChartValueSelectedListener() {
			@Override
			public void onValuesSelected(Entry[] values, Highlight[] highlights) {
				// The chosen point's value is cut to an int before display, e.g. 57.8 is shown as
				// 57°C.
				Toast.makeText(WaterHeader7Activity.this, getResources().getString(R.string.current_temp)+": "+(int)values[0].getVal()+"°C", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onNothingSelected() {
			}
		});
		getData();
		mChart.setDrawCubic(true);
		// Redraws so the cubic line setting, applied after the data is set, takes effect.
		mChart.invalidate();
	}

	private void initSmartElec(String peakElec,String savedElec){
		// The template receives peakElec first and savedElec second. With "315" and "108", those
		// two strings are what the spans below look for.
		String all = String.format(getResources().getString(R.string.electricc), peakElec,savedElec);
		// indexOf finds the first match, so if peakElec also occurs inside savedElec or earlier in
		// the template text, the colour span lands on the wrong characters.
		int pos[] = {all.indexOf(peakElec),all.indexOf(savedElec)};
	SpannableStringBuilder ssb = new SpannableStringBuilder(all);
	// The peak figure is only recoloured gray. SPAN_EXCLUSIVE_INCLUSIVE means text inserted right
	// after a figure takes on its span, while text inserted before it does not.
	ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)), 	pos[0],	pos[0]+peakElec.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
	ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circleview_color_fg)),	pos[1],pos[1]+savedElec.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
	// The saved figure is drawn about 2.72 times the size of the surrounding text.
	ssb.setSpan(new RelativeSizeSpan(2.7182818284f), pos[1],pos[1]+savedElec.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	mSmartElecText.setText(ssb);
	}
	private void getData() {
		ArrayList<String> xVals = new ArrayList<String>();//X坐标上的值 
		int i = 0;
		// 168 points, one for each hour of a seven-day week.
		int day = 24*7;
		for ( ; i < day ; i++) {
			// Label is the week string, then i/24 and i%24, then the clock string. For example,
			// i=50 gives day 2, hour 2, as "<week>2-2<clock>".
			xVals.add(getResources().getString(R.string.week)+i/24+"-"+i%24+getResources().getString(R.string.clock));
		}
		ArrayList<Entry> yVals = new ArrayList<Entry>();//Y坐标上的值
		Random random = new Random();   
		for(i=0; i<day; i++) {
			//因为y坐标有多个组成的数列，所以单独一个y的值需要一个entry表示，不然就摞到一起了
			yVals.add(new Entry(random.nextInt(50)+30,i));  
		}
		DataSet set1 = new DataSet(yVals,0);//对yVals对象的解释
		ArrayList<DataSet> dataSets = new ArrayList<DataSet>();//Y坐标上的数列
		dataSets.add(set1);//添加进去
		ChartData data = new ChartData(xVals,dataSets);//表格总共的对象
		mChart.setData(data);//设置显示数据
		mChart.invalidate();//执行重绘
	}

	@Override
	protected void onDestroy() {
		mHandler.removeMessages(MSG_UPDATE);
		super.onDestroy();
	}

}
