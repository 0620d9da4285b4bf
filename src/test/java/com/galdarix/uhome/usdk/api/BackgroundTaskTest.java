/*
 * Checks that a BackgroundTask runs its work off the main thread and hands the result to
 * onPostExecute on the main looper's thread. The test records the thread each callback ran on,
 * pumps the main looper until the result arrives, and then compares those threads against the
 * looper's thread.
 */
package com.galdarix.uhome.usdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galdarix.library.common.thread.BackgroundTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundTaskTest {

    @Test
    public void worksOffMainThreadAndDeliversOnMainLooper() throws Exception {
        // One-element arrays act as mutable holders that the anonymous subclass can write into:
        // index 0 holds the worker thread and index 1 the delivery thread.
        final Thread[] threads = new Thread[2];
        final String[] result = new String[1];
        new BackgroundTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                threads[0] = Thread.currentThread();
                return "result";
            }

            @Override
            protected void onPostExecute(String value) {
                threads[1] = Thread.currentThread();
                result[0] = value;
            }
        }.execute();

        // Polls for up to 500 rounds of 10 ms, about 5 s. Each round idles the main looper so that
        // a delivery posted to it can run.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("result", result[0]);
        // The work must not have run on the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
        assertSame(Looper.getMainLooper().getThread(), threads[1]);
    }
}
