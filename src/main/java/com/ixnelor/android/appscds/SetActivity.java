/*
 * Settings screen showing the configured image, music and text type lists and the app version.
 * Tapping a type entry opens SetFenleiActivity with the path of a type file and a title, so that
 * list can be edited. The working-directory entry copies a resource string to the clipboard and
 * shows it in a dialog. onStart rebuilds the type summaries from FileTypeConfig each time the
 * screen becomes visible, so the summaries are refreshed on return from the editor.
 */
package com.ixnelor.android.appscds;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Iterator;

public class SetActivity extends FragmentActivity implements View.OnClickListener {
	
	private TextView imageTypesView;
	private TextView textTypesView;
	private TextView musicTypesView;
	@Override
	public void onClick(View view) {
		// One Intent is built up front and used only by the three type branches; each puts the
		// "file" and "title" extras that SetFenleiActivity reads.
		Intent intent = new Intent(this, SetFenleiActivity.class);
		switch (view.getId()) {
		case R.id.SettingsActivity_customText:
			intent.putExtra("file", FileTypeConfig.getTextFile()
					.getAbsolutePath());
			intent.putExtra("title", getResources().getString(R.string.SettingsActivity_customText));
			startActivity(intent);
			break;
		case R.id.SettingsActivity_working_directory:
			// The copied text is the same string then shown in a SetDialog, followed by the
			// explanatory message.
			ClipboardManager cmb = (ClipboardManager) getSystemService(
					Context.CLIPBOARD_SERVICE);
			String s = getResources().getString(R.string.working_directory);
			cmb.setText(s);
			new SetDialog(this, this,getResources().getString(
					R.string.ConfirmationDialog_title),s + getResources().getString(

			R.string.SettingsActivity_working_directory_message) ).show();
			break;
		case R.id.SettingsActivity_customMusic:
			intent.putExtra("file", FileTypeConfig.getMusicFile()
					.getAbsolutePath());
			intent.putExtra("title", getResources().getString(R.string.SettingsActivity_customMusic));
			startActivity(intent);
			break;
		case R.id.SettingsActivity_customVideo:
			intent.putExtra("file", FileTypeConfig.getImageFile()
					.getAbsolutePath());
			intent.putExtra("title", getResources().getString(R.string.SettingsActivity_customVideo));
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_3);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 避免进入页面键盘自动弹出
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		ImageView backButton = (ImageView) findViewById(R.id.SettingsActivity_backButton);
		backButton.setOnClickListener(new CloseClickListener(this));
		backButton.setOnTouchListener(new ButtonTouchListener(backButton));
		imageTypesView = (TextView) findViewById(R.id.SettingsActivity_customTextFiles);
		musicTypesView = (TextView) findViewById(R.id.SettingsActivity_customMusicFiles);
		textTypesView = (TextView) findViewById(R.id.SettingsActivity_customTextNames);
		// The four entry views share this activity as their listener, and onClick tells them apart
		// by id.
		findViewById(R.id.SettingsActivity_customVideo).setOnClickListener(this);
		findViewById(R.id.SettingsActivity_customMusic).setOnClickListener(this);
		findViewById(R.id.SettingsActivity_customText).setOnClickListener(this);
		findViewById(R.id.SettingsActivity_working_directory).setOnClickListener(this);
		try {
			// A null or empty versionName shows as "Version:" alone; NameNotFoundException leaves
			// the version view with its layout text.
			String versionStr = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName;
			if (versionStr == null || versionStr.length() <= 0) {
				versionStr = "";
			}
			TextView versionTextView = (TextView) findViewById(R.id.SettingsActivity_version);
			versionTextView.setText("Version:" + versionStr);
		} catch (PackageManager.NameNotFoundException e) {
			;
		}
	}
	@Override
	protected void onStart() {

		// SetFenleiActivity calls getInstance(true) after saving, while this reads
		// getInstance(false). Each summary lists the map keys in iteration order, each followed by
		// a comma, so keys jpg and png give "jpg,png," and an empty map gives empty text.
		FileTypeConfig fileTypeConfig = FileTypeConfig.getInstance(false);
		StringBuilder imageList = new StringBuilder();
		Iterator<String> imageTypes = fileTypeConfig.imageTypes.keySet().iterator();
		while (imageTypes.hasNext()) {
			String entry = imageTypes.next();
			imageList.append(entry);
			imageList.append(',');
		}
		imageTypesView.setText(imageList.toString());


		StringBuilder musicList = new StringBuilder();
		Iterator<String> musicTypes = fileTypeConfig.musicTypes.keySet().iterator();
		while (musicTypes.hasNext()) {
			String entry = musicTypes.next();
			musicList.append(entry);
			musicList.append(',');
		}

		musicTypesView.setText(musicList.toString());

		StringBuilder textList = new StringBuilder();
		Iterator<String> textTypes = fileTypeConfig.textTypes.keySet().iterator();
		while (textTypes.hasNext()) {
			String entry = textTypes.next();
			textList.append(entry);
			textList.append(',');
		}
		textTypesView.setText(textList.toString());
		super.onStart();
	}
}
