/*
 * Walks the registration screens as a user would: the agreement, the register page in phone and
 * e-mail mode, the SMS code page and the mail page. A new phone number is registered through the
 * SMS code the test server issued and then used to log in. A number the server already has is
 * refused with a toast, and an e-mail address leads to the mail page and its web view. The
 * register page checks a number with the server asynchronously, so the tests wait for a toast or
 * for the next started intent.
 */
package com.galdarix.uhome.waterheater.module.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.module.device.ui.BindDeviceActivity;
import com.galdarix.uhome.waterheater.utils.IsLogout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Registration: the agreement, the phone and e-mail modes of the register page, the SMS code page
 * and the mail page, against the user center's stand-in.
 */
public class RegisterFlowTest extends LoginTestBase {

    /**
     * Not added to the test server, so registering it succeeds, unlike PHONE, which
     * takenPhoneNumberIsRefused adds first.
     */
    private static final String NEW_PHONE = "13912345678";

    @Test
    public void phoneRegistrationWithTheSmsCodeThenLoginWithTheNewAccount() throws Exception {
        LoginActivity login = loginPage();
        // cancel on the SMS page ends every page of the registration
        Activity[] pages = toSmsPage(login);
        // The array holds the agreement, register and SMS pages in that order, so index 2 is the
        // SMS page.
        pages[2].findViewById(R.id.cancelBtn).performClick();
        for (Activity page : pages) {
            assertTrue(page.isFinishing());
        }

        // The same login page is used again: next() consumes each started intent, so the second
        // walk reads the intents of the second tap on register.
        MobileActivateActivity sms = (MobileActivateActivity) toSmsPage(login)[2];
        ((EditText) sms.findViewById(R.id.captcha)).setText(server.smsCode(NEW_PHONE));
        // The code typed in is the one the test server issued for NEW_PHONE. Finishing returns to
        // the login screen and sets IsLogout.
        sms.findViewById(R.id.finishBtn).performClick();
        Intent back = waitForNext(sms);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(IsLogout.isLogout);

        // Opened with the intent the SMS page started. The new account has no heater, so logging
        // in leads to the bind wizard, with a session for the new number.
        LoginActivity again = open(LoginActivity.class, back);
        logIn(again, NEW_PHONE, PASSWORD);
        assertEquals(BindDeviceActivity.class.getName(), waitForNext(again).getComponent().getClassName());
        assertEquals(NEW_PHONE, WaterHeaterApplication.getApplication().getBaseUser().getUsername());
    }

    @Test
    public void takenPhoneNumberIsRefused() throws Exception {
        server.addAccount(PHONE, PASSWORD);
        RegisterActivity register = registerPage();
        final int before = ShadowToast.shownToastCount();
        fill(register, PHONE, PASSWORD);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > before;
            }
        });
        // The refusal comes as a toast, and no next screen is started.
        assertEquals("手机号已经注册!", ShadowToast.getTextOfLatestToast());
        assertNull(next(register));
    }

    @Test
    public void emailRegistrationReachesTheMailPage() throws Exception {
        RegisterActivity register = registerPage();
        // Switches the page to e-mail mode before the fields are filled.
        register.findViewById(R.id.tx_register_email).performClick();
        fill(register, "someone@163.com", PASSWORD);
        Intent activate = waitForNext(register);
        assertEquals(EmailActivateActivity.class.getName(), activate.getComponent().getClassName());

        EmailActivateActivity mail = open(EmailActivateActivity.class, activate);
        assertTrue(((TextView) mail.findViewById(R.id.email_number)).getText().toString().contains("someone@163.com"));
        // The mail page names the address, and its button opens the web view on the mail site
        // checked below.
        mail.findViewById(R.id.gotoEmail).performClick();
        EmailWebView web = open(EmailWebView.class, next(mail));
        assertEquals("http://mail.163.com/", shadowOf((WebView) web.findViewById(R.id.email_webview)).getLastLoadedUrl());
    }

    /** Register, agree, phone and password, "next": the agreement, register and SMS pages. */
    private Activity[] toSmsPage(LoginActivity login) throws Exception {
        // Order matters: the register button opens the agreement, agreeing opens the register
        // page, and "next" leads to the SMS page only after the server's answer, hence
        // waitForNext.
        login.findViewById(R.id.register).performClick();
        UserProtocolActivity agreement = open(UserProtocolActivity.class, next(login));
        agreement.findViewById(R.id.agreeBtn).performClick();
        RegisterActivity register = open(RegisterActivity.class, next(agreement));
        fill(register, NEW_PHONE, PASSWORD);
        Intent activate = waitForNext(register);
        assertEquals(MobileActivateActivity.class.getName(), activate.getComponent().getClassName());
        return new Activity[]{agreement, register, open(MobileActivateActivity.class, activate)};
    }

    /**
     * The permission is granted up front, as loginPage() does, and the page is opened on its own,
     * without the login and agreement pages before it.
     */
    private RegisterActivity registerPage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return open(RegisterActivity.class, new Intent());
    }

    /** Types the name and the password twice and taps "next". */
    private static void fill(RegisterActivity register, String name, String password) {
        ((EditText) register.findViewById(R.id.usernameEdit)).setText(name);
        ((EditText) register.findViewById(R.id.passwordCreate)).setText(password);
        ((EditText) register.findViewById(R.id.passwordAffirm)).setText(password);
        // "next" is tapped only after both password fields hold the same text; its outcome arrives
        // asynchronously, so callers wait for a toast or the next screen.
        register.findViewById(R.id.next).performClick();
    }
}
