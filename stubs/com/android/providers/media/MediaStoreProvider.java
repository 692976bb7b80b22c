// Stand-in for the device's media store and its external-storage document provider, which
// Robolectric lacks. The files are real files under the external storage directory; the media
// store's rows live as long as the provider. Tests register it for the "media" and
// "com.android.externalstorage.documents" authorities, as the device provides them.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    public static final String DOCUMENTS_AUTHORITY = "com.android.externalstorage.documents";
    /** Document ids name a file by its path under the external storage directory. */
    public static final String PRIMARY = "primary:";

    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.MIME_TYPE};
    private final List<Object[]> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * A document's name; the row of an item URI; or every row, or those whose column equals the
     * argument when the selection is "column=?".
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (DOCUMENTS_AUTHORITY.equals(uri.getAuthority())) {
            cursor.addRow(new Object[]{null, new File(DocumentsContract.getDocumentId(uri)).getName(), null, null});
            return cursor;
        }
        String item = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
        int column = selection == null ? -1 : Arrays.asList(COLUMNS).indexOf(selection.replace("=?", "").trim());
        for (Object[] row : rows) {
            if (item != null ? row[0].toString().equals(item)
                    : selection == null || (column >= 0 && row[column].equals(selectionArgs[0]))) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = rows.size() + 1;
        rows.add(new Object[]{id, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME),
                values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH), values.getAsString(MediaStore.MediaColumns.MIME_TYPE)});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File root = Environment.getExternalStorageDirectory();
        File file;
        if (DOCUMENTS_AUTHORITY.equals(uri.getAuthority())) {
            file = new File(root, DocumentsContract.getDocumentId(uri).substring(PRIMARY.length()));
        } else {
            Object[] row = rows.get((int) ContentUris.parseId(uri) - 1);
            file = new File(new File(root, (String) row[2]), (String) row[1]);
        }
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
