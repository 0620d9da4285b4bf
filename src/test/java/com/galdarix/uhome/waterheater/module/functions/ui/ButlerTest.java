package com.galdarix.uhome.waterheater.module.functions.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.functions.ui.view.TemperatureChartView;
import com.galdarix.uhome.waterheater.utils.DateUtil;
import com.github.mikephil.charting.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * The cloud butler popup: electricity, run time, temperature history and "optimize".
 */
@RunWith(RobolectricTestRunner.class)
public class ButlerTest extends ButlerSession {

    @Test
    public void popupShowsReadingsAndOptimizeAppliesAdvice() throws Exception {
        final MainActivity activity = openMain("0007A8B1C205", HEATER, e9());
        server.setElectricity(mac, "86.5", "40.1", "12.3");
        server.setRuntimeHours(mac, "480");
        server.addTemperature(mac, DateUtil.formatDate(new Date()), "07:00", 63);
        server.addAdvice(mac, "1", "Keep the water warm at mid temperature");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.iv_cloud).isShown();
            }
        });

        activity.findViewById(R.id.iv_cloud).performClick();
        final View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        final TemperatureChartView chart = (TemperatureChartView) popup.findViewById(R.id.chart1);
        final Canvas screen = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                popup.findViewById(R.id.circleView1).draw(screen); // the ring reports its score as it is drawn
                return text(popup, R.id.smartelec).contains("12.3") && "20".equals(text(popup, R.id.scoreText))
                        && chart.getVisibility() == View.VISIBLE && popup.findViewById(R.id.optimize).isShown();
            }
        });
        assertTrue(text(popup, R.id.smartelec).contains("86.5"));
        boolean reading = false;
        for (Entry e : chart.getDataSetByIndex(0).getYVals()) {
            reading |= e.getVal() == 63;
        }
        assertTrue(reading);
        assertEquals("Keep the water warm at mid temperature", text(popup, R.id.optimizecontent));

        popup.findViewById(R.id.optimize).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "306001".equals(heater.getAttribute("20600k")) && "优化完成".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
