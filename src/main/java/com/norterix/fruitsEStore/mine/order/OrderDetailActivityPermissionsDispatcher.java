/*
 * Guards OrderDetailActivity's save-to-album step behind the storage write permission.
 * saveToAlbumWithCheck saves at once when the permission is already held. Otherwise it parks the
 * bitmap in a static pending request and asks the system. onRequestPermissionsResult later either
 * grants that request, which performs the save, or tells the activity that the permission was
 * denied or permanently refused. The activity must forward its permission results here for a
 * parked save to run.
 */
package com.norterix.fruitsEStore.mine.order;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class OrderDetailActivityPermissionsDispatcher {
    private static final int REQUEST_SAVETOALBUM = 5;
    private static final String[] PERMISSION_SAVETOALBUM = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Holds at most one parked save. A second request made before the result arrives replaces the
     * first bitmap.
     */
    private static GrantableRequest PENDING_SAVETOALBUM;

    private OrderDetailActivityPermissionsDispatcher() {
    }

    static void saveToAlbumWithCheck(@NonNull OrderDetailActivity target, Bitmap bitmap) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOALBUM)) {
            target.saveToAlbum(bitmap);
        } else {
            PENDING_SAVETOALBUM = new SaveToAlbumPermissionRequest(target, bitmap);
            ActivityCompat.requestPermissions(target, PERMISSION_SAVETOALBUM, REQUEST_SAVETOALBUM);
        }
    }

    static void onRequestPermissionsResult(@NonNull OrderDetailActivity target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SAVETOALBUM:
                // Below target SDK 23 the result array is not relied on. The permission is checked
                // directly instead, and a missing permission counts as denied.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOALBUM)) {
                    target.showDeniedSavePic();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_SAVETOALBUM != null) {
                        PENDING_SAVETOALBUM.grant();
                    }
                } else {
                    // If the system would no longer show a rationale after a refusal, the user has
                    // chosen not to be asked again, so the activity shows its never-ask-again
                    // message instead of the plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVETOALBUM)) {
                        target.showNeverAskAgainPic();
                    } else {
                        target.showDeniedSavePic();
                    }
                }
                // Cleared after the result is handled, so a later result cannot replay an old
                // save.
                PENDING_SAVETOALBUM = null;
                break;
            default:
                break;
        }
    }

    private static final class SaveToAlbumPermissionRequest implements GrantableRequest {
        /**
         * Weak, so the static pending field does not keep a finished activity alive. Each method
         * returns quietly once the activity has been collected.
         */
        private final WeakReference<OrderDetailActivity> weakTarget;
        private final Bitmap bitmap;

        private SaveToAlbumPermissionRequest(OrderDetailActivity target, Bitmap bitmap) {
            this.weakTarget = new WeakReference<>(target);
            this.bitmap = bitmap;
        }

        @Override
        public void proceed() {
            OrderDetailActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_SAVETOALBUM, REQUEST_SAVETOALBUM);
        }

        @Override
        public void cancel() {
            OrderDetailActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.showDeniedSavePic();
        }

        @Override
        public void grant() {
            OrderDetailActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.saveToAlbum(bitmap);
        }
    }
}
