/*
 * Opens a file in another app through an ACTION_VIEW intent, typed from its extension, granting
 * read access to the Uri FileUriHelper gives.
 */
package com.ixnelor.android.appscds;

import android.app.Activity;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Opens a file in whatever app views its type, found from the extension.
 */
class FileOpener {

	static void open(Activity activity, File file) {
		String name = file.getName();
		// With no dot, lastIndexOf gives -1, so the whole lowercased name is looked up as the
		// extension.
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileUriHelper.getUri(activity, file), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(intent);
	}
}
