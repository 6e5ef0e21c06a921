/*
 * Runs a three-page pager of image, music and document pickers. The constructor creates all three
 * fragments once and gives them one shared refresh callback. Page titles live in a position-keyed
 * map. They start as padded labels, and refreshTitles replaces them with each label plus that
 * page's item count. The selection queries ask each page for its checked paths in page order.
 * Because getItemPosition returns POSITION_NONE and destroyItem is empty, notifyDataSetChanged
 * rebuilds the pages from the same held fragment instances.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HIMA_FilePagerAdapter extends FragmentStatePagerAdapter {

    private Activity activity;

    private HIMA_ImageSelectFragment imageFragment;
    private HIMA_MusicSelectFragment musicFragment;
    private HIMA_DocSelectFragment docFragment;

    private List<android.support.v4.app.Fragment> fragments = new ArrayList<android.support.v4.app.Fragment>();
    public Map<Integer, String> titles = new HashMap<Integer, String>();
    private String imageTitle = "";
    private String musicTitle = "";
    private String docTitle = "";

    private RefreshListener listener;

    public HIMA_FilePagerAdapter(FragmentManager fm, Activity activity, ViewPager viewPager) {
        super(fm);
        this.activity = activity;
        this.imageTitle = this.activity.getResources().getString(R.string.image);
        this.musicTitle = this.activity.getResources().getString(R.string.music);
        this.docTitle = this.activity.getResources().getString(R.string.doc);
        // One callback instance, built around this adapter, is shared by all three pages, so a
        // selection change on any page reaches the same handler.
        this.listener = new PagerRefreshCallback(this);

        this.imageFragment = new HIMA_ImageSelectFragment();
        this.imageFragment.setOnSelectChangeListener(this.listener);
        this.musicFragment = new HIMA_MusicSelectFragment();
        this.musicFragment.setOnSelectChangeListener(this.listener);
        this.docFragment = new HIMA_DocSelectFragment();
        this.docFragment.setOnSelectChangeListener(this.listener);

        this.fragments.add(imageFragment);
        this.fragments.add(musicFragment);
        this.fragments.add(docFragment);
        
        // These padded labels show before any counts are known; refreshTitles clears and replaces
        // them.
        this.titles.put(0, "   " + this.imageTitle + "    ");
        this.titles.put(1, "   " + this.musicTitle + "    ");
        this.titles.put(2, "   " + this.docTitle + "    ");
    }

    /**
     * Each page is asked to reapply its list first, with the image page switched to
     * size-descending order, and only then are the counts read for the new titles.
     */
    protected void refreshTitles() {
        this.imageFragment.showBySize();
        this.musicFragment.refresh();
        this.docFragment.showFileNames();

        this.titles.clear();
        // For the image and music pages, getItemCount is the number of added items, not the number
        // left by the current search.
        this.titles.put(0, this.imageTitle + "[" + this.imageFragment.getItemCount() + "]");
        this.titles.put(1, this.musicTitle + "[" + this.musicFragment.getItemCount() + "]");
        this.titles.put(2, this.docTitle + "[" + this.docFragment.getItemCount() + "]");
    }

    /**
     * Gives counts of checked paths per page, e.g. "Image:2,Music:0,Doc:1" with the localized
     * labels.
     */
    public String getCountSummary() {
        return this.activity.getResources().getString(R.string.image) + ":" + this.imageFragment.getSelectedPaths().length +
                "," + this.activity.getResources().getString(R.string.music) + ":" + this.musicFragment.getSelectedPaths().length + "," +
                this.activity.getResources().getString(R.string.doc) + ":" + this.docFragment.getSelectedPaths().length;
    }

    public Map<String, String> getSelectedPaths() {
        // Paths are both key and value, so a path checked on two pages appears once, and the
        // linked map keeps the image, music, doc order.
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (String path : this.imageFragment.getSelectedPaths()) {
            result.put(path, path);
        }
        for (String path : this.musicFragment.getSelectedPaths()) {
            result.put(path, path);
        }
        for (String path : this.docFragment.getSelectedPaths()) {
            result.put(path, path);
        }

        return result;
    }

    protected void onSelectionCleared() {

    }

    public boolean hasSelection() {
        // True as soon as any page has at least one checked path.
        return (this.imageFragment.getSelectedPaths().length + this.musicFragment.getSelectedPaths().length
                + this.docFragment.getSelectedPaths().length != 0);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void destroyItem (ViewGroup container, int position, Object object) {

    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so each notifyDataSetChanged re-creates the pages and
        // re-reads the titles.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null for any position other than 0, 1 or 2.
        return this.titles.get(position);
    }

    /**
     * Routes an entry to the page at that position; other positions are ignored.
     */
    protected void addItem(Map<String, Object> item, int position) {
        if (position == 0) {
            this.imageFragment.addItem(item);
        } else if (position == 1) {
            this.musicFragment.addItem(item);
        } else if (position == 2) {
            this.docFragment.addItem(item);
        }
    }
}
