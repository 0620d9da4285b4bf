/*
 * Shows a full-screen two-button rating dialog over the app's current foreground activity when a
 * push message arrives, and sends the chosen rating to the server. The message argument is not
 * read, and all dialog text comes from resources. The left button maps the checked radio button to
 * a level and a text, then starts a UserEvaluateHttpExecuter whose callbacks report the outcome by
 * toast. The right button only cancels the dialog. Nothing is shown when no activity is current.
 */
package com.galdarix.uhome.waterheater.module.functions.service.messagepush;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.AppManager;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.functions.model.Message;
import com.galdarix.uhome.waterheater.utils.ToastUtil;

/**
 * 用户评价处理
 */
class UserEvaluationProcessor extends MessagePushProcesser{

	@Override
	public void handleMessage(Message message) {
		// Declared final so the click listeners and HTTP callbacks below can use it for resources
		// and toasts after this method has returned.
		final Activity context = AppManager.getAppManager().currentActivity();
		if(context==null){
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.dialogFullScreen);
		Window window = dialog.getWindow();
		// Matching the parent on both axes, together with the full-screen style, makes the dialog
		// cover the whole activity.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		LayoutInflater inflater = LayoutInflater.from(context);
		final View layout = inflater.inflate(R.layout.layout_dialog_two_confirm_withtitle, null);
		TextView titleV = (TextView) layout.findViewById(R.id.messageTitle);
		titleV.setText(R.string.message_push_userevaluation_title);

		Button leftbtn = (Button) layout.findViewById(R.id.leftBtn);
		Button rightbtn = (Button) layout.findViewById(R.id.rightBtn);
		leftbtn.setText(R.string.message_push_userevaluation_sunmit);
		rightbtn.setText(R.string.message_push_userevaluation_ignore);

        final RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.radioGroup1);

		leftbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = radioGroup.getCheckedRadioButtonId();
				Log.d("MessagePushService", "选择"+id);
				// Both stay empty when no radio button is checked, so submitting with nothing
				// selected still sends a request with an empty level and content.
				String content = "";
				String level = "";
				// Each of the three radio buttons maps to a level string and its own text; for
				// example, button2 gives level "2" with the second rating string.
				if(id == R.id.button1){
					level = "1";
					content = context.getResources().getString(R.string.message_push_userevaluation_1);
				} else if(id == R.id.button2){
					level = "2";
					content = context.getResources().getString(R.string.message_push_userevaluation_2);
				} else if(id == R.id.button3){
					level = "3";
					content = context.getResources().getString(R.string.message_push_userevaluation_3);
				}
				// A request is sent only when a user object exists and has a non-empty id.
				// Otherwise a not-logged-in toast is shown and the dialog stays open.
				if(WaterHeaterApplication.getApplication().getBaseUser()!=null
						&&!TextUtils.isEmpty(WaterHeaterApplication.getApplication().getBaseUser().getUserId())) {
					UserEvaluateHttpExecuter evaluateHttpExecuter = new UserEvaluateHttpExecuter(content, level);
					evaluateHttpExecuter.execute(new OnHttpExcuteEndListener() {
						@Override
						public void onHttpErr(int err) {
							if (context != null) {
								ToastUtil.showToast(context, context.getResources().getString(R.string.evaluation_fails));
							}
						}

						@Override
						public void onExcuteSuccess(BaseHttpResult basehttpresult) {
							if (context != null) {
								ToastUtil.showToast(context, context.getResources().getString(R.string.thank_evaluation));
							}
						}

						@Override
						public void onExcuteFailed(int err, String errstr) {
							if (context != null) {
								ToastUtil.showToast(context, context.getResources().getString(R.string.evaluation_fail));
							}
						}
					});
					// The dialog closes as soon as the request starts, without waiting for it, so
					// the result later shows up as a toast on the captured activity.
					dialog.cancel();
				}else{
					ToastUtil.showToast(context, context.getResources().getString(R.string.not_logged_in));
					Log.d("MessagePushService","content="+content+"  level="+level);
				}
			}
		});

		rightbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}

}
