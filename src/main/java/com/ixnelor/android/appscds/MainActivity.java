/*
 * Main screen listing installed apps, with a search filter and a cache-delete button. onCreate
 * wires the views and a Handler, fills excludedPackages and starts ScanAppsThread, which fills
 * allFiles in the background and reports through handler. filterFiles then copies matching entries
 * into filteredFiles for the adapter. Deletions go through showDeleteDialog, whose DeleteDialog
 * and DeleteThread report back through the same handler. The back key and the delete button both
 * target the app cache path, and updateDeleteButton keeps that button enabled only while the cache
 * holds entries.
 */
package com.ixnelor.android.appscds;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainActivity extends MyAdActivity implements View.OnClickListener {
	protected ListView fileList;
	protected FileListAdapter2 adapter;

	private ImageView deleteButton;

	private EditText searchBox;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Clearing the box makes the query empty, and an empty query matches every label, so the
		// full list comes back.
		case R.id.TopicalActivity_backButton:
			searchBox.setText("");
			filterFiles(false);
			break;
		case R.id.TopicalActivity_Set:
			startActivity(new Intent(this, SetActivity.class));
			break;
		case R.id.TopicalActivity_delButton:
			showDeleteDialog(CustomApplication.getAppCachePath(), false);
			break;
		}
	}

	ProgressDialog progressDialog;
	/**
	 * Shared with ScanAppsThread and DeleteThread, which post integer codes in arg1 (101 with text
	 * in obj, then 102, 103 or 104) for MainHandlerCallback to handle on the UI thread, where this
	 * Handler is created.
	 */
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topical_3);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		AdManager ad = new AdManager();
		// 检查更新
		ad.checkUpdate(this, false);
		// 广告
		LinearLayout container = (LinearLayout) findViewById(R.id.TopicalActivity_adlay);
		AdManager.loadBannerForActivity(this,
				"ca-app-pub-0000000000000000/0000000000", container);

		// Must be set before scanInstalledApps at the end of onCreate, because the scan thread
		// posts to it as its first step.
		handler = new Handler(new MainHandlerCallback(this));
		// ScanAppsThread skips package names in this set, and the app's own package is added too;
		// the set is filled before the scan thread starts.
		excludedPackages.add("example.studio.yybs");
		excludedPackages.add("example.studio.android");
		excludedPackages.add("example.studio.android.nftq");
		excludedPackages.add("example.maker.android.spjsb");
		excludedPackages.add("example.studio.android.pgdsq");
		excludedPackages.add("example.studio.android.xbkc");
		excludedPackages.add(getPackageName());

		clearSearchButton = (ImageView) findViewById(R.id.TopicalActivity_backButton);
		clearSearchButton.setOnClickListener(this);
		clearSearchButton.setOnTouchListener(new ButtonTouchListener(
				clearSearchButton));
		deleteButton = (ImageView) findViewById(R.id.TopicalActivity_delButton);
		deleteButton.setOnClickListener(this);
		deleteButton.setOnTouchListener(new ButtonTouchListener(deleteButton));
		ImageView imageView = (ImageView) findViewById(R.id.TopicalActivity_Set);
		imageView.setOnClickListener(this);
		imageView.setOnTouchListener(new ButtonTouchListener(imageView));
		this.searchBox = (EditText) findViewById(R.id.TopicalActivity_search_text);
		this.searchBox.setInputType(InputType.TYPE_CLASS_TEXT);
		this.searchBox.addTextChangedListener(new SearchTextWatcher(this));
		ThumbnailLoader.init(this);
		fileList = (ListView) findViewById(R.id.TopicalActivity_fileList);
		adapter = new MainFileAdapter(this, this);
		fileList.setAdapter(adapter);
		fileList.setOnItemClickListener(new FileItemClickListener());
		// Runs last, so the views, the adapter, the handler and excludedPackages are all ready
		// when the background scan begins.
		scanInstalledApps();
	}

	/**
	 * Opens the detail screen for the tapped row, passing its path, package name and shown label
	 * as extras; the adapter must have set the row's FileItemHolder as the view tag.
	 */
	private class FileItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FileItemHolder viewHolder = (FileItemHolder) view.getTag();
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, HIMA_CateFileSelectActivity.class);
			intent.putExtra("pathname", viewHolder.path);
			intent.putExtra("paname", viewHolder.name);
			intent.putExtra("filename", viewHolder.nameText.getText().toString());
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the zip directory before the base class destroys ads and notifies lifecycle
		// listeners.
		CustomApplication.clearZipDir();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back is intercepted only while the cache directory has entries, and then it opens the
		// delete dialog with finishActivity true; with an empty or missing cache, back behaves
		// normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && hasCacheFiles()) {
			showDeleteDialog(CustomApplication.getAppCachePath(), true);
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the button each time the screen becomes visible, for example on return from
		// another screen.
		updateDeleteButton();
	}

	/**
	 * listFiles gives null when the directory is missing or unreadable, and that counts as empty.
	 */
	private boolean hasCacheFiles() {
		File cacheDir = new File(CustomApplication.getAppCachePath());
		File[] files = cacheDir.listFiles();
		return files != null && files.length != 0;
	}

	final void updateDeleteButton() {
		boolean hasFiles = hasCacheFiles();
		// The button is dimmed to 0.4 alpha and disabled when the cache is empty;
		// notifyDataSetChanged also redraws the rows.
		this.deleteButton.setAlpha(hasFiles ? 1.0f : 0.4f);
		this.deleteButton.setEnabled(hasFiles);
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Depth-first delete: children go first, then path itself, because File.delete removes a
	 * directory only once it is empty. For a plain file, listFiles returns null, so only the final
	 * delete runs. Results of delete are not checked, so a child that stays behind also leaves its
	 * parent directory in place.
	 */
	static void deleteRecursive(File path) {
		File[] files = path.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteRecursive(file);
				} else {
					file.delete();
				}
			}
		}
		path.delete();
	}

	/**
	 * Shared by the delete button, the back key and MainFileAdapter's path clicks; finishActivity
	 * decides whether cancelling closes the screen and which completion code DeleteThread posts.
	 */
	void showDeleteDialog(final String targetPath,
			final boolean finishActivity) {
		new DeleteDialog(this, this, getResources().getString(
				R.string.ConfirmationDialog_title), getResources().getString(
				R.string.TopicalActivity_DeleteDialog_message), targetPath,
				finishActivity).show();
	}

	/**
	 * filteredFiles is the list handed to the adapter; it is cleared and refilled in place, so the
	 * adapter keeps the same instance. allFiles holds every scanned entry, newest first.
	 */
	protected List<Map<String, Object>> filteredFiles = new ArrayList<>();
	protected List<Map<String, Object>> allFiles = new ArrayList<>();
	private String currentQuery = "";
	private View clearSearchButton;

	/**
	 * Refilters only when the normalised query differs from currentQuery or forceRefresh is set,
	 * as when allFiles has changed while the query stayed the same.
	 */
	void filterFiles(boolean forceRefresh) {
		// Lowercased and trimmed, so " Edit " and "edit" give the same query, and either matches a
		// label "Photo Editor" through its lowercased form.
		String query = searchBox.getText().toString().toLowerCase().trim();
		if (!query.isEmpty()) {
			clearSearchButton.setVisibility(View.VISIBLE);
		} else {
			clearSearchButton.setVisibility(View.INVISIBLE);
		}
		// An empty query is contained in every label, so all entries pass.
		if (!currentQuery.equals(query) || forceRefresh) {
			// Filter files based on the entered query
			filteredFiles.clear();
			for (Map<String, Object> item : allFiles) {
				String filename = ((String) item.get("filename")).toLowerCase();
				if (filename.contains(query)) {
					filteredFiles.add(item);
				}
			}
			this.currentQuery = query;
			adapter.setItems(filteredFiles);
			adapter.notifyDataSetChanged();
		}
	}
	Set<String> excludedPackages = new HashSet<>();

	private void scanInstalledApps() {
		// A fresh list replaces any earlier results before the thread starts appending to it.
		allFiles = new ArrayList<>();
		new ScanAppsThread(this).start();

	}

}
