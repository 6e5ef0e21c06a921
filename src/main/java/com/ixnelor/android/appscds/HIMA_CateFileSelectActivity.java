/*
 * Category file browser: a tabbed ViewPager whose pages collect selections into the pager adapter,
 * plus send, zip and copy buttons that act on those selections. Each of the three buttons copies
 * the selected paths into CustomApplication.selectedPaths. Copy then opens the directory picker,
 * while send and zip open the send screen with a boolean extra saying whether to zip. On creation
 * the screen clears the shared thumbnail caches and, when the launching intent carries a path,
 * starts a CopyDirThread. updateButtons must be called after selections change to keep the buttons
 * and count text in step.
 */
package com.ixnelor.android.appscds;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;

public class HIMA_CateFileSelectActivity extends MyAdFragmentActivity implements View.OnClickListener
{
    HIMA_FilePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    TabPageIndicator tabIndicator;

    String titleText;
    String subtitleText;
    ProgressDialog progressDialog;

    private Button sendButton;
    private Button zipButton;
    private Button copyButton;
    private TextView countText;

    Handler mHandler;

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.fileNavigateSend:
            case R.id.fileNavigateZip:
            case R.id.fileNavigateCopy:
                // The shared list is rebuilt from scratch, so earlier selections do not carry into
                // this send or copy.
                CustomApplication.selectedPaths.clear();

                // Only the map values are used; the keys are ignored.
                for (String path : this.pagerAdapter.getSelectedPaths().values().toArray(new String[] {})) {
                    CustomApplication.selectedPaths.add(path);
                }

                if (view.getId() == R.id.fileNavigateCopy)
                {
                    Intent intent = new Intent();
                    intent.setClass(this, HIMA_DirSelectActivity.class);
                    this.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent();
                    intent.setClass(this, HIMA_SendFileActivity.class);
                    // True only for the zip button, so the send button passes false.
                    intent.putExtra("zip", (view.getId() == R.id.fileNavigateZip));
                    this.startActivity(intent);
                }
                break;
            case R.id.fileNavigateMenu:
            {
                // A fresh popup is created on every tap and toggled with the menu button view.
                ShareMenuPopup menu = new ShareMenuPopup(this);
                menu.toggle(this.findViewById(R.id.fileNavigateMenu));
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.himi_catefilelist);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明的statusBar
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        AdManager.loadBannerForFragmentActivity(this, "ca-app-pub-0000000000000000/0000000000", (LinearLayout) this.findViewById(R.id.fileAdPanel));

        this.titleText = this.getResources().getString(R.string.titile_catefiles);
        this.subtitleText = this.getResources().getString(R.string.title);

        ImageView backButton = (ImageView) this.findViewById(R.id.featureHomeBackImage);
        backButton.setOnClickListener(new FinishClickListener(this));
        backButton.setOnTouchListener(new ButtonTouchListener(backButton));

        View menuButton = this.findViewById(R.id.fileNavigateMenu);
        menuButton.setOnClickListener(this);
        menuButton.setOnTouchListener(new ButtonTouchListener(menuButton));

        // The thumbnail caches are static and shared, so they are emptied before this screen's
        // pages load.
        ThumbnailLoader.thumbnailCache.clear();
        ThumbnailLoader.thumbnailSizeCache.clear();

        // Set before loadFileInfo can start a copy thread, so mHandler is already non-null by the
        // time that thread holds the activity.
        mHandler = new Handler(new CateFileMessageHandler(this));

        this.loadFileInfo();

        this.viewPager = (ViewPager) this.findViewById(R.id.catefilePager);
        // The pager adapter is built before the buttons are wired, so the updateButtons call at
        // the end can query it.
        this.pagerAdapter = new CateFilePagerAdapter(this, this.getSupportFragmentManager(), this, this.viewPager);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabIndicator = (TabPageIndicator) this.findViewById(R.id.cateFileTabIndicator);
        this.tabIndicator.setViewPager(this.viewPager);
        this.viewPager.setCurrentItem(0);

        this.sendButton = (Button) this.findViewById(R.id.fileNavigateSend);
        this.sendButton.setOnClickListener(this);
        // Buttons start disabled; updateButtons then sets them from the adapter's current
        // selection.
        this.sendButton.setEnabled(false);
        this.zipButton = (Button) this.findViewById(R.id.fileNavigateZip);
        this.zipButton.setOnClickListener(this);
        this.zipButton.setEnabled(false);
        this.copyButton = (Button) this.findViewById(R.id.fileNavigateCopy);
        this.copyButton.setOnClickListener(this);
        this.copyButton.setEnabled(false);
        this.countText = (TextView) this.findViewById(R.id.fileSelectCount);
        this.updateButtons();
    }

    /**
     * When the adapter reports any selection, all three action buttons are enabled and turned
     * green; otherwise they are disabled and greyed. The count text is refreshed either way.
     */
    final void updateButtons()
    {
        boolean enabled = this.pagerAdapter.hasSelection();
        this.sendButton.setEnabled(enabled);
        this.sendButton.setBackgroundResource(enabled ? R.drawable.btn_green : R.drawable.btn_grey);
        this.zipButton.setEnabled(enabled);
        this.zipButton.setBackgroundResource(enabled ? R.drawable.btn_green : R.drawable.btn_grey);
        this.copyButton.setEnabled(enabled);
        this.copyButton.setBackgroundResource(enabled ? R.drawable.btn_green : R.drawable.btn_grey);
        this.countText.setText(this.pagerAdapter.getCountSummary());
    }

    private void loadFileInfo()
    {
        String storageName = this.getResources().getString(R.string.dir_storage);
        // The title is the storage label followed directly by the intent's filename extra; a
        // missing extra appends "null".
        storageName += this.getIntent().getStringExtra("filename");
        TextView nameTextView = (TextView) this.findViewById(R.id.cateFileTitleText);
        nameTextView.setText(storageName);

        String pathName = this.getIntent().getStringExtra("pathname");
        String paName = this.getIntent().getStringExtra("paname");

        // Without a pathname extra no copy runs; paname may still be null when it is passed on.
        if (pathName != null) {
            CopyDirThread copier = new CopyDirThread(this, paName, pathName);
            copier.start();
        }
    }
}
