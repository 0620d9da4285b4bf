/*
 * Makes sure a device-type XML file is in the app's private files directory and reports the
 * outcome through a single listener. downLoadXmlFile first looks for a local file whose name
 * contains ".xml" and the first eight characters of the typeId. If none is found, it asks the
 * server for the file's path via RequestXmlPath. It then downloads the file under the last path
 * segment of that path, unless a file with exactly that name already exists, and calls the
 * listener. getXmlName uses the same prefix match to find the local file afterwards.
 */
package com.galdarix.uhome.waterheater.utils;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.functions.service.upgrade.RequestXmlDownLoadPathResult;
import com.galdarix.uhome.waterheater.module.functions.service.upgrade.RequestXmlPath;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class XmlDownLoadUtils {
    /**
     * isSuccess is false on any request or download failure. xmlFileName is null on failure and
     * when a local match was found up front. typeId and count are handed back unchanged.
     */
    public interface OnXmlDownLoadResult {
        void result(boolean isSuccess, String xmlFileName, String typeId, int count);
    }

    /**
     * The only listener; every report in downLoadXmlFile checks it for null first, so with none
     * set, outcomes are dropped.
     */
    private OnXmlDownLoadResult mOnXmlDownLoadResult;

    /**
     * Returns true (download needed) for a null typeId. A non-null typeId must have at least eight
     * characters, or substring throws.
     */
    public boolean isNeedDownLoadXml(String typeId) {

        boolean isNeedDownload = true;

        if (null != typeId) {
            String fileName = null;
            boolean isContain = false;
            List<String> filesDriList = Arrays.asList(WaterHeaterApplication.getAppContext().fileList());

            for (Iterator iterator = filesDriList.iterator(); iterator.hasNext(); ) {
                fileName = (String) iterator.next();
                isContain = fileName.contains(".xml");
                // The test is a substring match on the prefix. typeId "abcdefgh1234" matches any
                // file whose name contains both ".xml" and "abcdefgh", whatever the rest of the
                // name.
                if (isContain && fileName.contains(typeId.substring(0, 8))) {
                    isNeedDownload = false;
                    break;
                }
            }
        }

        return isNeedDownload;
    }

    public void downLoadXmlFile(final String typeId, final int count) {
        // isNeedDownLoadXml scans the directory here and again on the next line.
        Log.i("xmls", "下载xmls typeID = " + typeId + "," + "是否需要下载 = " + isNeedDownLoadXml(typeId));
        if (!isNeedDownLoadXml(typeId)) {
            if (null != mOnXmlDownLoadResult) {
                // The cached case reports success with a null file name; callers find the name
                // through getXmlName.
                mOnXmlDownLoadResult.result(true, null, typeId, count);
            }
            return;
        }
        RequestXmlPath xmlPathRequest = new RequestXmlPath(typeId);
        xmlPathRequest.execute(new OnHttpExcuteEndListener() {

            @Override
            public void onHttpErr(int errCode) {
                if (null != mOnXmlDownLoadResult) {
                    mOnXmlDownLoadResult.result(false, null, typeId, count);
                }
                Log.i("xmls", "请求xml路径失败 , errCode = " + errCode);
            }

            @Override
            public void onExcuteSuccess(BaseHttpResult result) {
                if (result != null) {
                    // The cast expects RequestXmlPath to deliver a RequestXmlDownLoadPathResult.
                    RequestXmlDownLoadPathResult requestResult = (RequestXmlDownLoadPathResult) result;
                    // If the server returns any code other than "00000", the listener is told the
                    // request failed.
                    if ("00000".equals(requestResult.getErrorCode())) {
                        String xmlPath = requestResult.getPath();
                        String xmlVersion = requestResult.getVersion();
                        // Example: a path ending in "/dir/abc.xml" gives "abc.xml". downLoad saves
                        // under that same name, so isNeed and the download agree.
                        String xmlFileName = getXmlFileName(xmlPath);

                        // isNeed compares the exact file name, not the prefix used above. So a
                        // file can already exist here even though no local name contained the
                        // typeId prefix.
                        boolean isNeed = isNeed(xmlPath);
                        Log.d("xmls", "path = " + xmlPath + "," + "," + "isNeed = " + isNeed);
                        if (isNeed) {
                            // downLoad runs its network copy inside this callback, so the listener
                            // is called only after the whole file has been written, or deleted on
                            // failure.
                            boolean isDownLoadSuccess = downLoad(xmlPath, typeId);
                            if (isDownLoadSuccess) {
                                if (null != mOnXmlDownLoadResult) {
                                    mOnXmlDownLoadResult.result(true, xmlFileName, typeId, count);
                                }
                            } else {
                                if (null != mOnXmlDownLoadResult) {
                                    mOnXmlDownLoadResult.result(false, null, typeId, count);
                                }
                            }
                        } else {
                            if (null != mOnXmlDownLoadResult) {
                                mOnXmlDownLoadResult.result(true, xmlFileName, typeId, count);
                            }
                        }
                    } else {
                        if (null != mOnXmlDownLoadResult) {
                            mOnXmlDownLoadResult.result(false, null, typeId, count);
                        }
                    }
                } else {
                    if (null != mOnXmlDownLoadResult) {
                        mOnXmlDownLoadResult.result(false, null, typeId, count);
                    }
                }
            }

            @Override
            public void onExcuteFailed(int errCode, String errInfo) {
                if (null != mOnXmlDownLoadResult) {
                    mOnXmlDownLoadResult.result(false, null, typeId, count);
                }
                Log.i("xmls", "请求xml路径失败 , errCode = " + errCode + ", errInfo = " + errInfo);

            }
        });

    }

    private String getXmlFileName(String path) {
        String[] pathSplit = path.split("/");
        // split drops trailing empty strings, so a path ending in "/" yields the segment before it
        // rather than "". A path with no "/" is returned whole.
        String xmlFileName = pathSplit[(pathSplit.length) - 1];
        return xmlFileName;
    }

    @SuppressWarnings("unused")
    private String getMachineId(String typeId) {
        String machineid = null;
        if ("111c120024000810060500418001840000000000000000000000000000000000".equals(typeId)) {
            machineid = "GA0SQ900701234567890";
        } else if ("111c120024000810060400418002540000000000000000000000000000000000".equals(typeId)) {
            machineid = "GA0RC800701234567890";
        } else if ("111c120024000810060600418002160000000000000000000000000000000000".equals(typeId)) {
            machineid = "GA0SE001C01234567890";
        }

        return machineid;
    }

    private boolean downLoad(String path, String typeId) {
        boolean isDownLoadSuccess = false;

        InputStream is = null;
        FileOutputStream fOut = null;
        try {
            URL url = new URL(path);
            URLConnection con = url.openConnection();
            int len = con.getContentLength();
            is = con.getInputStream();
            // Copies in 1024-byte chunks until read returns -1. Each write uses temp, so only the
            // bytes actually read are written.
            byte[] bs = new byte[1024];
            // 读取到的数据长度
            int temp = 0;
            String[] pathSplit = path.split("/");
            String xmlFileName = pathSplit[(pathSplit.length) - 1];

            // MODE_PRIVATE overwrites any existing file with the same name. If the copy fails
            // partway, the partial file is deleted.
            fOut = WaterHeaterApplication.getAppContext().openFileOutput(xmlFileName, Context.MODE_PRIVATE);
            // 输出的文件流
            while ((temp = is.read(bs)) != -1) {
                fOut.write(bs, 0, temp);

            }
            // The input stream is closed only on success. If an exception occurs, it stays open.
            fOut.close();
            is.close();

            isDownLoadSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            // The partial file is removed only when openFileOutput has succeeded; a failure before
            // that point creates no file.
            if (null != fOut) {
                try {
                    fOut.close();
                } catch (Exception ignored) {
                }
                // getXmlFileName yields the same name that was passed to openFileOutput above.
                WaterHeaterApplication.getAppContext().deleteFile(getXmlFileName(path));
            }
        }

        return isDownLoadSuccess;
    }

    public String getXmlName(String typeId) {
        String fileName = null;

        if (null != typeId) {
            boolean isContain = false;
            List<String> filesDriList = Arrays.asList(WaterHeaterApplication.getAppContext().fileList());

            // Returns the first match in fileList order, or null when typeId is null or nothing
            // matches. The same eight-character precondition applies.
            for (Iterator iterator = filesDriList.iterator(); iterator.hasNext(); ) {
                String name = (String) iterator.next();
                isContain = name.contains(".xml");
                if (isContain && name.contains(typeId.substring(0, 8))) {
                    fileName = name;
                    break;
                }
            }
        }

        return fileName;
    }

    private boolean isNeed(String path) {
        boolean isNeed = true;
        String xmlFileName;
        String pathSplit[] = path.split("/");
        if (null != pathSplit) {
            xmlFileName = pathSplit[(pathSplit.length) - 1];
            List<String> fileList = Arrays.asList(WaterHeaterApplication.getAppContext().fileList());
            Log.i("xmls", "name = " + xmlFileName + "," + "has this xml file = " + fileList.contains(xmlFileName));
            // Returns false only for an exact name match.
            if (null != fileList && fileList.contains(xmlFileName)) {
                isNeed = false;
            }
        }

        return isNeed;
    }

    public void setOnXmlDownLoadResult(OnXmlDownLoadResult mOnXmlDownLoadResultListener) {
        // Replaces any previous listener; passing null turns reporting off.
        mOnXmlDownLoadResult = mOnXmlDownLoadResultListener;
    }
}
