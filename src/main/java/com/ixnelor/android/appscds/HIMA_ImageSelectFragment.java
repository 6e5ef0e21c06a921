/*
 * Shows a checkable file list with a search box, a select-all box and a sort menu. Subclasses
 * change the load type, the adapter and the long-click handling through protected hooks. allItems
 * holds every added entry. applyFilter rebuilds items from it by a lower-cased substring match on
 * "filename", orders them by name or by "longsize" according to mode, pushes them to the adapter
 * and fires the refresh listener. The views and the adapter exist only after onActivityCreated.
 * The public refresh and sort-mode setters check the adapter for null and otherwise only store the
 * mode, which the forced filter in onActivityCreated then applies.
 */
package com.ixnelor.android.appscds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HIMA_ImageSelectFragment extends Fragment implements android.view.View.OnClickListener, OperationListener {

    protected ListView listView;
    private EditText searchEdit;
    private View clearView;
    protected CheckBox checkBox;

    private int mode = 0; //0: 按名称升序  1：按名称降序 2: 按大小升序 3: 按大小降序
    /**
     * items is the filtered and ordered list the adapter shows; allItems holds every entry ever
     * added, in insertion order.
     */
    protected List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    protected List<Map<String, Object>> allItems = new ArrayList<Map<String, Object>>();
    protected FileListAdapter adapter;

    /**
     * Lets applyFilter skip a rebuild when the search text has not changed, unless the rebuild is
     * forced.
     */
    private String lastFilter = "";
    /**
     * Must be set through setOnSelectChangeListener before any rebuild, selection or tap, because
     * notifyListener calls it without a null check.
     */
    private RefreshListener listener;

    protected void setupListeners() {
        this.listView.setOnItemLongClickListener(new ImageItemLongClickListener(this));
    }

    protected HIMA_FileImageLoadType getLoadType() {
        return HIMA_FileImageLoadType.IMAGE;
    }

    protected FileListAdapter createAdapter() {
        return new FileListAdapter(this.getActivity(), this.getLoadType(), true);
    }

    protected void openFile(Map<String, Object> item) {
        FileOpener.open(this.getActivity(), new File((String)item.get("pathname")));
    }

    public String[] getSelectedPaths() {
        // Returns an empty array until the view has created the adapter.
        return this.adapter == null ? new String[0] : this.adapter.getCheckedPaths();
    }

    public void refresh() {
        if (this.adapter != null) {
            this.applyFilter(true);
        }
    }

    protected void updateAdapterItems() {
        this.adapter.setItems(items);
    }

    protected void notifyListener() {
        this.listener.onRefresh();
    }

    public void showFileNames() {
        // Mode 1 is name-descending. Before the view exists only the mode is stored.
        this.mode = 1;
        if (this.adapter != null) {
            this.applyFilter(true);
        }
    }

    public void showBySize() {
        // Mode 3 is size-descending, with the same early-call handling as showFileNames.
        this.mode = 3;
        if (this.adapter != null) {
            this.applyFilter(true);
        }
    }

    public int getItemCount() {
        return this.allItems.size();
    }

    /**
     * The entry always goes into allItems. Once the adapter exists it is also passed straight to
     * the adapter, outside the current search and order, until the next applyFilter.
     */
    public void addItem(Map<String, Object> item) {
        this.allItems.add(item);
        if (this.adapter != null) {
            this.adapter.addItem(item);
            this.adapter.notifyDataSetChanged();
        }
    }

    void applyFilter(boolean force) {
        // The text is lower-cased and trimmed, so typing "  JPG " matches "photo.jpg".
        String str = this.searchEdit.getText().toString().toLowerCase().trim();
        if (str.isEmpty()) {
            this.clearView.setVisibility(View.INVISIBLE);
        } else {
            this.clearView.setVisibility(View.VISIBLE);
        }
        // Forcing is needed after a mode or data change, when the text is the same but the list
        // must still be rebuilt.
        if (!this.lastFilter.equals(str) || force) {
            this.items.clear();
            // Outer keys are the sort key: a Long size in modes 2 and 3, otherwise the filename.
            // Inner keys are filenames, so equal sizes tie-break by name. Entries sharing a
            // filename under the same outer key keep only the last one.
            Map<Object, Map<String, Map<String, Object>>> sortedItems = new TreeMap<Object, Map<String, Map<String, Object>>>();
            for (Map<String, Object> item : this.allItems) {
                String filename = (String)item.get("filename");
                if (str.isEmpty() || filename.toLowerCase().contains(str)) {
                    Object sortKey = null;
                    if (this.mode == 2 || this.mode == 3) {
                        sortKey = (Long)item.get("longsize");
                    } else {
                        sortKey = filename;
                    }
                    // This local items shadows the field; it is one bucket of entries that share a
                    // sort key.
                    Map<String, Map<String, Object>> items = sortedItems.get(sortKey);
                    if (items == null) {
                        items = new TreeMap<String, Map<String, Object>>();
                        sortedItems.put(sortKey, items);
                    }
                    items.put(filename, item);
                }
            }
            for (Map<String, Map<String, Object>> items : sortedItems.values()) {
                for (Map<String, Object> item : items.values()) {
                    // Ascending modes append. Descending modes insert at the front, which reverses
                    // the whole order. For a.jpg 10, b.jpg 10 and c.jpg 5, mode 2 gives c, a, b
                    // and mode 3 gives b, a, c.
                    if (this.mode == 0 || this.mode == 2) {
                        this.items.add(item);
                    } else {
                        this.items.add(0, item);
                    }
                }
            }
            this.lastFilter = str;
            
            // updateAdapterItems is a hook, so the adapter's refresh comes only after subclasses
            // have pushed their items.
            this.updateAdapterItems();
            this.adapter.notifyDataSetChanged();
            this.notifyListener();
        }
    }

    protected void toggleItem(final AdapterView<?> parent, final View view, int position, long id) {
        // The row's tag must be a FileItemHolder. The checkbox flips first and its new state is
        // recorded in the adapter by list position.
        FileItemHolder holder = (FileItemHolder)view.getTag();
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
        this.adapter.setChecked(position, holder.checkBox.isChecked());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.clear_btn:
            this.searchEdit.setText("");
            // With the text now empty, the list is rebuilt only if the last filter was not already
            // empty.
            this.applyFilter(false);
            break;
        case R.id.menu_btn:
            (new PopupMenu(this.getActivity(), this, this.mode)).showAtAnchor(this.getView().findViewById(R.id.menu_btn));
            break;
        case R.id.select_all:
            // The adapter follows the state the select-all box has after this click.
            if (this.checkBox.isChecked()) {
                this.adapter.setAllChecked(true);
            } else {
                this.adapter.setAllChecked(false);
            }
            this.adapter.notifyDataSetChanged();
            this.notifyListener();
            break;
        default:
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets this page add items to the options menu.
        this.setHasOptionsMenu(true);

        return inflater.inflate(R.layout.image_select, container, false);
    }

    @Override
    public void onDestroy() {
        // Only the filtered list is cleared; allItems and the adapter outlive the view.
        this.items.clear();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.searchEdit = (EditText)this.getView().findViewById(R.id.search_edit);
        this.searchEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        this.searchEdit.addTextChangedListener(new SearchWatcher(this));
        this.clearView = (ImageView)this.getView().findViewById(R.id.clear_btn);
        this.clearView.setOnClickListener(this);
        this.clearView.setOnTouchListener(new ButtonTouchListener(this.clearView));
        ImageView menuBtn = (ImageView)this.getView().findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(this);
        menuBtn.setOnTouchListener(new ButtonTouchListener(menuBtn));
        this.checkBox = (CheckBox)this.getView().findViewById(R.id.select_all);
        this.checkBox.setOnClickListener(this);
        this.listView = (ListView)this.getView().findViewById(R.id.file_list);
        // Runs after listView is assigned, because the hooks install listeners on it and the music
        // page creates its handler here.
        this.setupListeners();
        // The adapter is made only once and then reused when the view is recreated, so checked
        // state held in the adapter survives.
        if (this.adapter == null) {
            this.adapter = this.createAdapter();
        }
        // The forced filter fills items and applies any stored mode before the adapter is
        // attached.
        this.applyFilter(true);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ItemClickListener());
    }

    public void setOnSelectChangeListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Each OperationListener callback picks one sort mode and rebuilds the list.
     */
    @Override
    public void onSortBySizeAscending() {
        this.mode = 2;
        this.applyFilter(true);
    }

    @Override
    public void onSortByNameAscending() {
        this.mode = 0;
        this.applyFilter(true);
    }

    @Override
    public void onSortBySizeDescending() {
        this.mode = 3;
        this.applyFilter(true);
    }

    @Override
    public void onSortByNameDescending() {
        this.mode = 1;
        this.applyFilter(true);
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            toggleItem(parent, view, position, id);
            notifyListener();
        }
    }
}
