/*
 * Sends a recognized voice command to a semantic-recognition service as an XML POST and returns
 * the service's corrected text, falling back to the input text on any failure. correctOrderText
 * builds the request from the XMLFormat template. It fills in a per-request password that
 * getTtyPass derives from the current timestamp, then hands the response body to getOrderResult.
 * getTtyPass hashes with MD5 and then SHA-256, and both digests are turned into text by bytesToHex
 * and byteToHex. The only state kept between calls is the shared date formatter.
 */
package com.galdarix.uhome.waterheater.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 语义识别Helper类 <br>
 * <p>
 * description: <br>
 * 语义识别Helper类,负责网络请求和解析返回的 xml
 */
public class VoiceOrderHelper {

    private final static String TAG = "AC";
    private static final boolean DEBUG = true;

    private static final String DEVELOPER_ID = "YOUR_DEVELOPER_ID";
    private static final String COMMON_PASS = "YOUR_COMMON_PASS";
    private static final String TTY = "1tty";
    /**
     * The three %s slots are filled in order by the hashed password, the timestamp and the escaped
     * command text.
     */
    private static final String XMLFormat = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<tty_asr>" + "<tty>" + TTY + "</tty> "
            + "<tty_pass>%s</tty_pass> " + "<tty_dt>%s</tty_dt> "
            + "<proto_ver>1.2.0</proto_ver> " + "<asr_text>%s</asr_text> "
            + "<bus_type>BUS_ZNYYKT</bus_type> " + "<dev_type>DEV_AC</dev_type>"
            + "</tty_asr>";
    /**
     * Shared by every call; yields a 19-character local timestamp on a 24-hour clock.
     */
    private static final SimpleDateFormat Timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 纠正语音指令
     *
     * @param cmd 指令文字
     * @return 纠正后的指令文字
     */
    public static String correctOrderText(String cmd) {
        String orderCommand = null;
        HttpURLConnection con = null;
        InputStream inputStream = null;
        DataOutputStream dop = null;
        try {
            URL url = new URL("http://voice.example:6082/service/semanticrecognization");
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "text/xml");
            con.setRequestProperty("Charset", "UTF-8");
            // Connect and read each give up after 3000 ms. A timeout throws, is caught below, and
            // the method then returns the original cmd.
            con.setConnectTimeout(3000);
            con.setReadTimeout(3000);// 设置时间

            dop = new DataOutputStream(con.getOutputStream());
            Date curDate = new Date(System.currentTimeMillis());
            // The timestamp is formatted once and used for both tty_dt and the password hash, so
            // the two always agree.
            String timeString = Timeformat.format(curDate);
            String pass = getTtyPass(timeString);
            String params = String.format(XMLFormat, pass, timeString, escapeXml(cmd));
            if (DEBUG) {
                Log.d(TAG, "chatWithServer: params = \n" + params);
            }
            dop.write(params.getBytes("UTF-8"));
            // getResponseCode below is what completes the exchange, so the body has to be fully
            // written and flushed before it.
            dop.flush();

            int resultCode = con.getResponseCode();
            if (resultCode == HttpURLConnection.HTTP_OK) {
                inputStream = con.getInputStream();
                InputStreamReader in = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(in);
                StringBuffer strBuffer = new StringBuffer();
                String line = "";
                // readLine drops line terminators, so the body is rebuilt as a single line; the
                // XML parser does not need them.
                while ((line = bufferedReader.readLine()) != null) {
                    strBuffer.append(line);
                }
                if (DEBUG) {
                    Log.d(TAG, "chatWithServer: result = \n" + strBuffer.toString());
                }
                // 从 服务器返回的xml 中获取 指令
                orderCommand = getOrderResult(strBuffer.toString());
            } else {
                // Any status other than 200 leaves orderCommand null, which falls back to cmd
                // below.
                if (DEBUG) {
                    Log.d(TAG, "HttpConnection exec error. errCode = " + resultCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (con != null) {
                    con.disconnect();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (dop != null) {
                    dop.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached after success, a non-200 status, an exception or a rejected reply. Unless a
        // usable asr_text was found, the caller gets back exactly what it passed in.
        if (orderCommand == null) {
            orderCommand = cmd;
        }
        return orderCommand;
    }

    /**
     * 转义指令文字中的 xml 特殊字符
     */
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // Ampersands are replaced first; doing it later would turn the & of an inserted &lt; into
        // &amp;lt;. Example: "a<b&c" becomes "a&lt;b&amp;c". A null cmd stays null and
        // String.format writes it as the text "null".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 从 服务器返回的xml 中获取 指令
     *
     * @param xml 服务器返回的xml
     * @return 指令文字, 出错时为 null
     */
    public static String getOrderResult(String xml) {
        String result = null;
        String errorCode = null;
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
            xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");

            int eventType = xmlPullParser.getEventType();
            String tagName;
            // Walks every event but reads only START_TAG events for error and asr_text; a later
            // asr_text overwrites an earlier one.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    tagName = xmlPullParser.getName();
                    switch (eventType) {
                        // 开始元素事件
                        case XmlPullParser.START_TAG:
                            if ("error".equals(tagName)) {
                                // nextText consumes the element's text and leaves the parser on
                                // its END_TAG, so the next() call below moves past it.
                                errorCode = xmlPullParser.nextText();
                            } else if ("asr_text".equals(tagName)) {
                                result = xmlPullParser.nextText();
                            }
                            break;

                        default:
                            break;
                    }
                    eventType = xmlPullParser.next();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
        } catch (XmlPullParserException e) {
            // A parse error stops the walk, but whatever was read before it still goes through the
            // error-code check below.
            e.printStackTrace();
        }

        // The text is kept only when an error element was present and reads exactly ERROR_OK. A
        // missing error element or any other code returns null, and so does ERROR_OK with no
        // asr_text.
        if (errorCode != null) {
            if (!errorCode.equals("ERROR_OK")) {
                // 错误
                result = null;
            }
        } else {
            // 错误
            result = null;
        }
        return result;
    }

    private static String getTtyPass(String datatime) {
        // Up to five attempts. The loop exits as soon as one produces a password and returns null
        // if all fail.
        int count = 5;
        String tty_pass = null;
        do {
            count--;
            try {
                // 先对 COMMON_PASS 进行MD5加密
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] md5Bytes = md.digest(COMMON_PASS.getBytes("UTF-8"));
                String md5String = bytesToHex(md5Bytes);
                // 拼接 字符串
                String shaInput = TTY + md5String + DEVELOPER_ID + datatime;
                // 拼接后的字符串做 SHA-256 加密
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] result = digest.digest(shaInput.getBytes("UTF-8"));
                tty_pass = bytesToHex(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (count > 0 && tty_pass == null);
        return tty_pass;
    }

    private static String byteToHex(byte bByte) {
        int iRet = bByte;
        // Java bytes are signed, so adding 256 maps -128..-1 to 128..255. Example: byte -1 becomes
        // 255, which gives digits 15 and 15, or "ff". Byte 10 gives 0 and 10, or "0a".
        if (iRet < 0) {
            iRet += 256;
        }
        int iD1 = iRet / 16;
        int iD2 = iRet % 16;
        // Always two characters, so bytesToHex output is exactly twice the input length.
        return strDigits[iD1] + strDigits[iD2];
    }

    private static String bytesToHex(byte[] bByte) {
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < bByte.length; i++) {
            sBuffer.append(byteToHex(bByte[i]));
        }
        return sBuffer.toString();
    }

    /**
     * Must remain sixteen lowercase digits in this order, because byteToHex indexes it
     * with the values 0 to 15.
     */
    private final static String strDigits[] = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

}
