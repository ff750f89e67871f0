/*
 * Gates saveToAlbum behind the write-external-storage permission. saveToAlbumWithCheck saves at
 * once when the permission is held; otherwise it keeps the bitmap in a pending request and asks
 * the system. onRequestPermissionsResult then grants the pending request or calls the activity's
 * denied or never-ask-again handler, and clears the pending request, except on the early return
 * for targets below 23.
 */
package com.norterix.fruitsEStore.tree;

import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class TreeDetailActivityPermissionsDispatcher {
  private static final int REQUEST_SAVETOALBUM = 6;

  private static final String[] PERMISSION_SAVETOALBUM = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Static and single, so a second request made before the result arrives replaces the first
   * bitmap.
   */
  private static GrantableRequest PENDING_SAVETOALBUM;

  private TreeDetailActivityPermissionsDispatcher() {
  }

  static void saveToAlbumWithCheck(TreeDetailActivity target, Bitmap bitmap) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOALBUM)) {
      target.saveToAlbum(bitmap);
    } else {
      PENDING_SAVETOALBUM = new SaveToAlbumPermissionRequest(target,bitmap);
      ActivityCompat.requestPermissions(target, PERMISSION_SAVETOALBUM, REQUEST_SAVETOALBUM);
    }
  }

  static void onRequestPermissionsResult(TreeDetailActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVETOALBUM:
        // On targets below 23 the actual permission state decides, not the grant array.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOALBUM)) {
          target.showDeniedSavePic();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_SAVETOALBUM != null) {
            PENDING_SAVETOALBUM.grant();
          }
        }
        else {
          // After a refusal, no rationale to show means the user chose never ask again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVETOALBUM)) {
            target.showNeverAskAgainPic();
          } else {
            target.showDeniedSavePic();
          }
        }
        PENDING_SAVETOALBUM = null;
        break;
      default:
        break;
    }
  }

  private static final class SaveToAlbumPermissionRequest implements GrantableRequest {
    /**
     * Weak so a pending request does not keep a finished activity alive; each method below does
     * nothing once the activity has been collected.
     */
    private final WeakReference<TreeDetailActivity> weakTarget;
private final Bitmap bitmap;

    private SaveToAlbumPermissionRequest(TreeDetailActivity target, Bitmap bitmap) {
      this.weakTarget = new WeakReference<>(target);
      this.bitmap = bitmap;
    }

    @Override
    public void proceed() {
      TreeDetailActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SAVETOALBUM, REQUEST_SAVETOALBUM);
    }

    @Override
    public void cancel() {
      TreeDetailActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedSavePic();
    }

    @Override
    public void grant() {
      TreeDetailActivity target = weakTarget.get();
      if (target == null) return;
      target.saveToAlbum(bitmap);
    }
  }
}
