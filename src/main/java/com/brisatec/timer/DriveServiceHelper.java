package com.brisatec.timer;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Google Drive v3 calls for the backup screen. Each runs on a background executor and returns a
 * Task that completes on the main thread's listeners.
 */
public class DriveServiceHelper {
    static final String DB_NAME = "brisatec_timer.db";
    static final String DB_MIME_TYPE = "application/x-sqlite3";

    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;
    private final Context mContext;

    public DriveServiceHelper(Drive driveService, Context context) {
        mDriveService = driveService;
        mContext = context;
    }

    /**
     * Uploads the backup copy the activity has just written (backupDBCacheDir from API 29, else
     * backupDB) as brisatec_timer.db, and yields the new file's id.
     */
    public Task<String> createFile() {
        return Tasks.call(mExecutor, () -> {
            java.io.File backup;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                backup = new java.io.File(mContext.getCacheDir() + DB_NAME);
            } else {
                backup = new java.io.File(Environment.getExternalStorageDirectory(), "brisatecTimer/" + DB_NAME);
            }
            File metadata = new File()
                    .setParents(Collections.singletonList("root"))
                    .setMimeType(DB_MIME_TYPE)
                    .setName(DB_NAME);
            File driveFile = mDriveService.files().create(metadata, new FileContent(DB_MIME_TYPE, backup)).execute();
            if (driveFile == null) {
                throw new IOException("No file came back from the upload.");
            }
            return driveFile.getId();
        });
    }

    /**
     * Yields the file's name and its text content.
     */
    public Task<Pair<String, String>> readFile(String fileId) {
        return Tasks.call(mExecutor, () -> {
            String name = mDriveService.files().get(fileId).execute().getName();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            mDriveService.files().get(fileId).executeMediaAndDownloadTo(content);
            return Pair.create(name, content.toString("UTF-8"));
        });
    }

    /**
     * Replaces the file's name and content.
     */
    public Task<Void> saveFile(String fileId, String name, String content) {
        return Tasks.call(mExecutor, () -> {
            File metadata = new File().setName(name);
            mDriveService.files().update(fileId, metadata, ByteArrayContent.fromString("text/plain", content)).execute();
            return null;
        });
    }

    /**
     * Yields the files in the user's My Drive that this app can see.
     */
    public Task<FileList> queryFiles() {
        return Tasks.call(mExecutor, () -> mDriveService.files().list().setSpaces("drive").execute());
    }

    /**
     * The document picker the user chooses the backup file with.
     */
    public Intent createFilePickerIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return intent;
    }
}
