/*
 * FragmentActivity counterpart of MyAdActivity that keeps the same AdView and lifecycle-listener
 * lists and tears them down the same way in onDestroy. Permission failures go straight to
 * MyAdActivity.showPermissionError, with no overridable hook.
 */
package com.ixnelor.android.appscds;

import android.Manifest;
import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MyAdFragmentActivity extends FragmentActivity implements AdHost {
	private List<AdView> adViews = new ArrayList<>();
	private List<LifecycleCallback> lifecycleListeners = new ArrayList<>();

	@Override
	public void addAdView(AdView adView) {
		this.adViews.add(adView);
	}

	@Override
	protected void onDestroy() {
		// Iterates a snapshot array, then clears the list; listeners are notified after the ads
		// are destroyed and before super.onDestroy.
		AdView[] adViews = this.adViews.toArray(new AdView[0]);
		for (AdView adView : adViews) {
			adView.destroy();
		}
		this.adViews.clear();
		for (LifecycleCallback listener : this.lifecycleListeners) {
			listener.onDestroy();
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// As in MyAdActivity, 1024 and 1025 count; an interrupted request gives empty arrays.
		if ((requestCode == 1024 || requestCode == 1025) && MyAdActivity.allGranted(grantResults)) {
			if (permissions.length > 0 && permissions[0]
					.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			}
		} else {
			// A code other than 1024 or 1025 shows the error even when all entries were granted;
			// showPermissionError reads permissions[0].
			MyAdActivity.showPermissionError(this, requestCode, permissions,
					grantResults);
		}
	}

	@Override
	public void addLifecycleListener(LifecycleCallback listener) {
		this.lifecycleListeners.add(listener);
	}
}
