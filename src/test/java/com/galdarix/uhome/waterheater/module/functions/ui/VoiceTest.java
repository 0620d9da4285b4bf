package com.galdarix.uhome.waterheater.module.functions.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Voice control: the mic button, the recogniser, the voice command request and the write to the heater.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest extends ButlerSession {

    private MainActivity activity;

    @Before
    public void openControlPage() throws Exception {
        // the prompts' sounds, which Robolectric's MediaPlayer only plays when they are registered
        for (int sound : new int[]{R.raw.antimony, R.raw.castor}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        activity = openMain("0007A8B1C204", HEATER, e9());
        heater.setAttribute("206002", "40");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.iv_voice).isShown();
            }
        });
    }

    @Test
    public void spokenTemperatureIsSetOnHeater() throws Exception {
        activity.findViewById(R.id.iv_voice).performClick();
        SpeechRecognizer.speak("set to 50 degrees");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "50".equals(heater.getAttribute("206002")) && ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("温度已经设置到50度", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void silenceGivesNoSpeechPrompt() throws Exception {
        activity.findViewById(R.id.iv_voice).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        View panel = activity.findViewById(R.id.home_layout_yuyin);
        assertEquals(activity.getString(R.string.speech_not_read),
                ((TextView) panel.findViewById(R.id.yuyin_textview_content)).getText().toString());
    }
}
