/*
 * Gates saving a bitmap to the album behind the WRITE_EXTERNAL_STORAGE permission for
 * MineFragment. saveToAlbumWithCheck saves at once when the permission is held; otherwise it
 * stores a pending request in a static field and asks the fragment to request the permission. The
 * fragment must forward its permission result to onRequestPermissionsResult. That method grants
 * the pending save or reports denial or never-ask-again, then clears the pending request.
 */
package com.norterix.fruitsEStore.mine;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MineFragmentPermissionsDispatcher {

	/**
	 * Only this code is handled; results with any other request code fall through the switch
	 * without effect.
	 */
	private static final int REQUEST_SAVETOALBUM = 4;

	private static final String[] PERMISSION_SAVETOALBUM = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

	/**
	 * Holds one pending save; a second call before the result arrives replaces the earlier bitmap.
	 */
	private static GrantableRequest PENDING_SAVETOALBUM;

	private MineFragmentPermissionsDispatcher() {
	}

	static void saveToAlbumWithCheck(MineFragment target, Bitmap bitmap) {
		if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVETOALBUM)) {
			target.saveToAlbum(bitmap);
		} else {
			PENDING_SAVETOALBUM = new SaveToAlbumPermissionRequest(target, bitmap);
			target.requestPermissions(PERMISSION_SAVETOALBUM, REQUEST_SAVETOALBUM);
		}
	}

	static void onRequestPermissionsResult(MineFragment target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_SAVETOALBUM:
				// For apps targeting below 23, the current permission state decides instead of the
				// grant array.
				if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVETOALBUM)) {
					target.showDeniedSavePic();
					return;
				}
				if (PermissionUtils.verifyPermissions(grantResults)) {
					if (PENDING_SAVETOALBUM != null) {
						PENDING_SAVETOALBUM.grant();
					}
				} else {
					// No rationale to show after a denial means the user chose never to be asked
					// again.
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SAVETOALBUM)) {
						target.showNeverAskAgainPic();
					} else {
						target.showDeniedSavePic();
					}
				}
				PENDING_SAVETOALBUM = null;
		}
	}

	private static final class SaveToAlbumPermissionRequest implements GrantableRequest {

		/**
		 * Weak, so the static pending request does not keep the fragment alive; each callback does
		 * nothing once it has been collected.
		 */
		private final WeakReference<MineFragment> weakTarget;

		private final Bitmap bitmap;

		private SaveToAlbumPermissionRequest(MineFragment target, Bitmap bitmap) {
			this.weakTarget = new WeakReference<>(target);
			this.bitmap = bitmap;
		}

		@Override
		public void proceed() {
			MineFragment target = weakTarget.get();
			if (target == null) return;
			target.requestPermissions(PERMISSION_SAVETOALBUM, REQUEST_SAVETOALBUM);
		}

		@Override
		public void cancel() {
			MineFragment target = weakTarget.get();
			if (target == null) return;
			target.showDeniedSavePic();
		}

		@Override
		public void grant() {
			MineFragment target = weakTarget.get();
			if (target == null) return;
			target.saveToAlbum(bitmap);
		}
	}
}
