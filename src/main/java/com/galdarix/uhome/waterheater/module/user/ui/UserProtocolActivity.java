/*
 * Shows the user agreement in a WebView with JavaScript on, loading a bundled English HTML asset
 * only for an en-US locale and the default asset otherwise. "Agree" opens the registration screen
 * on top of this one. "Disagree" raises the shared IsLogout.isLogout flag and closes this screen.
 */
package com.galdarix.uhome.waterheater.module.user.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.utils.IsLogout;

import java.util.Locale;

public class UserProtocolActivity extends BaseActivity {
    private Button agreeUP;
    private Button notAgreeUP;
    private WebView userProtocol;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉页面title
        setContentView(R.layout.activity_user_protocol);//设置布局
        WaterHeaterApplication.getApplication().setActivity(this); //将Activity添加到容器中

        //设置“同意”按钮
        agreeUP=(Button)findViewById(R.id.agreeBtn);//取得按钮控件对象
        agreeUP.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //转到用户注册界面
                Intent mIntent=new Intent();
                mIntent.setClass(UserProtocolActivity.this, RegisterActivity.class);
                // This screen is not finished, so going back from registration returns to the
                // agreement.
                startActivity(mIntent);
            }
        });

        //设置“不同意”按钮
        notAgreeUP=(Button)findViewById(R.id.notAgreeBtn);//获取控件
        notAgreeUP.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The flag is raised before finish() so the screen shown next can read it.
                IsLogout.isLogout = true;
                finish(); //关闭当前页面
            }
        });

        userProtocol=(WebView)findViewById(R.id.webViewUserProtocol);//设置用户协议界面
        WebSettings wSet=userProtocol.getSettings();//设置界面
        wSet.setJavaScriptEnabled(true);//设置支持Javascript
        // The locale is read from the application context's configuration, not from this
        // activity's resources.
        if(isSimpleEnglishEnv()){
            userProtocol.loadUrl("file:///android_asset/agreement_EN.html");//加载英文版的协议
        }else{
            userProtocol.loadUrl("file:///android_asset/agreement.html");//加载用户协议
        }
    }

    /*
     *检测是否为英文(除中国台湾、中国香港及其他)环境
     */
    private boolean isSimpleEnglishEnv(){
        Locale locale=WaterHeaterApplication.getAppContext().getResources().getConfiguration().locale;
        String language=locale.getLanguage();
        String country=locale.getCountry();
        // Only an exact en-US match counts; en-GB or plain "en" with no country gets the default
        // agreement.
        if(language.equals("en")&&country.equals("US")){
            return true;
        }
        return false;
    }
}
