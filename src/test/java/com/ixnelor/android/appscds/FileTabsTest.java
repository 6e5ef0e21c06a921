/*
 * Robolectric tests of one file tab's sorting, search and Docs order, and of the pager's titles,
 * counts and selection, on a file screen started without extras and filled by hand through
 * addItem. setUp pages to Docs and waits until that tab's adapter exists.
 */
package com.ixnelor.android.appscds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileTabsTest {
    private HIMA_CateFileSelectActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.freshDevice();
        activity = Robolectric.buildActivity(HIMA_CateFileSelectActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.catefilePager)).setCurrentItem(2);
        AppHost.idleUntil(() -> tab(2).adapter != null);
    }

    private HIMA_ImageSelectFragment tab(int position) {
        return (HIMA_ImageSelectFragment) activity.pagerAdapter.getItem(position);
    }

    /**
     * A row map with the keys the tab reads: name, a /work/ path, and the size both as text and as
     * a long.
     */
    private static Map<String, Object> item(String name, long size) {
        Map<String, Object> item = new HashMap<>();
        item.put("filename", name);
        item.put("pathname", "/work/" + name);
        item.put("filesize", size + " B");
        item.put("longsize", size);
        return item;
    }

    @Test
    public void equalSizesKeepNameOrderAndASearchIgnoresCase() {
        // Four adds give three rows, since the second a shares its path. By size up, a and c tie
        // at 5 and stay in name order after b (3); by size down the whole list reverses, ties
        // included.
        HIMA_ImageSelectFragment images = tab(0);
        images.addItem(item("a", 5));
        images.addItem(item("b", 3));
        images.addItem(item("c", 5));
        images.addItem(item("a", 5));
        images.onSortBySizeAscending();
        assertEquals("[b, a, c]", CateFileSelectActivityTest.names(images).toString());
        images.onSortBySizeDescending();
        assertEquals("[c, a, b]", CateFileSelectActivityTest.names(images).toString());
        images.onSortByNameAscending();
        assertEquals("[a, b, c]", CateFileSelectActivityTest.names(images).toString());
        images.onSortByNameDescending();
        assertEquals("[c, b, a]", CateFileSelectActivityTest.names(images).toString());

        ((EditText) images.getView().findViewById(R.id.search_edit)).setText(" C ");
        // The query is trimmed and compared without case, so ' C ' keeps only c.
        assertEquals("[c]", CateFileSelectActivityTest.names(images).toString());
    }

    @Test
    public void docsPutTheDecodedManifestFirstThenThePlainOnes() {
        HIMA_ImageSelectFragment docs = tab(2);
        for (String name : new String[] {"readme.txt", "1_AndroidManifest.xml", "AndroidManifest.xml",
                "decoded_AndroidManifest.xml", "z.xml"}) {
            docs.addItem(item(name, 1));
        }
        // The decoded manifest leads, then the plain manifest and its 1_ copy, then z.xml and
        // readme.txt.
        docs.showFileNames();
        assertEquals("[decoded_AndroidManifest.xml, AndroidManifest.xml, 1_AndroidManifest.xml, z.xml, readme.txt]",
                CateFileSelectActivityTest.names(docs).toString());
    }

    @Test
    public void titlesCountEveryItemAndAPathPickedTwiceCountsOnce() {
        // With no items, the title is the padded label with no count.
        assertEquals("   Images    ", activity.pagerAdapter.getPageTitle(0));
        tab(0).addItem(item("same.png", 1));
        tab(2).addItem(item("same.png", 1));
        tab(2).addItem(item("other.txt", 1));
        ((EditText) tab(2).getView().findViewById(R.id.search_edit)).setText("other");
        activity.pagerAdapter.refreshTitles();
        // Titles count every item, even rows hidden by the search, so Docs shows 2 while only one
        // row is visible.
        assertEquals("Docs[2]", activity.pagerAdapter.getPageTitle(2));
        assertFalse(activity.pagerAdapter.hasSelection());

        ((EditText) tab(2).getView().findViewById(R.id.search_edit)).setText("");
        tab(0).adapter.setChecked(0, true);
        tab(2).adapter.setAllChecked(true);
        assertTrue(activity.pagerAdapter.hasSelection());
        // same.png lies in two tabs under one path, so the paths count it once (2), while each
        // tab's summary counts its own picks.
        assertEquals(2, activity.pagerAdapter.getSelectedPaths().size());
        assertEquals("Images:1,Music:0,Docs:2", activity.pagerAdapter.getCountSummary());
    }
}
