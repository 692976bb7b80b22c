/*
 * Exercises the local backup screen under Robolectric, with a media-store content provider
 * registered under both the media store and documents authorities. Each test builds the activity
 * and clicks its backup or restore row. For restore, pick answers the document picker and checks
 * that an openable open-document request was made. Backups are compared byte for byte with the
 * file under Documents/brisatecTimer on external storage, and restores with database bytes
 * captured earlier. TestData.addTimer changes the database between steps so that a stale copy
 * would show, and the result reported to the caller is read from the activity's shadow after the
 * back button finishes it.
 */
package com.brisatec.timer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.TextView;

import com.android.providers.media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // What the device provides: its media store and external storage documents.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Registering the same provider under the documents authority lets the document URIs built
        // by document resolve to files on external storage.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.DOCUMENTS_AUTHORITY);
        // A timer row is written before any activity starts, so the database file exists and has
        // content to copy.
        TestData.addTimer("Maths", Define.ICON1, 1);
    }

    private File database() {
        // Tests compare this file's raw bytes, so the name must match the database the activity
        // copies and replaces.
        return app.getDatabasePath("brisatec_timer.db");
    }

    private static Uri document(String path) {
        // A document id is the primary-volume prefix followed by a path relative to external
        // storage, e.g. PRIMARY + "Download/notes.db" for the file written in
        // aPickedFileOfAnotherNameIsRefused.
        return DocumentsContract.buildDocumentUri(MediaStoreProvider.DOCUMENTS_AUTHORITY, MediaStoreProvider.PRIMARY + path);
    }

    /** Answers the document picker the way the user would, with the picked document. */
    private static void pick(BackupActivity activity, Uri picked) {
        // If the click did not start a picker, this returns null and the asserts below fail.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertTrue(picker.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        // The picked URI goes back as the result data, the way a picker reports the user's choice.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void backupCopiesTheDatabaseToDocumentsThroughTheMediaStoreAndShowsTheDate() throws Exception {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();

        activity.findViewById(R.id.ll_backup).performClick();
        // Fixed location where the backup copy is expected to land.
        File backup = new File(Environment.getExternalStorageDirectory(), "Documents/brisatecTimer/brisatec_timer.db");
        assertArrayEquals(Files.readAllBytes(database().toPath()), Files.readAllBytes(backup.toPath()));
        assertEquals(app.getString(R.string.setting_backup_success), ShadowToast.getTextOfLatestToast());
        String shown = ((TextView) activity.findViewById(R.id.txv_last_back_date)).getText().toString();
        // The date must have the shape yyyy-MM-dd HH:mm:ss, e.g. 2026-01-05 09:03:07.
        assertTrue(shown.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // Changes the database so the second backup has to overwrite the first copy rather than
        // keep its old bytes.
        TestData.addTimer("Physics", Define.ICON2, 2);
        activity.findViewById(R.id.ll_backup).performClick();
        assertArrayEquals(Files.readAllBytes(database().toPath()), Files.readAllBytes(backup.toPath()));
        Cursor entries = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null);
        // A single media-store entry after two backups shows that the second one replaced the file
        // instead of adding another entry.
        assertEquals(1, entries.getCount());
        entries.close();

        BackupActivity reopened = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // A fresh activity must show the same date, so the date has to be persisted rather than
        // held only by the first instance.
        assertEquals(shown, ((TextView) reopened.findViewById(R.id.txv_last_back_date)).getText().toString());
    }

    @Test
    public void aPickedBackupReplacesTheDatabaseAndTheScreenReportsIt() throws Exception {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        activity.findViewById(R.id.ll_backup).performClick();
        // Captured after the backup but before the extra timer, so restored bytes can be told
        // apart from the current ones.
        byte[] backedUp = Files.readAllBytes(database().toPath());
        TestData.addTimer("Physics", Define.ICON2, 2);

        activity.findViewById(R.id.ll_restore).performClick();
        pick(activity, document("Documents/brisatecTimer/brisatec_timer.db"));

        assertArrayEquals(backedUp, Files.readAllBytes(database().toPath()));
        assertEquals(app.getString(R.string.setting_restore_success), ShadowToast.getTextOfLatestToast());

        // Pickers often answer with a URI that carries only the document's id.
        TestData.addTimer("Physics", Define.ICON2, 2);
        activity.findViewById(R.id.ll_restore).performClick();
        // Media-store id 1 is the one entry the earlier backup created, so this URI names the same
        // backup file in id-only form.
        pick(activity, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 1));
        assertArrayEquals(backedUp, Files.readAllBytes(database().toPath()));
        assertEquals(app.getString(R.string.setting_restore_success), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.imgb_setting_backup_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Result 202 after a restore is what MainActivityTest expects to trigger a reload of the
        // list.
        assertEquals(202, shadowOf(activity).getResultIntent().getIntExtra("result", 0));
    }

    @Test
    public void aPickedFileOfAnotherNameIsRefused() throws Exception {
        File other = new File(Environment.getExternalStorageDirectory(), "Download/notes.db");
        other.getParentFile().mkdirs();
        // The content is arbitrary; the refusal must come from the file's name.
        Files.write(other.toPath(), new byte[]{1, 2, 3});
        byte[] before = Files.readAllBytes(database().toPath());
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();

        activity.findViewById(R.id.ll_restore).performClick();
        pick(activity, document("Download/notes.db"));

        assertEquals(app.getString(R.string.setting_restore_failed), ShadowToast.getTextOfLatestToast());
        // A refused restore leaves the database bytes unchanged.
        assertArrayEquals(before, Files.readAllBytes(database().toPath()));
        activity.findViewById(R.id.imgb_setting_backup_back).performClick();
        // With no successful restore, leaving reports RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
