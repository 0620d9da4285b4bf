/*
 * Builds the app's dialogs: full-screen confirmation dialogs with one or two buttons, progress
 * dialogs, and a server switcher. The create methods inflate a layout, fill its text and wire its
 * buttons, then return the dialog unshown, so the caller decides when to show it. The progress
 * methods show the dialog before returning it. The server switcher rewrites the address fields of
 * ServerConfig through changeServer, then refreshes its own text view from those same static
 * fields, so the change holds for the whole process.
 */
package com.galdarix.uhome.waterheater.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.http.ServerConfig;

public class DialogHelper {

	/**
	 * Two-button confirm dialog. Neither button closes the dialog by itself, so each listener must
	 * dismiss or cancel it if the dialog should go away. Button labels are string resource ids;
	 * the message is used as given.
	 */
	public static Dialog createTwoBtnConfirmDialog(Context context, CharSequence message, int leftBtnTextId,
			int rightBtnTexId, OnClickListener leftBtnListener, OnClickListener rightBtnListener) {

		final Dialog dialog = new Dialog(context, R.style.dialogFullScreen);

		Window window = dialog.getWindow();
		// Stretches the window to fill the screen in both directions, to match the full-screen
		// style the dialog is built with.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_two_confirm, null);

		TextView messageTV = (TextView) contentView.findViewById(R.id.messageTV);
		messageTV.setText(message);

		Button leftBtn = (Button) contentView.findViewById(R.id.leftBtn);
		Button rightBtn = (Button) contentView.findViewById(R.id.rightBtn);

		leftBtn.setText(leftBtnTextId);
		rightBtn.setText(rightBtnTexId);

		leftBtn.setOnClickListener(leftBtnListener);
		rightBtn.setOnClickListener(rightBtnListener);

		dialog.setContentView(contentView);
		return dialog;
	}

	/**
	 * Resolves the message resource to text and delegates, so both overloads build the same
	 * dialog.
	 */
	public static Dialog createTwoBtnConfirmDialog(Context context, int messageId, int leftBtnTextId, int rightBtnTexId,
			OnClickListener leftBtnListener, OnClickListener rightBtnListener) {

		String message = context.getString(messageId);

		return createTwoBtnConfirmDialog(context, message, leftBtnTextId, rightBtnTexId, leftBtnListener,
				rightBtnListener);

	}

	/**
	 * Single-button dialog whose button only cancels the dialog; use the listener overload when
	 * the click must do more.
	 */
	public static Dialog createSingleBtnConfirmDialog(Context context, CharSequence message, int btnResId) {

		final Dialog dialog = new Dialog(context, R.style.dialogFullScreen);

		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_single_confirm, null);

		TextView messageTV = (TextView) contentView.findViewById(R.id.messageTV);
		messageTV.setText(message);

		Button confirmBtn = (Button) contentView.findViewById(R.id.confirmBtn);
		confirmBtn.setText(btnResId);
		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel rather than dismiss, so any cancel listener the caller has set also runs.
				dialog.cancel();
			}
		});
		window.setContentView(contentView);
		return dialog;
	}

	/**
	 * Shows the dialog at once and returns it, so the caller can dismiss it later. A non-null
	 * message wins over mesId, and mesId is used only when positive. Example: (null, 0) keeps the
	 * layout's own text.
	 */
	public static Dialog showProgressDialog(Context context, String message, int mesId) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_animation_progressbar, null);
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		TextView messageText = (TextView) view.findViewById(R.id.widget197);
		if (message != null) {
			messageText.setText(message);
		} else if (mesId > 0) {
			messageText.setText(mesId);
		}
		// The back key can cancel it, but taps outside cannot.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Same as showProgressDialog, but neither back nor outside taps can cancel it, so the caller
	 * must dismiss it itself on both success and failure.
	 */
	public static Dialog showForcsProgressDialog(Context context, String message, int mesId) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_animation_progressbar, null);
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		TextView messageText = (TextView) view.findViewById(R.id.widget197);
		if (message != null) {
			messageText.setText(message);
		} else if (mesId > 0) {
			messageText.setText(mesId);
		}
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public static Dialog createSingleBtnConfirmDialog(Context context, int messageId, int btnResId) {
		String message = context.getString(messageId);
		return createSingleBtnConfirmDialog(context, message, btnResId);
	}

	/**
	 * Unlike the other single-button overloads, the click goes only to clickListener, which must
	 * close the dialog itself. The message resource id is set directly on the view.
	 */
	public static Dialog createSingleBtnConfirmDialog(Context context, int messageId, int btnResId,
			OnClickListener clickListener) {

		final Dialog dialog = new Dialog(context, R.style.dialogFullScreen);

		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_single_confirm, null);

		TextView messageTV = (TextView) contentView.findViewById(R.id.messageTV);
		messageTV.setText(messageId);

		Button confirmBtn = (Button) contentView.findViewById(R.id.confirmBtn);
		confirmBtn.setText(btnResId);
		confirmBtn.setOnClickListener(clickListener);

		window.setContentView(contentView);
		return dialog;
	}

	/**
	 * Two-button dialog with separate title and body text. As in the other two-button form, the
	 * listeners are responsible for closing the dialog.
	 */
	public static Dialog createContentTwoBtnConfirmDialog(Context context, String title, String content,
			int leftBtnTextId, int rightBtnTexId, OnClickListener leftBtnListener, OnClickListener rightBtnListener) {

		final Dialog dialog = new Dialog(context, R.style.dialogFullScreen);

		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_two_confirm_with_text_content,
				null);

		TextView messageTV = (TextView) contentView.findViewById(R.id.messageTitle);
		messageTV.setText(title);

		TextView contentTV = (TextView) contentView.findViewById(R.id.messageContent);
		contentTV.setText(content);

		Button leftBtn = (Button) contentView.findViewById(R.id.leftBtn);
		Button rightBtn = (Button) contentView.findViewById(R.id.rightBtn);

		leftBtn.setText(leftBtnTextId);
		rightBtn.setText(rightBtnTexId);

		leftBtn.setOnClickListener(leftBtnListener);
		rightBtn.setOnClickListener(rightBtnListener);

		window.setContentView(contentView);
		return dialog;
	}

	/**
	 * Keys passed to changeServer. Only QINGDAO and QINGDAO1 are compared there; every other
	 * value, BEIJING included, takes the default branch.
	 */
	private static final String BEIJING = "beijing";
	private static final String QINGDAO = "qingdao";
	private static final String QINGDAO1 = "qingdao1";
	
	/**
	 * Dialog for switching the server set at run time. Each of the three server buttons calls
	 * changeServer with its key and then rewrites the text view, so the view shows the current
	 * values. The ok button only cancels.
	 */
	public static Dialog createChangeServerDialog(final Context context) {

		final Dialog dialog = new Dialog(context, R.style.dialogFullScreen);

		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		View contentView = LayoutInflater.from(context).inflate(R.layout.change_server_dialog, null);

		Button beijing = (Button) contentView.findViewById(R.id.beijingServer);
		Button qingdao = (Button) contentView.findViewById(R.id.qingdaoServer);
		Button domain = (Button) contentView.findViewById(R.id.domainServer);
		Button ok = (Button) contentView.findViewById(R.id.ok);
		Button selfServer = (Button) contentView.findViewById(R.id.selfServer);

		final TextView serverContent = (TextView) contentView.findViewById(R.id.text);
		// Shows the general, login and business addresses from ServerConfig. PMS_SERVER_ADDRESS is
		// set by changeServer but is not displayed.
		serverContent.setText("通用服务器：" + ServerConfig.SERVER_ADDRESS + "\n"
				+ " 登录服务器：" + ServerConfig.LOGIN_SERVER_ADDRESS + "\n"
				+ " 业务服务器：" + ServerConfig.ApiContext);

		beijing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Must run before the text update below, which reads the fields this call has just
				// rewritten.
				changeServer(BEIJING);

				serverContent.setText("通用服务器：" + ServerConfig.SERVER_ADDRESS + "\n"
						+ " 登录服务器：" + ServerConfig.LOGIN_SERVER_ADDRESS + "\n"
						+ " 业务服务器：" + ServerConfig.ApiContext);

			}
		});

		qingdao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				changeServer(QINGDAO);

				serverContent.setText("通用服务器：" + ServerConfig.SERVER_ADDRESS + "\n"
						+ " 登录服务器：" + ServerConfig.LOGIN_SERVER_ADDRESS + "\n"
						+ " 业务服务器：" + ServerConfig.ApiContext);

			}
		});
		
		// The domain button selects the QINGDAO1 set.
		domain.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				changeServer(QINGDAO1);

				serverContent.setText("通用服务器：" + ServerConfig.SERVER_ADDRESS + "\n"
						+ " 登录服务器：" + ServerConfig.LOGIN_SERVER_ADDRESS + "\n"
						+ " 业务服务器：" + ServerConfig.ApiContext);
				
			}
		});

		selfServer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.showToast(context, "功能未实现");
			}
		});

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		window.setContentView(contentView);
		return dialog;
	}

	/**
	 * Assigns all four address fields of ServerConfig as one set chosen by local, then calls
	 * ServerConfig.changeServer. Example: BEIJING matches neither comparison and gets the default
	 * set. The fields are static, so every reader of ServerConfig sees the new set from then on.
	 */
	private static void changeServer(String local) {
		if (QINGDAO.equals(local)) {

			ServerConfig.SERVER_ADDRESS = "http://10.135.16.85:6000/commonapp";
			ServerConfig.LOGIN_SERVER_ADDRESS = "http://10.135.108.164:9080";
			ServerConfig.PMS_SERVER_ADDRESS = "http://203.0.113.10:60000";
			ServerConfig.ApiContext = "http://10.135.16.86:7220/elecboiler";
			
		} else if (QINGDAO1.equals(local)) {

			ServerConfig.SERVER_ADDRESS = "http://appserver.example:6000/commonapp";
			ServerConfig.LOGIN_SERVER_ADDRESS = "http://appserver.example:9080";
			ServerConfig.PMS_SERVER_ADDRESS = "http://appserver.example:6080";
			ServerConfig.ApiContext = "http://appserver.example:7220/elecboiler";
			
		} else {

			ServerConfig.SERVER_ADDRESS = "http://203.0.113.10:60000/commonapp";
			ServerConfig.LOGIN_SERVER_ADDRESS = "http://203.0.113.10:60000";
			ServerConfig.PMS_SERVER_ADDRESS = "http://203.0.113.10:60000";
			ServerConfig.ApiContext = "http://203.0.113.10:60000/elecboiler";

		}

		// Runs after all four assignments, so anything it reads from these fields already holds
		// the chosen set.
		ServerConfig.changeServer();
	}
}
