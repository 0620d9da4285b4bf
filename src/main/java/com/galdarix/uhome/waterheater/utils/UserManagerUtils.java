/*
 * Account helpers: regular-expression checks for passwords, phone numbers and emails, a network
 * type probe, text colouring, Base64 encoding, and a small wrapper around the app's private
 * SharedPreferences. checkUserNamePassWord and checkUserName combine the static checks. The
 * instance methods read and write the preferences file named by ServerConfig.APP_NAME, which the
 * constructor opens, and each write uses commit.
 */
package com.galdarix.uhome.waterheater.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.http.ServerConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserManagerUtils {
	private SharedPreferences sp = null;
	private int mode = Activity.MODE_PRIVATE;
	private Context context;

	public UserManagerUtils(Context context) {

		this.context = context;
		// MODE_PRIVATE keeps the file readable only by this app. Every instance opened on the same
		// name shares the same stored values.
		sp = context.getSharedPreferences(ServerConfig.APP_NAME, mode);

	}

	/**
	 * 无网、wifi、非wifi判断
	 * 
	 * @param context
	 * @return int
	 */
	public static int getNetworFlg(Context context) {

		// Returns 1 for a connected Wi-Fi network and 2 for any other connected type, such as
		// mobile. It returns -1 when there is no connectivity service, no active network, or the
		// network is not connected.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					return 1;
				} else {
					return 2;
				}
			}
		}
		return -1;
	}

	/**
	 * 
	 * @param phonePassword
	 * @return 正则检测密码是否正常
	 */
	public static boolean isMatchedPhonePassword(String phonePassword) {
		// Requires 6 to 20 characters of any kind, with at least one digit, one upper-case letter
		// and one lower-case letter; each lookahead checks one class. Example: Abc123 matches, but
		// abc123 fails for lack of an upper-case letter.
		String PASSWORD_CHECK = "^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{6,20}$";
		Pattern regex = Pattern.compile(PASSWORD_CHECK);
		Matcher matcher = regex.matcher(phonePassword);
		boolean matched = matcher.matches();

		Log.i("isPasswor", "" + matched);
		return matched;
	}

	/**
	 * 验证登录密码是否规范
	 * 
	 * @param phonePassword
	 * @return
	 */
	public static boolean isMatchedLoginPhonePassword(String phonePassword) {
		// matches() needs the whole input to fit: 6 to 15 letters, digits or underscores, nothing
		// else. Example: abc_12 matches, abc-12 does not.
		String PASSWORD_CHECK = "[a-z0-9A-Z_]{6,15}";
		Pattern regex = Pattern.compile(PASSWORD_CHECK);
		Matcher matcher = regex.matcher(phonePassword);
		boolean matched = matcher.matches();
		Log.i("isPasswor", "" + matched);
		return matched;
	}

	/**
	 * 
	 * @param phoneNumber
	 * @return 正则检测号码是否正常
	 */
	public static boolean isMatchedPhoneNumber(String phoneNumber) {

		// Eleven characters: a leading 1, a second character from the bracketed class, then nine
		// digits. Example: 13812345678 matches, 12812345678 does not.
		String PHONE_NUMBER_CHECK = "^[1][3,4,5,7,8][0-9]{9}$";
		Pattern regex = Pattern.compile(PHONE_NUMBER_CHECK);
		Matcher matcher = regex.matcher(phoneNumber);
		boolean matched = matcher.matches();

		Log.i("isnumber", "" + matched);

		return matched;
	}

	/**
	 * @param email
	 * @return 邮箱
	 */
	public static boolean isMatchedEmail(String email) {

		String EMAIL_CHECK = "^([a-zA-Z0-9_\\.\\-])+@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$";
		Pattern regex = Pattern.compile(EMAIL_CHECK);
		Matcher matcher = regex.matcher(email);
		boolean matched = matcher.matches();

		Log.i("isemail", "" + matched);

		return matched;
	}

	/**
	 * textview前段不同颜色
	 * 
	 * @param context
	 * @param promptContent1
	 * @param promptContent2
	 * @param promptContent3
	 * @return
	 */
	public static SpannableStringBuilder diffrentColorText(Context context, String promptContent1,
			String promptContent2, String promptContent3) {
		StringBuilder builder = new StringBuilder();
		builder.append(promptContent1).append(promptContent2).append(promptContent3);

		SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder(builder.toString());

		ForegroundColorSpan forgroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(
				R.color.email_color));

		// Colours only the middle part: the span runs from the end of the first part to the end of
		// the second, and text later inserted at either edge stays uncoloured. Example: the parts
		// ab, cde and f colour indices 2 to 5, which is cde.
		stringBuilder1
				.setSpan(forgroundColorSpan, promptContent1.length(), promptContent1.length() + promptContent2.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return stringBuilder1;
	}

	/**
	 * @param str
	 * @return 编码
	 */
	public static String toBase64(String str) {
		// getBytes uses the platform default charset. The DEFAULT flag wraps the output with line
		// breaks, so the result ends with a newline.
		byte[] encode = Base64.encode(str.getBytes(), android.util.Base64.DEFAULT);
		String encodeString = new String(encode);
		return encodeString;
	}

	/**
	 * 判断用户密码正则
	 * 
	 * @param username
	 * @param password
	 * @return
	 */
	public static boolean checkUserNamePassWord(String username, String password) {
		// The password is tested first; when it fails, the username patterns are never evaluated.
		// The username may be either an email or a phone number.
		return UserManagerUtils.isMatchedPhonePassword(password)
				&& (UserManagerUtils.isMatchedEmail(username) || UserManagerUtils.isMatchedPhoneNumber(username));

	}

	/**
	 * 判断用户名 正则
	 * 
	 * @param username
	 * @return
	 */
	public static boolean checkUserName(String username) {
		if (UserManagerUtils.isMatchedEmail(username) || UserManagerUtils.isMatchedPhoneNumber(username)) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param url
	 * @param ids
	 * @return
	 */
	public static String getUrl(String url, String ids) {
		StringBuilder builder = new StringBuilder();
		builder.append(
				"http://192.168.190.187:8080/enabling/http-json/com.hshbic.enabling.message.MessageService?method=findMessageByIDs").toString();
		return builder.toString();
	}

	/**
	 * @return ishome 判断是否第一次进入
	 */

	public boolean isFirstComeIn() {
		// Stored as the strings true or false rather than as a boolean. Only an exact false yields
		// false, so a missing key or any other value counts as a first visit.
		String isFirstCome = sp.getString(ServerConfig.IS_FIRST, null);
		boolean isFirst;
		if ("false".equals(isFirstCome)) {
			isFirst = false;
		} else if ("true".equals(isFirstCome)) {
			isFirst = true;
		} else {
			isFirst = true;
		}
		return isFirst;
	}

	/**
	 * @param isFirst
	 *            设置进口第一次次进入
	 */

	public void setIsFirstComeIn(boolean isFirst) {
		Editor edit = sp.edit();
		edit.putString(ServerConfig.IS_FIRST, String.valueOf(isFirst));
		// commit writes synchronously before returning.
		edit.commit();
	}

	/**
	 * 获取的key返回的数据
	 */
	public boolean getBoolean(String key) {
		// Missing keys read as false.
		return sp.getBoolean(key, false);
	}

	/**
	 * SharedPreferences.Editor存放显示数据
	 */

	public void setBoolean(String key, boolean flags) {
		Editor edit = sp.edit();
		edit.putBoolean(key, flags);
		edit.commit();
	}
}
