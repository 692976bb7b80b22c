/*
 * Copies the app's SQLite database to a place the user can see, and copies such a copy back over
 * it. On Android 10 and later, backup writes through MediaStore into Documents/brisatecTimer, and
 * restore opens the system document picker, whose answer arrives in onActivityResult under request
 * code 203. Older versions copy plain files under the external storage root's brisatecTimer
 * folder. A successful backup stores a formatted timestamp under "lastBackupDate" in the "timer"
 * preferences and shows it. A successful restore sets restoreFlag, so leaving through
 * pressBackButton hands RESULT_OK with extra "result" 202 back to the caller.
 */
package com.brisatec.timer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BackupActivity extends Activity {

    /**
     * View references bound in onCreate; init reads toolbar, so it must run after these
     * assignments.
     */
    LinearLayout llBackup;
    LinearLayout llRestore;
    TextView txvLastBackupDate;
    ImageButton ibtnBackKey;
    Toolbar toolbar;
    TextView txvToolbar;

    String packageName;     // 패키지명 (백업&복원시 해당 어플의 db 찾을때 필요)
    /**
     * Only ever set to true, by either restore path; nothing in this class resets it.
     */
    boolean restoreFlag = false;    // true가 되면,OnBackPress 될 때, 결과값을 넘겨줌

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("sinwhod", "BackupActivity onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("sinwhod", "BackupActivity onResume");
    }

    @Override
    public void onBackPressed() {
        pressBackButton();
    }

    /**
     * Fixes the orientation, binds views, asks for storage permission, colours the toolbar, makes
     * sure the legacy folder exists and wires the three buttons.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 세로 고정
        setContentView(R.layout.activity_backup);
        llBackup = (LinearLayout) findViewById(R.id.ll_backup);
        llRestore = (LinearLayout) findViewById(R.id.ll_restore);
        txvLastBackupDate = (TextView) findViewById(R.id.txv_last_back_date);
        ibtnBackKey = (ImageButton) findViewById(R.id.imgb_setting_backup_back);
        toolbar = (Toolbar) findViewById(R.id.toolbar_backup);
        txvToolbar = (TextView) findViewById(R.id.txv_toolbar_backup);

        packageName = getPackageName();
        // The permission request is asynchronous, so onCreate goes on without waiting for the
        // user's answer, and the buttons are live before it arrives.
        checkPermission();
        init();
        // Same value as the saveFolder field; this local copy is only used for the folder check
        // below.
        final String saveFolder = "brisatecTimer";    // 사용자에게 보이는 간편기록 폴더명

        //---- 사용자에게 보이는 간편기록 폴더 유무 검사
        final File folder = new File(Environment.getExternalStorageDirectory(), saveFolder);
        // mkdir creates only the last path level and its result is not checked; this folder is
        // where backupDB and restoreDB read and write.
        if (!folder.exists()) {     // 해당 폴더 없으면
            folder.mkdir();         // 폴더 생성
            Log.i("sinwhod", "폴더 만듦" + folder);
        } else {                    // 해당 폴더 있으면
            Log.i("sinwhod", "폴더 있음" + folder);
        }
        // 최근 백업일자 보여주기
        SharedPreferences state = getSharedPreferences("timer", MODE_PRIVATE);
        // Shows an empty label when no backup has been recorded yet, because "" is the default.
        txvLastBackupDate.setText(state.getString("lastBackupDate", ""));
        //---- 백업하기
        llBackup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("sinwhod", "백업하기 리니어 글자 클릭");
                // API 29 (Q) and later take the MediaStore path; older versions use direct file
                // copies.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    backupDBApi29();
                } else {
                    backupDB();
                }
            }
        });
        //---- 복원하기
        llRestore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("sinwhod", "복원하기 클릭");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    restoreDBApi29();
                } else {
                    restoreDB();
                }
            }
        });
        //---- 백버튼
        ibtnBackKey.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pressBackButton();
            }
        });
    }

    /**
     * Lets the user pick any openable document of any MIME type; the picked name is checked in
     * onActivityResult, not here.
     */
    void restoreDBApi29() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, 203);
    }

    /**
     * Returns the MediaStore entry for Documents/brisatecTimer/brisatec_timer.db, or null when there
     * is none. Any exception also ends in null.
     */
    Uri getBackupUri() {
        // Stays null unless the loop below finds an exact name match.
        Uri resultUri = null;
        try {
            Uri contentUri;
            contentUri = MediaStore.Files.getContentUri("external");
            // Matches only entries whose RELATIVE_PATH equals "Documents/brisatecTimer/" exactly,
            // so files in subfolders are not considered.
            String selection = MediaStore.MediaColumns.RELATIVE_PATH + "=?";
            String[] selectionArgs = new String[]{Environment.DIRECTORY_DOCUMENTS + "/brisatecTimer/"};

            // send query
            Cursor cursor = getContentResolver().query(
                    contentUri,
                    null,
                    selection,//selection
                    selectionArgs,//selectionArgs
                    null
            );
            // A null cursor throws here, and the catch below turns that into a null result.
            if ((cursor.getCount()) == 0) { // 해당 폴더 안보이면
                cursor.close();
                return null;
            } else {
                // Stops at the first row whose display name is exactly dbName + ".db", e.g.
                // "brisatec_timer.db"; a file named "brisatec_timer (1).db" is skipped.
                while (cursor.moveToNext()) {
                    String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));//파일 이름 가져옴
                    Log.i("sinwhod", "filename = " + fileName);
                    if (fileName.equals(dbName + ".db")) {
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        resultUri = ContentUris.withAppendedId(contentUri, id);
                        break;
                    }
                }
                cursor.close();
                if (resultUri != null) return resultUri;
                else return null;
            }
        } catch (Exception ex) {
        }
        return resultUri;
    }

    /**
     * Reuses an existing backup entry when getBackupUri finds one, so repeated backups overwrite
     * one document instead of adding a new file each time.
     */
    void backupDBApi29() {
        try {
            // These values are only used when a new MediaStore entry has to be inserted.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, dbName + ".db");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "application/x-sqlite3");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/brisatecTimer" + "/");
            Uri uri;
            uri = getBackupUri();                           // 파일 Uri 확인
            // If insert also returns null, openFileDescriptor below throws and the failure toast
            // is shown.
            if (uri == null)                                // 파일 Uri 없으면
                uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values); // 파일 생성

            // 백업파일 복사
            File currentDB = new File(getDatabasePath("brisatec_timer").toString() + ".db");
            // Mode "wt" truncates the document first, so a database smaller than the previous
            // backup leaves no old bytes at its end.
            ParcelFileDescriptor pFile = getContentResolver().openFileDescriptor(uri, "wt", null);
            FileInputStream in = new FileInputStream(currentDB);
            FileOutputStream out = new FileOutputStream(pFile.getFileDescriptor());
            FileChannel inChannel = in.getChannel();
            FileChannel outChannel = out.getChannel();
            // Copies inChannel.size() bytes from the live database into the backup, starting at
            // offset 0.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            inChannel.close();
            outChannel.close();
            pFile.close();
            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_success), Toast.LENGTH_SHORT).show();
            // 마지막 백업일자 변경
            long mNow = System.currentTimeMillis();
            Date mReDate = new Date(mNow);
            // The "HH" pattern counts hours 0–23, so a backup five minutes after midnight shows as
            // "00:05:00".
            SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String mFormatDate = mFormat.format(mReDate);
            txvLastBackupDate.setText(mFormatDate);
            // 최신 백업일자 변경
            SharedPreferences state = getSharedPreferences("timer", MODE_PRIVATE);
            SharedPreferences.Editor editor = state.edit();
            editor.putString("lastBackupDate", mFormatDate);
            // apply writes the preference in the background; the legacy backupDB uses commit
            // instead.
            editor.apply();
        } catch (Exception e) {
            // Covers every failure, including a missing database file or a null URI.
            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();

            Log.i("sinwhod", "btnBackup 실패 " + e);
        }
    }

    /**
     * Both backup paths and getBackupUri build the file name from this field, but onActivityResult
     * checks the literal "brisatec_timer.db", so changing it splits backup and restore.
     */
    String dbName = "brisatec_timer";      // 사용자에게 보이는 간편기록 파일명
    /**
     * Used only by the legacy methods; the API 29 methods spell the folder name out.
     */
    String saveFolder = "brisatecTimer";

    /**
     * Copies the backup from external storage over the live database file in place, the reverse of
     * backupDB.
     */
    void restoreDB() {
        try {
            File sd = Environment.getExternalStorageDirectory(); // 백업폴더 볼 때 필요
            File data = Environment.getDataDirectory();     // 자동백업_복원 볼 때 필요

            // When external storage is not writable nothing happens at all: no toast and
            // restoreFlag stays false.
            if (sd.canWrite()) {
                // java.io.File collapses the doubled separators, so this becomes <external
                // storage>/brisatecTimer/brisatec_timer.db.
                String backupDBPath = "//" + saveFolder + "//" + dbName + ".db";
                // This resolves to /data/data/<package>/databases/brisatec_timer.db, the app's
                // private database file.
                String currentDBPath = "//data//" + packageName + "//databases//" + dbName + ".db";
                File currentDB = new File(data, currentDBPath);      // 기기에 저장되어있는 파일경로
                File backupDB = new File(sd, backupDBPath); // 사용자에게 보이는 파일경로
                FileInputStream in = new FileInputStream(backupDB);
                FileOutputStream out = new FileOutputStream(currentDB);
                FileChannel inChannel = in.getChannel();
                FileChannel outChannel = out.getChannel();
                outChannel.transferFrom(inChannel, 0, inChannel.size());
                inChannel.close();
                outChannel.close();
                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_success), Toast.LENGTH_SHORT).show();
                // Makes pressBackButton report the restore to the calling screen.
                restoreFlag = true;
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the live database to <external storage>/brisatecTimer/brisatec_timer.db on versions
     * before API 29.
     */
    void backupDB() {
        //---- 사용자에게 보이는 간편기록 폴더 유무 검사 --------------------------------------------------
        final File folder = new File(Environment.getExternalStorageDirectory(), saveFolder);
        // Checked again here because the folder may have been removed since onCreate.
        if (!folder.exists()) {     // 해당 폴더 없으면
            folder.mkdir();         // 폴더 생성
            Log.i("sinwhod", "폴더 만듦" + folder);
        } else {                    // 해당 폴더 있으면
            Log.i("sinwhod", "폴더 있음" + folder);
        }
        //---- 백업하기 --------------------------------------------------
        try {

            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            Log.i("sinwhod", "sd = " + sd);
            Log.i("sinwhod", "data = " + data);
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();

            // As in restoreDB, an unwritable external storage skips the whole backup without a
            // toast.
            if (sd.canWrite()) {
                String currentDBPath = "//data//" + packageName + "//databases//" + dbName + ".db";
                String backupDBPath = "//" + saveFolder + "//" + dbName + ".db";
                File currentDB = new File(data, currentDBPath);      // 기기에 저장되어있는 파일경로
                File backupDB = new File(sd, backupDBPath);         // 사용자에게 보이는 파일경로
                Log.i("sinwhod", "currentDB = " + currentDB);
                Log.i("sinwhod", "backupDB = " + backupDB);
                Log.i("sinwhod", "backupDBPath = " + backupDBPath);
                FileInputStream in = new FileInputStream(currentDB);    // 입력 스트림
                FileOutputStream out = new FileOutputStream(backupDB);  // 출력 스트림
                // Copy the DB File
                FileChannel inChannel = in.getChannel();
                FileChannel outChannel = out.getChannel();
                outChannel.transferFrom(inChannel, 0, inChannel.size());  // - 입력채널에서 출력채널로 넘어감
                inChannel.close();
                outChannel.close();
                Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_success), Toast.LENGTH_SHORT).show();
                Log.i("sinwhod", "file = file://" + sd + "/brisatecDiary.db");
                // Asks the media scanner to index the new file so it shows up in other apps and
                // over USB.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sd + "//" + saveFolder + "//" + dbName + ".db")));
                long mNow = System.currentTimeMillis();
                Date mReDate = new Date(mNow);
                SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String mFormatDate = mFormat.format(mReDate);
                txvLastBackupDate.setText(mFormatDate);
                SharedPreferences state = getSharedPreferences("timer", MODE_PRIVATE);
                SharedPreferences.Editor editor = state.edit();
                editor.putString("lastBackupDate", mFormatDate);
                // commit writes the date synchronously before returning.
                editor.commit();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();
            Log.i("sinwhod", "btnBackup 실패 " + e);
        }
    }

    /**
     * The system back key and the toolbar back button both end here, so the result is set the same
     * way in both cases.
     */
    void pressBackButton() {
        Log.i("sinwhod", "백버튼 클릭");
        // Without a restore, setResult is never called and the caller receives the default
        // RESULT_CANCELED.
        if (restoreFlag) {
            Intent intent = new Intent();
            intent.putExtra("result", 202);
            setResult(RESULT_OK, intent);
        }
        finish();
        // Called after finish so the screen slides out to the right instead of using the default
        // transition.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    //---- 외부저장소 접근권한
    public boolean checkPermission() {
        int MyVersion = android.os.Build.VERSION.SDK_INT;
        Log.i("sinwhod", "APIVersion = " + MyVersion); // 23 = 6.0마시멜로

        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // Runtime permissions exist only from API 23 (M); below that they are granted at install
        // and this returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If either permission is denied, both are requested, and false is returned before the
            // user has answered.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                Log.i("sinwhod", "Permission is revoked");
                // Request code 105 is the one matched in onRequestPermissionsResult.
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 105);
                return false;
            } else {
                Log.i("sinwhod", "Permission is granted");
                return true;
            }
        } else {
            Log.i("sinwhod", "External Storage Permission is Grant ");
            return true;
        }
    }

    /**
     * Reacts only to request 105; a denial shows a toast but does not disable the backup and
     * restore buttons.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 105:
                // Only index 0 is checked, which is WRITE_EXTERNAL_STORAGE given the order of the
                // request; an empty array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("sinwhod", "퍼미션 권한 얻음 = " + grantResults.length);
                } else {
                    Log.i("sinwhod", "퍼미션 권한 얻지 못함");
                    Toast.makeText(getApplicationContext(), getString(R.string.permission_backup), Toast.LENGTH_SHORT).show();
                }
        }
    }


    /**
     * Maps the stored theme code to a toolbar colour, e.g. a stored 14 gives theme4.
     */
    public void init() {
        SharedPreferences state = getSharedPreferences("timer", MODE_PRIVATE);
        // Code 11 is used when no theme was saved; codes outside 11–21 leave the layout's own
        // toolbar background.
        int theme = state.getInt(Define.SPF_SAVE_THEME_KEY, 11);
        switch (theme) {
            case 11:
                toolbar.setBackgroundResource(R.color.theme1_sub);
                break;
            case 12:
                toolbar.setBackgroundResource(R.color.theme2);
                break;
            case 13:
                toolbar.setBackgroundResource(R.color.theme3);
                break;
            case 14:
                toolbar.setBackgroundResource(R.color.theme4);
                break;
            case 15:
                toolbar.setBackgroundResource(R.color.theme5);
                break;

            case 16:
                toolbar.setBackgroundResource(R.color.theme6);
                break;
            case 17:
                toolbar.setBackgroundResource(R.color.theme7);
                break;
            case 18:
                toolbar.setBackgroundResource(R.color.theme8);
                break;
            case 19:
                toolbar.setBackgroundResource(R.color.theme9);
                break;
            case 20:
                toolbar.setBackgroundResource(R.color.theme10);
                break;
            case 21:
                toolbar.setBackgroundResource(R.color.dark_bar);
                break;
        }
    }

    /**
     * Handles only the picker started by restoreDBApi29; other request codes and a cancelled pick
     * are ignored.
     */
    @SuppressLint("LongLogTag")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("sinwhod", "onActivityResult");
        if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            Log.i("sinwhod", "onActivityResult ok");
            // The picked document is accepted only if its name contains "brisatec_timer.db". The
            // name comes from the document itself, since picker URIs often carry only an id; the
            // URI text stands in when the provider gives no name.
            Cursor picked = getContentResolver().query(data.getData(), new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            // contains means names such as "old brisatec_timer.db.bak" also pass, while a name
            // without that text is rejected.
            String pickedName = picked != null && picked.moveToFirst() ? picked.getString(picked.getColumnIndex(OpenableColumns.DISPLAY_NAME)) : data.getData().toString();
            if (picked != null) picked.close();
            if (pickedName.contains("brisatec_timer.db")) {
                try {
                    // Overwrites the same private database file that backupDBApi29 reads.
                    File currentDB = new File(getDatabasePath("brisatec_timer").toString() + ".db");  // 기기에 저장되어있는 파일경로
                    Log.i("sinwhod", "1");
                    Uri uri = data.getData();
                    // The picked document is opened read-only; only the local database is written.
                    ParcelFileDescriptor pFile = getContentResolver().openFileDescriptor(uri, "r", null);
                    Log.i("sinwhod", "2 = " + uri);

                    FileInputStream in = new FileInputStream(pFile.getFileDescriptor());

                    FileOutputStream out = new FileOutputStream(currentDB);

                    FileChannel inChannel = in.getChannel();
                    FileChannel outChannel = out.getChannel();
                    outChannel.transferFrom(inChannel, 0, inChannel.size());
                    Log.i("sinwhod", "3");
                    outChannel.transferFrom(inChannel, 0, inChannel.size());  // - 입력채널에서 출력채널로 넘어감
                    Log.i("sinwhod", "4");
                    inChannel.close();
                    outChannel.close();
                    pFile.close();
                    Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_success), Toast.LENGTH_SHORT).show();
                    // Set only after the channels are closed without an exception.
                    restoreFlag = true;
                } catch (Exception e) {
                    Log.i("sinwhod", "e = " + e);
                    Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
                }

            } else {
                // A document with the wrong name gets the failure toast and the database is left
                // untouched.
                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
            }

        }
    }
}
