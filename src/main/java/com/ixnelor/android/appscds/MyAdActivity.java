/*
 * Base Activity that tracks banner AdViews and lifecycle listeners registered through AdHost,
 * destroying and notifying them in onDestroy. Permission results with code 1024 or 1025 and
 * nothing denied go to onPermissionGranted, and all others go to onPermissionDenied, which shows a
 * settings dialog. Other activities, such as MyAdFragmentActivity, reuse its static helpers.
 */
package com.ixnelor.android.appscds;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class MyAdActivity extends Activity implements AdHost {
	private List<AdView> adViews = new ArrayList<>();
	private List<LifecycleCallback> lifecycleListeners = new ArrayList<>();

	@Override
	public void addAdView(AdView adView) {
		this.adViews.add(adView);
	}

	@Override
	protected void onDestroy() {
		// Destroys the views from an array snapshot, then clears the list so they are not kept
		// after the activity ends; all of this runs before super.onDestroy.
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
		// Any other request code goes to onPermissionDenied even when every entry was granted, so
		// subclasses must use 1024 or 1025 to reach onPermissionGranted.
		if ((requestCode == 1024 || requestCode == 1025)
				&& allGranted(grantResults)) {
			onPermissionGranted(requestCode, permissions);
		} else {
			onPermissionDenied(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Empty hook for subclasses; it runs only for codes 1024 and 1025 with no denial.
	 */
	protected void onPermissionGranted(int requestCode, String[] permissions) {
	}

	@Override
	public void addLifecycleListener(LifecycleCallback listener) {
		this.lifecycleListeners.add(listener);
	}

	/**
	 * True when no entry is PERMISSION_DENIED, so an empty array gives true.
	 */
	public static boolean allGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	protected void onPermissionDenied(
			int requestCode,
			String[] permissions,
			int[] grantResults) {
		showPermissionError(this, requestCode, permissions, grantResults);
	}

	public static void showPermissionError(Activity activity, int requestCode,
			String[] permissions, int[] grantResults) {
		// The generic message is the default. RECORD_AUDIO as the first permission picks the audio
		// text for 1024 and the video text for 1025; CAMERA first picks the video text whatever
		// the code. Only permissions[0] is read, so the array must not be empty.
		String message = activity.getResources().getString(
				R.string.permission_error_message);
		if (permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
			if (requestCode == 1024) {
				message = activity.getResources().getString(
						R.string.capture_audio_permission_error_message);
			} else if (requestCode == 1025) {
				message = activity.getResources().getString(
						R.string.capture_video_permission_error_message);
			}
		}
		// 判断相机权限并获取提示信息
		if (permissions[0].equals(Manifest.permission.CAMERA)) {
			message = activity.getResources().getString(
					R.string.capture_video_permission_error_message);
		}
		new PermissionSettingsDialog(activity, activity.getResources()
				.getString(R.string.ConfirmationDialog_title), message,
				activity).show();

	}

	/**
	 * On Android Q and later this returns true at once. Earlier versions write "123" to a test
	 * file under the data path and read the first line back, and a match returns true. If writing
	 * or reading throws, the exception is swallowed and result stays empty, so a settings prompt
	 * is shown and false is returned.
	 */
	public static boolean canWriteStorage(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return true;
		}
		String result = "";

		File file = new File(CustomApplication.getDataPath() + "test.test");
		file.getParentFile().mkdirs();

		// write a test file
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			writer.write("123");
			writer.close();
		} catch (Exception e) {
		}

		// reading the text file
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(new FileInputStream(file)));
			result = reader.readLine();
			reader.close();

		} catch (Exception e) {
		}

		if (result.equals("123")) {
			return true;
		} else {
			new PermissionSettingsPrompt(activity, activity.getResources()
					.getString(R.string.ConfirmationDialog_title),
					activity.getResources().getString(
							R.string.permission_error_message), activity)
					.show();
		}
		return false;
	}
}
