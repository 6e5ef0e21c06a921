/*
 * Editor for one type-list file: onCreate loads the entries from the path in the "file" extra and
 * shows them one per line, and save writes the edited lines back through FileTypeConfig before
 * closing. Back closes without writing.
 */
package com.ixnelor.android.appscds;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SetFenleiActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_save_button:
			// Each line is trimmed and blank lines are dropped, so "mp3\n  \n flac " saves [mp3,
			// flac]; duplicates are passed on as typed.
			String content = editText.getText().toString().trim();
			List<String> list = new ArrayList<String>();
			for (String line: content.split("\n")) {
				if (!line.trim().isEmpty())
					list.add(line.trim());
			}
			FileTypeConfig.saveTypes(new File(filePath), list);
			FileTypeConfig.getInstance(true);
			finish();
			break;
		case R.id.top_back_button:
			finish();
			break;
		}
	}
	private EditText editText;
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenlei_3);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		findViewById(R.id.top_save_button).setOnClickListener(this);
		findViewById(R.id.top_back_button).setOnClickListener(this);

		TextView titleView = (TextView) findViewById(R.id.SearchActivity_main_text);
		titleView.setText(getIntent().getStringExtra("title"));

		editText = (EditText) findViewById(R.id.SearchActivity_keyword);

		// filePath must be non-null here; each launch that SetActivity makes puts "file". Keys
		// come back in load order through the LinkedHashMap, each followed by a newline, so the
		// last line ends with one too.
		filePath = getIntent().getStringExtra("file");
		Map<String, String> map = new LinkedHashMap<String, String>();
		FileTypeConfig.loadTypes(new File(filePath), map);
		Iterator<String> it = map.keySet().iterator();
		String s = "";
		while (it.hasNext()) {
			String type = it.next();
			s += (type + "\n");
		}
		editText.setText(s);
	}
}
