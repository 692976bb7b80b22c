/*
 * Exercises the Drive backup screen against a local Drive server whose root URL is stored in the
 * timer preferences before any activity starts, so that uploads go to it. signIn builds the
 * activity, skips any earlier for-result requests to reach the sign-in request, and answers it
 * with an account extra or a cancellation. It then idles the main looper so the answer is handled.
 * Uploads run off the main thread, so awaitUpload polls the loading view, sleeping and idling
 * until the view hides or about ten seconds pass. Tests then compare the server's stored bytes,
 * the toast shown and the saved backup date.
 */
package com.brisatec.timer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaStoreProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.api.services.drive.standin.DriveServer;

import org.junit.After;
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
public class BackupGoogleActivityTest {
    private Application app;
    private DriveServer drive;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own server, which tearDown stops.
        drive = new DriveServer();
        app.getSharedPreferences("timer", Context.MODE_PRIVATE).edit()
                .putString(Define.SPF_DRIVE_ROOT_URL_KEY, drive.rootUrl()).commit();
        // Gives the database file content before anything is backed up.
        TestData.addTimer("Maths", Define.ICON1, 1);
    }

    @After
    public void tearDown() {
        drive.stop();
    }

    private File database() {
        return app.getDatabasePath("brisatec_timer.db");
    }

    /** Opens the screen and answers its sign-in request as the sign-in service would. */
    private BackupGoogleActivityRestAPI signIn(Intent answer) {
        BackupGoogleActivityRestAPI activity = Robolectric.buildActivity(BackupGoogleActivityRestAPI.class).setup().get();
        Intent request = startedFor(activity, GoogleSignInClient.ACTION_SIGN_IN);
        // A null answer is sent as RESULT_CANCELED with no data, as when the user backs out of
        // sign-in.
        shadowOf(activity).receiveResult(request, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        // Idling runs any work the result handler posted to the main thread before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The started request with that action, or null; the storage permission request comes first. */
    private static Intent startedFor(Activity activity, String action) {
        // Requests are consumed in start order, and those with other actions are discarded, so a
        // later call only sees requests started after this one.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(started.intent.getAction())) {
                return started.intent;
            }
        }
        // Returning null when the queue runs dry without a match lets
        // withoutASignInTheButtonsDoNothing assert that no picker was started.
        return null;
    }

    private static Intent account(String name) {
        // The sign-in answer carries the account name under AccountManager.KEY_ACCOUNT_NAME.
        return new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name);
    }

    /** Lets the upload run on its background thread until the loading view goes away. */
    private static void awaitUpload(Activity activity) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds. The loop ends at once if the view is not
        // visible, so it returns without waiting when no upload started.
        for (int i = 0; i < 200 && activity.findViewById(R.id.ll_loading).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            // Idling after each sleep lets results posted back from the background thread run on
            // the main thread and hide the view.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void backupUploadsTheDatabaseToDriveAndShowsTheDate() throws Exception {
        BackupGoogleActivityRestAPI activity = signIn(account("student@example.com"));

        activity.findViewById(R.id.btn_google_backup).performClick();
        // The loading view must already be visible right after the click, before the upload
        // finishes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_loading).getVisibility());
        awaitUpload(activity);

        assertEquals(app.getString(R.string.setting_backup_success), ShadowToast.getTextOfLatestToast());
        // The server must hold exactly the database's bytes under the name brisatec_timer.db.
        assertArrayEquals(Files.readAllBytes(database().toPath()), drive.contentOf("brisatec_timer.db"));
        String shown = ((TextView) activity.findViewById(R.id.txv_last_back_date)).getText().toString();
        assertTrue(shown.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The shown date is also saved under googleLastBackupDate in the timer preferences.
        assertEquals(shown, app.getSharedPreferences("timer", Context.MODE_PRIVATE).getString("googleLastBackupDate", ""));
    }

    @Test
    public void aRefusingServerShowsTheFailureAndHidesTheLoadingView() throws Exception {
        BackupGoogleActivityRestAPI activity = signIn(account("student@example.com"));
        // Stopping the server after sign-in makes the upload fail when it reaches the network.
        drive.stop();

        activity.findViewById(R.id.btn_google_backup).performClick();
        awaitUpload(activity);

        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading).getVisibility());
        assertEquals(app.getString(R.string.setting_backup_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whenTheLocalCopyFailsNothingIsUploadedAndOnlyTheFailureShows() throws Exception {
        BackupGoogleActivityRestAPI activity = signIn(account("student@example.com"));
        activity.findViewById(R.id.btn_google_backup).performClick();
        awaitUpload(activity);
        // Deleting the database after one good backup makes the next local copy step fail.
        assertTrue(database().delete());

        activity.findViewById(R.id.btn_google_backup).performClick();
        awaitUpload(activity);

        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading).getVisibility());
        assertEquals(app.getString(R.string.setting_backup_failed), ShadowToast.getTextOfLatestToast());
        // Two toasts in all, the first backup's success and one failure, so a failed local copy
        // must not also produce an upload toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutASignInTheButtonsDoNothing() {
        BackupGoogleActivityRestAPI activity = signIn(null);

        activity.findViewById(R.id.btn_google_backup).performClick();
        activity.findViewById(R.id.btn_google_restore).performClick();

        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Restore without sign-in must not open the document picker either.
        assertNull(startedFor(activity, Intent.ACTION_OPEN_DOCUMENT));
    }

    @Test
    public void aPickedBackupReplacesTheDatabaseAndIsReported() throws Exception {
        // Only this test needs the documents provider, to resolve the picked document URI.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.DOCUMENTS_AUTHORITY);
        byte[] backup = Files.readAllBytes(database().toPath());
        File document = new File(Environment.getExternalStorageDirectory(), "Download/brisatec_timer.db");
        document.getParentFile().mkdirs();
        // The picked file holds the database as it was before the next line adds a timer.
        Files.write(document.toPath(), backup);
        TestData.addTimer("Physics", Define.ICON2, 2);
        BackupGoogleActivityRestAPI activity = signIn(account("student@example.com"));

        activity.findViewById(R.id.btn_google_restore).performClick();
        Intent picker = startedFor(activity, Intent.ACTION_OPEN_DOCUMENT);
        Uri picked = DocumentsContract.buildDocumentUri(MediaStoreProvider.DOCUMENTS_AUTHORITY, MediaStoreProvider.PRIMARY + "Download/brisatec_timer.db");
        // Answers the open-document request that startedFor found, with the picked document as
        // data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

        assertArrayEquals(backup, Files.readAllBytes(database().toPath()));
        assertEquals(app.getString(R.string.setting_restore_success), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(activity.isFinishing());
        // Leaving the screen plays the slide-out-right exit animation.
        assertEquals(R.anim.anim_slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // As on the local backup screen, result 202 reports that a restore happened.
        assertEquals(202, shadowOf(activity).getResultIntent().getIntExtra("result", 0));
    }
}
