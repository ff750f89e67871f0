/*
 * Checks the two storage permissions before each photo action, either running the action at once
 * or asking the system, and routes the system's answer back to ChatActivity. A grant runs the
 * pending action, a refusal that can be asked again calls showDenied, and one the system will no
 * longer prompt for calls showNeverAskAgain. Request codes 1 and 2 tell the answers apart, since
 * both actions ask for the same permissions.
 */
package com.norterix.fruitsEStore.mine;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ChatActivityPermissionsDispatcher {
	private static final int REQUEST_TAKEPHOTO = 1;
	private static final String[] PERMISSION_TAKEPHOTO = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
	private static final int REQUEST_CHOOSEPHOTO = 2;
	private static final String[] PERMISSION_CHOOSEPHOTO = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

	private ChatActivityPermissionsDispatcher() {
	}

	static void takePhotoWithCheck(ChatActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEPHOTO)) {
			target.takePhoto();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO);
		}
	}

	static void choosePhotoWithCheck(ChatActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHOOSEPHOTO)) {
			target.choosePhoto();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_CHOOSEPHOTO, REQUEST_CHOOSEPHOTO);
		}
	}

	static void onRequestPermissionsResult(ChatActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_TAKEPHOTO:
				// Below target SDK 23 the permission is checked directly and, if missing, treated
				// as a plain denial.
				if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEPHOTO)) {
					target.showDenied();
					return;
				}
				// Every entry in grantResults must be granted for the action to run.
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.takePhoto();
				} else {
					// A refusal with no rationale to show is read as never ask again.
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_TAKEPHOTO)) {
						target.showNeverAskAgain();

					} else {
						target.showDenied();
					}
				}
				break;
			case REQUEST_CHOOSEPHOTO:
				if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CHOOSEPHOTO)) {
					target.showDenied();
					return;
				}
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.choosePhoto();
				} else {
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHOOSEPHOTO)) {
						target.showNeverAskAgain();

					} else {
						target.showDenied();
					}
				}
				break;
			// Other request codes are ignored.
			default:
				break;
		}
	}
}
