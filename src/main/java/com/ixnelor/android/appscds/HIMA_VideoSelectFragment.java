/*
 * Video page: the image page's behaviour with the VIDEO load type.
 */
package com.ixnelor.android.appscds;

public class HIMA_VideoSelectFragment extends HIMA_ImageSelectFragment {

    @Override
    protected HIMA_FileImageLoadType getLoadType() {
        return HIMA_FileImageLoadType.VIDEO;
    }
}
