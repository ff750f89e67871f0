/*
 * Saves a bitmap to the album only when the external-storage write permission is held.
 * saveToAlbumWithCheck saves at once if the permission is already granted. Otherwise it parks the
 * bitmap in the static PENDING_SAVETOALBUM and asks the system for the permission. The activity
 * must forward its permission result to onRequestPermissionsResult, which runs the parked save or
 * shows a denial message.
 */
package com.norterix.fruitsEStore.home;

import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ProductDetailsActivityPermissionsDispatcher {
  private static final int REQUEST_SAVETOALBUM = 0;

  private static final String[] PERMISSION_SAVETOALBUM = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Holds at most one outstanding save. A second call before the result arrives replaces the first
   * bitmap.
   */
  private static GrantableRequest PENDING_SAVETOALBUM;

  private ProductDetailsActivityPermissionsDispatcher() {
  }

  static void saveToAlbumWithCheck(ProductDetailsActivity target, Bitmap bitmap) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOALBUM)) {
      target.saveToAlbum(bitmap);
    } else {
      PENDING_SAVETOALBUM = new SaveToAlbumPermissionRequest(target, bitmap);
      ActivityCompat.requestPermissions(target, PERMISSION_SAVETOALBUM, REQUEST_SAVETOALBUM);
    }
  }

  static void onRequestPermissionsResult(ProductDetailsActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVETOALBUM:
        // When the target SDK is below 23, a missing permission counts as denied, whatever
        // grantResults holds.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOALBUM)) {
          target.showDeniedSavePic();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_SAVETOALBUM != null) {
            PENDING_SAVETOALBUM.grant();
          }
        } else {
          // After a denial, having no rationale to show means the user chose not to be asked
          // again, and that case gets its own message.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVETOALBUM)) {
            target.showNeverAskAgainPic();
          } else {
            target.showDeniedSavePic();
          }
        }
        // Cleared once the grant or denial branch has run, so a later result cannot run this save
        // again.
        PENDING_SAVETOALBUM = null;
        break;
      default:
        break;
    }
  }

  private static final class SaveToAlbumPermissionRequest implements GrantableRequest {
    /**
     * A weak reference, so the static pending request does not keep the activity reachable. Each
     * callback does nothing if the activity has been collected.
     */
    private final WeakReference<ProductDetailsActivity> weakTarget;

    private final Bitmap bitmap;

    private SaveToAlbumPermissionRequest(ProductDetailsActivity target, Bitmap bitmap) {
      this.weakTarget = new WeakReference<ProductDetailsActivity>(target);
      this.bitmap = bitmap;
    }

    @Override
    public void proceed() {
      ProductDetailsActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SAVETOALBUM, REQUEST_SAVETOALBUM);
    }

    @Override
    public void cancel() {
      ProductDetailsActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedSavePic();
    }

    @Override
    public void grant() {
      ProductDetailsActivity target = weakTarget.get();
      if (target == null) return;
      target.saveToAlbum(bitmap);
    }
  }
}
