/*
 * Gates goShare on the two external-storage permissions. If both are granted, the share screen
 * opens at once. Otherwise the system is asked for them with request code 3, and the answer comes
 * back through onRequestPermissionsResult.
 */
package com.norterix.fruitsEStore.mine;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class InviteFriendsActivityPermissionsDispatcher {
  private static final int REQUEST_GOSHARE = 3;

  private static final String[] PERMISSION_GOSHARE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private InviteFriendsActivityPermissionsDispatcher() {
  }

  static void goShareWithCheck(InviteFriendsActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GOSHARE)) {
      target.goShare();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GOSHARE, REQUEST_GOSHARE);
    }
  }

  static void onRequestPermissionsResult(InviteFriendsActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GOSHARE:
        // For apps targeting below Android M, the current permission check decides denial instead
        // of the grant results.
        if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_GOSHARE)) {
          target.showDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.goShare();
        } else {
          // A denial with no rationale to show is treated as never-ask-again and opens the
          // settings dialog; otherwise a toast explains the denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOSHARE)) {
            target.showNeverAskAgain();
          } else {
            target.showDenied();
          }
        }
        break;
      default:
        break;
    }
  }
}
