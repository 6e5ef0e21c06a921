/*
 * Carries one image load request: an id, the file path, the kind of load and a Handler, stored
 * together for whoever processes the request.
 */
package com.ixnelor.android.appscds;

import android.os.Handler;

public class ImageLoadTask
{
    Long taskId;
    String filePath;
    HIMA_FileImageLoadType loadType;
    Handler handler;

    public ImageLoadTask(Long taskId, String filePath, HIMA_FileImageLoadType loadType,
        Handler handler)
    {
        this.taskId = taskId;
        this.filePath = filePath;
        this.loadType = loadType;
        this.handler = handler;
    }
}
