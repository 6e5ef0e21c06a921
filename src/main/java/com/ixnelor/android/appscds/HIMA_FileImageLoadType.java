/*
 * Thumbnail strategies selectable per file list and passed to image loading.
 */
package com.ixnelor.android.appscds;

public enum HIMA_FileImageLoadType
{
    IMAGE,
    VIDEO,
    MUSIC,
    APK,
    DEFAULT,
    DOC,
    NAMETYPE
}
