/*
 * Contact screen whose rows hand off to other apps: a phone dialer, an email composer, two apps
 * launched by fixed component names, and a browser at the website URL from a string resource. All
 * taps go through one listener class that dispatches on view id. Each hand-off is wrapped in a try
 * block. A failed start shows a toast, except for the dialer, whose failure is ignored. The
 * feedback button opens FeedBackActivity only when the application holds a non-null BaseUser.
 */
package com.galdarix.uhome.waterheater.module.functions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.utils.ToastUtil;

public class ContactUsActivity extends Activity {

    private ViewGroup mPhone;
    private ViewGroup mEmail;
    private ViewGroup mWeiXin;
    private ViewGroup mQQ;
    private ViewGroup mOfficialWebsite;
    private View mTitleBar;
    private ImageView image_back;
    Button btu_feedback;
    private TextView mTitle;
    /**
     * Used only by the feedback button.
     */
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_contact_us);

        mTitleBar = findViewById(R.id.layout_contact_us_title_bar);
        mTitleBar.setBackgroundResource(R.drawable.bg_title_blue);
        image_back = (ImageView) mTitleBar.findViewById(R.id.leftIconBtn);
        mTitle = (TextView) mTitleBar.findViewById(R.id.title);
        mTitle.setText(getResources().getString(R.string.item_contact));
        image_back.setImageResource(R.drawable.ic_arrow_left_white);
        btu_feedback = (Button) findViewById(R.id.btu_feedback);
        btu_feedback.setOnClickListener(new ClickListener());
        image_back.setOnClickListener(new ClickListener());

        mPhone = (ViewGroup) findViewById(R.id.phone);
        mPhone.setOnClickListener(new ClickListener());
        mEmail = (ViewGroup) findViewById(R.id.email);
        mEmail.setOnClickListener(new ClickListener());
        mWeiXin = (ViewGroup) findViewById(R.id.wechat);
        mWeiXin.setOnClickListener(new ClickListener());
        mQQ = (ViewGroup) findViewById(R.id.qq);
        mQQ.setOnClickListener(new ClickListener());
        mOfficialWebsite = (ViewGroup) findViewById(R.id.official_website);
        mOfficialWebsite.setOnClickListener(new ClickListener());

    }



    /**
     * A fresh instance is attached to each clickable view, and onClick picks the action from that
     * view's id.
     */
    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.leftIconBtn:
                    // The back arrow behaves like the system back key.
                    onBackPressed();
                    break;
                case R.id.phone:
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    Intent i1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                    i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(i1);
                    } catch (ActivityNotFoundException e) {
                        // No dialer on this device; nothing to open.
                    }
                    break;
                case R.id.email:
                    try {
                        // SENDTO with a bare mailto: URI is meant for email apps. The recipient
                        // and subject come from the extras, and the body is empty. Any exception,
                        // including having no app to handle it, shows a toast.
                        Intent i2 = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                        String[] tos = {"service@example.com"};
                        i2.putExtra(Intent.EXTRA_EMAIL, tos);
                        i2.putExtra(Intent.EXTRA_TEXT, "");
                        i2.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.haier_customer_service));
                        i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i2);
                    } catch (Exception e) {
                        ToastUtil.showToast(ContactUsActivity.this, getResources().getString(R.string.email_client_is_not_installed));
                    }
                    break;
                case R.id.wechat:
                    try{
                        Intent intent2 = new Intent();
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Launches a fixed activity of another app by package and class name. If
                        // that activity is absent, startActivityForResult throws
                        // ActivityNotFoundException and the catch shows the not-installed toast.
                        ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                        intent2.setAction(Intent.ACTION_MAIN);
                        intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.setComponent(cmp);
                        startActivityForResult(intent2,0);
                    }catch(Exception e){
                        ToastUtil.showToast(ContactUsActivity.this, getResources().getString(R.string.wechat_is_not_installed));
                    }

                    break;
                case R.id.qq:
                    try{
                        // Same approach as the R.id.wechat row: an explicit component, with any
                        // failure turned into a toast.
                        Intent i3 = new Intent(Intent.ACTION_MAIN);
                        i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                        i3.setComponent(componentName);

                        startActivity(i3);
                    }catch(Exception e){
                        ToastUtil.showToast(ContactUsActivity.this, getResources().getString(R.string.QQ_is_not_installed));
                    }
                    break;
                case R.id.official_website:
                    try{
                        // A VIEW intent with the website URL from resources opens the URL in
                        // whichever app handles it; when none does, the caught exception shows a
                        // toast with fixed text.
                        Intent i4 = new Intent("android.intent.action.VIEW");
                        i4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri content_url = Uri.parse(getResources().getString(R.string.website_text));
                        i4.setData(content_url);
                        startActivity(i4);
                    }catch(Exception e){
                        ToastUtil.showToast(ContactUsActivity.this, "未安装WebBrowser");
                    }

                    break;
                case R.id.btu_feedback:

                    // Feedback needs a non-null BaseUser from the application. Without one, a
                    // login prompt toast is shown and the method returns without opening anything.
                    BaseUser baseUser = WaterHeaterApplication.getApplication().getBaseUser();
                    if (baseUser == null) {
                        ToastUtil.showToast(ContactUsActivity.this, R.string.native_login);
                        return;
                    }

                    intent = new Intent();
                    intent.setClass(ContactUsActivity.this, FeedBackActivity.class);
                    startActivity(intent);

                    break;
            }
        }
    }


}
