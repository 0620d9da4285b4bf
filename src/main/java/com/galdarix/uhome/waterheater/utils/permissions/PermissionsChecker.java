/*
 * Requests Android runtime permissions for an Activity or support Fragment and reports the outcome
 * through OnRequestPermissionCallBack. Every request entry point funnels into _requestPermission.
 * It reports success at once below API 23 or when nothing is missing; otherwise it asks the
 * platform only for the permissions not yet held. The host must forward its
 * onRequestPermissionsResult to this class's onRequestPermissionsResult with the same callback,
 * which then calls doExecuteFail if any permission came back not granted and doExecuteSuccess
 * otherwise. The request code travels unchanged, so one callback can tell several requests apart.
 */
package com.galdarix.uhome.waterheater.utils.permissions;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsChecker {
  /**
   * Request code 1 marks the all-permissions request and is passed unchanged to the callback; the
   * platform refuses negative request codes.
   */
  public static final int PERMISSIONS_REQUEST_ALL_CODE = 0x1;
  /**
   * Runtime permissions only: WRITE_SETTINGS is granted in the system settings, never through the
   * permission dialog, so asking for it here would always fail the request.
   */
  private static final String[] PERMISSIONS = new String[] {
      Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECORD_AUDIO,
      Manifest.permission.READ_PHONE_STATE
  };

  /**
   * Asks for every entry in PERMISSIONS, though only the ones not yet held reach the system
   * dialog.
   */
  public static void requestAllPermissions(Activity target, OnRequestPermissionCallBack callBack) {
    _requestPermission(target, callBack, PERMISSIONS_REQUEST_ALL_CODE, PERMISSIONS);
  }

  public static void requestAllPermissions(Fragment target, OnRequestPermissionCallBack callBack) {
    _requestPermission(target, callBack, PERMISSIONS_REQUEST_ALL_CODE, PERMISSIONS);
  }

  public static void requestPermissions(Activity target, OnRequestPermissionCallBack callBack,
      int requestCode, String... permissions) {
    _requestPermission(target, callBack, requestCode, permissions);
  }

  public static void requestPermissions(Fragment target, OnRequestPermissionCallBack callBack,
      int requestCode, String... permissions) {
    _requestPermission(target, callBack, requestCode, permissions);
  }

  /**
   * A single permission takes the same varargs path as a one-element array.
   */
  public static void requestPermission(Activity target, OnRequestPermissionCallBack callBack,
      int requestCode, String permission) {
    _requestPermission(target, callBack, requestCode, permission);
  }

  public static void requestPermission(Fragment target, OnRequestPermissionCallBack callBack,
      int requestCode, String permission) {
    _requestPermission(target, callBack, requestCode, permission);
  }

  /**
   * Call this from the host's own onRequestPermissionsResult, passing the request code the
   * platform hands back; with a null callBack the results are inspected but nothing is reported.
   */
  public static void onRequestPermissionsResult(OnRequestPermissionCallBack callBack,
      int requestCode, String[] permissions, int[] grantResults) {
    requestResult(callBack, requestCode, permissions, grantResults);
  }

  @TargetApi(23) private static void _requestPermission(Object target,
      OnRequestPermissionCallBack callBack, int CALLBACK_CODE, String... permissions) {
    // Before API 23 permissions are granted at install time, so success is reported without
    // checking anything.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      // 系统低于6.0直接执行
      callBack.doExecuteSuccess(CALLBACK_CODE);
      return;
    }

    // The context is resolved before any request, so an unsupported target type throws here.
    List<String> deniedPermissions =
        getLacksPermissions(getAcivityContext(target), permissions);

    if (deniedPermissions.size() > 0) {
      // 请求权限
      if (target instanceof Activity) {
        ((Activity) target).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]),
            CALLBACK_CODE);
      } else if (target instanceof Fragment) {
        ((Fragment) target).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]),
            CALLBACK_CODE);
      } else {
        throw new IllegalArgumentException(target.getClass().getName() + " is not supported!");
      }
    } else {
      // 全部权限都已获取 直接执行
      callBack.doExecuteSuccess(CALLBACK_CODE);
    }
  }

  /**
   * Collects the permissions that isPermissionDenied reports as denied; an empty permissions array
   * yields an empty list.
   */
  private static ArrayList<String> getLacksPermissions(@NonNull Context context,
      @NonNull String... permissions) {
    ArrayList<String> needPermission = new ArrayList<>();
    for (String permission : permissions) {
      if (isPermissionDenied(context, permission)) {
        needPermission.add(permission);
      }
    }
    return needPermission;
  }

  /**
   * checkSelfPermission returns either PERMISSION_GRANTED or PERMISSION_DENIED, so this is true
   * exactly when the permission is not held.
   */
  public static boolean isPermissionDenied(@NonNull Context context, @NonNull String permission) {
    return ContextCompat.checkSelfPermission(context,
        permission) == PackageManager.PERMISSION_DENIED;
  }

  /**
   * Stops at the first denied permission; an empty array returns false.
   */
  public static boolean isAnyPermissionDenied(@NonNull Context context,
      @NonNull String... permissions) {
    boolean hasLacking = false;
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context,
          permission) == PackageManager.PERMISSION_DENIED) {
        hasLacking = true;
        break;
      }
    }
    return hasLacking;
  }

  /**
   * A Fragment supplies its context through getContext, while an Activity is itself a Context.
   */
  private static Context getAcivityContext(Object target) {
    Context context;
    if (target instanceof Fragment) {
      context = ((Fragment) target).getContext();
    } else if (target instanceof Activity) {
      context = (Activity) target;
    } else {
      throw new IllegalArgumentException(target.getClass().getName() + " is not supported!");
    }
    return context;
  }

  private static void requestResult(OnRequestPermissionCallBack callBack, int requestCode,
      String[] permissions, int[] grantResults) {
    List<String> deniedPermissions = new ArrayList<>();
    // Index i of grantResults belongs to permissions[i]. For example, permissions {CAMERA,
    // RECORD_AUDIO} with results {GRANTED, DENIED} collect RECORD_AUDIO and lead to doExecuteFail.
    // An empty grantResults collects nothing and leads to doExecuteSuccess.
    for (int i = 0; i < grantResults.length; i++) {
      if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
        deniedPermissions.add(permissions[i]);
      }
    }

    if (callBack != null) {
      if (deniedPermissions.size() > 0) {
        callBack.doExecuteFail(requestCode);
      } else {
        callBack.doExecuteSuccess(requestCode);
      }
    }

  }

  /**
   * The int passed to either method is the request code given when requesting, or
   * PERMISSIONS_REQUEST_ALL_CODE for the all-permissions calls.
   */
  public interface OnRequestPermissionCallBack {
    void doExecuteSuccess(int CALLBACK_CODE);

    void doExecuteFail(int CALLBACK_CODE);
  }

}
