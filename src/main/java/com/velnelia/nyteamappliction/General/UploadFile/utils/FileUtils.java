package com.velnelia.nyteamappliction.General.UploadFile.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * Helpers for picking a file and finding where it is stored on the device.
 */
public class FileUtils {

    /**
     * An intent that lets the user pick any file that can be opened as a stream.
     */
    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * Returns the path of a file uri, or the "_data" column of a content uri; null when there is
     * none.
     */
    public static String getPath(Context context, Uri uri) {
        // The scheme is compared ignoring case. A null scheme matches neither branch and gives
        // null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Only "_data" is asked for, so column 0 is that column.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // A null value in the column is passed on as null.
                        return cursor.getString(0);
                    }
                } finally {
                    // Closed on every path, including the return inside the try.
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * A path is local unless it is an http or https address.
     */
    public static boolean isLocal(String url) {
        return !url.startsWith("http://") && !url.startsWith("https://");
    }
}
