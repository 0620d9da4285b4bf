/*
 * Checks the launch order on first run. The first launch through AppStart.launch settles on the
 * welcome pages, and a second launch within the same test settles on the login page.
 */
package com.galdarix.uhome.waterheater;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galdarix.uhome.waterheater.module.user.ui.LoginActivity;
import com.galdarix.uhome.waterheater.module.user.ui.WeclomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void firstRunShowsTheWelcomePagesThenTheLoginPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // On a fresh application, the launcher chain ends on the welcome pages.
        assertEquals(WeclomePage.class, AppStart.launch(context).getClass());
        // The second launch sees state left by the first one and goes straight to the login page.
        assertEquals(LoginActivity.class, AppStart.launch(context).getClass());
    }
}
