/*
 * Document variant of the image selection fragment: it loads with DOC thumbnails and, before
 * handing the list to the parent, moves up to three manifest entries to the front.
 */
package com.ixnelor.android.appscds;

import java.util.HashMap;
import java.util.Map;

public class HIMA_DocSelectFragment extends HIMA_ImageSelectFragment
{
    @Override
    protected HIMA_FileImageLoadType getLoadType() {
        return HIMA_FileImageLoadType.DOC;
    }

    @Override
    protected void updateAdapterItems()
    {
        String nameWithoutNum = this.getResources().getString(R.string.noNumAndroidManifest);
        Map<String, Map<String, Object>> itemMap = new HashMap<String, Map<String, Object>>();

        // Lower-cased names make the lookups case-insensitive; when two items share a name, only
        // the last one is kept.
        for (Map<String, Object> item : this.items) {
            itemMap.put(((String) item.get("filename")).toLowerCase(), item);
        }

        Map<String, Object> item1 = itemMap.get("1_" + "AndroidManifest.xml".toLowerCase());

        if (item1 != null)
        {
            this.items.remove(item1);
            this.items.add(0, item1);
        }

        Map<String, Object> item2 = itemMap.get("AndroidManifest.xml".toLowerCase());

        if (item2 != null)
        {
            this.items.remove(item2);
            this.items.add(0, item2);
        }

        // Each move inserts at index 0, so the last one moved ends up first: this entry, then
        // androidmanifest.xml, then 1_androidmanifest.xml.
        Map<String, Object> item3 = itemMap.get(nameWithoutNum + "AndroidManifest.xml".toLowerCase());

        if (item3 != null)
        {
            this.items.remove(item3);
            this.items.add(0, item3);
        }

        super.updateAdapterItems();
    }
}
