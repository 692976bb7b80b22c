/*
 * Signs the user in to Google, builds a Drive client on the result, and backs up or restores the
 * app's SQLite database file from a settings screen. Sign-in starts in onCreate and its answer
 * returns through onActivityResult to handleSignInResult, which creates mDriveServiceHelper; every
 * Drive action checks that field, so button taps before sign-in succeeds do nothing. Backup copies
 * the database to a local file and then asks the helper to create the Drive file; success stores
 * and shows a timestamp under the "timer" preferences. Restore opens the helper's picker, and the
 * chosen document's bytes replace the database file, with a result Intent telling the caller.
 * MediaStore and external-storage copy methods handle local backup and restore per Android
 * version.
 */
package com.brisatec.timer;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class BackupGoogleActivityRestAPI extends AppCompatActivity {
    private static final String TAG = "sinwhod";
    /**
     * Null until the sign-in success callback builds it; readFile, saveFile, query, createFile and
     * both picker methods all return early while it is null.
     */
    private DriveServiceHelper mDriveServiceHelper;
    /**
     * Set by readFile through setReadWriteMode and cleared by setReadOnlyMode after a restore or
     * query; saveFile runs only while it holds an id.
     */
    private String mOpenFileId;
    Button btnBackup, btnRestore;
    LinearLayout llBackupDate, llLoading;
    TextView txvLastBackupDate, txvToolbar;
    Toolbar toolbar;
    ImageButton ibtnBackKey;

    // Request code for sign-in
    private static final int REQUEST_CODE_SIGN_IN = 1;

    // Request code for file selection
    private static final int REQUEST_CODE_OPEN_DOCUMENT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_google_drive);

        toolbar=(Toolbar) this.findViewById(R.id.toolbar_google_backup);
        ibtnBackKey=(ImageButton) this.findViewById(R.id.imgbtn_back);
        btnBackup=(Button) this.findViewById(R.id.btn_google_backup);
        btnRestore=(Button) this.findViewById(R.id.btn_google_restore);
        txvLastBackupDate=(TextView) this.findViewById(R.id.txv_last_back_date);
        llBackupDate=(LinearLayout) this.findViewById(R.id.ll_backup_date);
        txvToolbar=(TextView) this.findViewById(R.id.txv_toolbar_google_backup);
        llLoading=(LinearLayout) this.findViewById(R.id.ll_loading);

        // On Android 6.0 and later this only asks for storage access; the answer arrives later in
        // onRequestPermissionsResult, so the folder step below can run before the user has
        // replied.
        checkPermission();
        // Must follow the findViewById calls, because it colours the toolbar and fills
        // txvLastBackupDate.
        init();

        // Folder on the external storage root that backupDB, restoreDB and writeToFile use for the
        // pre-Android-10 copy.
        File folder = new File(Environment.getExternalStorageDirectory(), "brisatecTimer");
        if (!folder.exists()) {
            folder.mkdir();
            Log.i(TAG, "폴더 만듦" + folder);

        } else {
            Log.i(TAG, "폴더 있음" + folder);

        }

        // Sign-in runs each time the screen is created; until its callback succeeds,
        // mDriveServiceHelper stays null and the buttons have no effect.
        requestSignIn();

        btnBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "구글 백업 버튼 클릭");
                createFile();
            }
        });

        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilePicker();
            }
        });

        // Leaves as the back key does, keeping a restore's result, with the screens' slide-out.
        ibtnBackKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent resultData) {
        // Only the two request codes are handled here; any other code goes straight to the super
        // call at the end.
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                // A cancelled or failed sign-in returns without a helper, leaving both buttons
                // inert for this screen.
                if (resultCode == Activity.RESULT_OK && resultData != null) {
                    handleSignInResult(resultData);
                }
                break;

            case REQUEST_CODE_OPEN_DOCUMENT:
                if (resultCode == Activity.RESULT_OK && resultData != null) {
                    Uri uri = resultData.getData();
                    Log.i("sinwhod", "선택 uri = "+uri);
                    if (uri != null) {
                        openFileFromFilePicker(uri);
                        Log.i("sinwhod", "파일 선택");
                    }
                }
                break;
        }

        // Every result is also passed to the superclass, including the two handled above.
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * REST API 버전
     * Starts a sign-in activity to authenticate the user.
     */
    private void requestSignIn() {
        Log.d(TAG, "Requesting sign-in");

        // The DRIVE_FILE scope limits Drive access to files this app creates or the user opens
        // with it, which is why the picker is used for restore.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                        .build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);

        // The result of the sign-in Intent is handled in onActivityResult.
        startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    /**
     * REST API 버전
     * Handles the {@code result} of a completed sign-in activity initiated from {@link
     * #requestSignIn()}.
     */
    private void handleSignInResult(Intent result) {
        // getSignedInAccountFromIntent returns a Task; the Drive client is built only in its
        // success listener, and a failure is just logged.
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                    @Override
                    public void onSuccess(GoogleSignInAccount googleAccount) {
                        Log.d(TAG, "Signed in as " + googleAccount.getEmail());

                        // Use the authenticated account to sign in to the Drive service.
                        GoogleAccountCredential credential =
                                GoogleAccountCredential.usingOAuth2(
                                        BackupGoogleActivityRestAPI.this, Collections.singleton(DriveScopes.DRIVE_FILE));
                                // Binds the OAuth2 credential to the signed-in account so Drive
                                // requests are authorised as that user.
                                credential.setSelectedAccount(googleAccount.getAccount());

                        // The root URL is read from the "timer" preferences with
                        // Drive.DEFAULT_ROOT_URL as fallback, so a stored value sends every
                        // request through this client to that address instead.
                        Drive googleDriveService =
                                new Drive.Builder(
                                        AndroidHttp.newCompatibleTransport(),
                                        new GsonFactory(),
                                        credential)
                                        .setApplicationName("Drive API Migration")
                                        .setRootUrl(getSharedPreferences("timer", MODE_PRIVATE).getString(Define.SPF_DRIVE_ROOT_URL_KEY, Drive.DEFAULT_ROOT_URL))
                                        .build();

                        // Its instantiation is required before handling any onClick actions.
                        mDriveServiceHelper = new DriveServiceHelper(googleDriveService, getApplicationContext());
                        Log.i("sinwhod", "handleSignInResult = "+result);

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.e(TAG, "Unable to sign in.", exception);
                    }
                });
    }

    /**
     * REST API 버전
     * Opens the Storage Access Framework file picker using {@link #REQUEST_CODE_OPEN_DOCUMENT}.
     */
    private void openFilePicker() {
        // Without a signed-in helper the tap is ignored silently, with no message.
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Opening file picker.");

            Intent pickerIntent = mDriveServiceHelper.createFilePickerIntent();

            // The result of the SAF Intent is handled in onActivityResult.
            startActivityForResult(pickerIntent, REQUEST_CODE_OPEN_DOCUMENT);
        }
    }

    /**
     * REST API 버전
     *
     * 구글에 업로드된 파일 누르면 수행되는 메소드. 이 메소드를 이용해서 구글에 저장된 백업파일을 다시 내부 DB에 복원
     * Opens a file from its {@code uri} returned from the Storage Access Framework file picker
     * initiated by {@link #openFilePicker()}.
     */
    private void openFileFromFilePicker(Uri uri) {
        // Streams the picked document over the app's database file in 1 KB chunks, then marks the
        // restore in the activity result.
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Opening " + uri.getPath());

          //db파일로 쓰기
            ContentResolver contentResolver = getContentResolver();

            // getDatabasePath("brisatec_timer") gives ".../databases/brisatec_timer", and
            // appending ".db" yields ".../databases/brisatec_timer.db", the same file the backup
            // methods read.
            File create_file = new File(getDatabasePath("brisatec_timer").toString()+".db");
            byte[] buffer = new byte[1024];
            try {
                // Opening the FileOutputStream truncates the existing database before any byte of
                // the backup is read.
                OutputStream outputStream =
                        new FileOutputStream(create_file);
                InputStream inputStream = contentResolver
                        .openInputStream(uri);
                int read = 0;
                // read returns -1 at end of stream, which ends the loop; each pass writes exactly
                // the count just read, so a short final chunk is not padded.
                while ((read = inputStream.read(buffer)) > 0) {

                    outputStream.write(buffer, 0, read);
                }
                outputStream.close();
                inputStream.close();
                // Clears mOpenFileId, so saveFile will not run after a restore.
                setReadOnlyMode();
                // The "result" extra of 202 with RESULT_OK lets the calling screen know the
                // database was replaced; the back button's finish keeps this result.
                Intent intent=new Intent();
                intent.putExtra("result", 202);
                setResult(RESULT_OK,intent);
                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_success), Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                Log.i("sinwhod", "error1 = "+e);

                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();

            }


        }
    }

    /**
     * REST API 버전
     * 백업 버튼 눌렀을때 수행되는 메소드. 이 메소드를 이용해서 내부 DB를 구글 드라이브에 업로드 함
     * Creates a new file via the Drive REST API.
     */
    private void createFile() {
        Log.i(TAG, "mDriveServiceHelper = "+mDriveServiceHelper);
        if (mDriveServiceHelper != null) {
            Log.i(TAG, "Creating a file.");
            // The loading overlay is hidden again on the early return below, or in successBackup
            // or failedBackup once the Drive task finishes.
            llLoading.setVisibility(View.VISIBLE);
            //백업파일 작성
            // The upload sends that copy, so it runs only when the copy was written just now.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q ? !backupDBCacheDir() : !backupDB()) {
                llLoading.setVisibility(View.GONE);
                return;
            }

            // The Task's file id is not kept; success only records the timestamp, and failure only
            // shows a toast.
            mDriveServiceHelper.createFile()
                    .addOnSuccessListener(fileId -> successBackup())
                    .addOnFailureListener(exception -> failedBackup(exception));
        }
    }

    /**
     * REST API 버전
     * Reads the file identified by {@code fileId} and remembers it as the open file.
     */
    private void readFile(String fileId) {
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Reading file " + fileId);

            // On success the file id becomes mOpenFileId, which is what lets saveFile run
            // afterwards.
            mDriveServiceHelper.readFile(fileId)
                    .addOnSuccessListener(nameAndContent -> {
                        String name = nameAndContent.first;
                        String content = nameAndContent.second;

                        setReadWriteMode(fileId);
                    })
                    .addOnFailureListener(exception ->
                            Log.e(TAG, "Couldn't read file.", exception));
        }
    }

    /**
     * REST API 버전
     * Saves the currently opened file if one exists.
     */
    private void saveFile() {
        if (mDriveServiceHelper != null && mOpenFileId != null) {
            Log.d(TAG, "Saving " + mOpenFileId);

            String fileName = "filename";
            String fileContent = "brisatec";

            // Writes a fixed name and content to the open Drive file; only a failure is logged.
            mDriveServiceHelper.saveFile(mOpenFileId, fileName, fileContent)
                    .addOnFailureListener(exception ->
                            Log.i(TAG, "Unable to save file via REST.", exception));
        }
    }

    /**
     * REST API 버전
     *
     * Queries the Drive REST API for files visible to this app and collects their names.
     */
    private void query() {
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Querying for files.");

            // Builds a newline-separated list of the returned file names, then clears the open
            // file id.
            mDriveServiceHelper.queryFiles()
                    .addOnSuccessListener(fileList -> {
                        StringBuilder builder = new StringBuilder();
                        for (com.google.api.services.drive.model.File file : fileList.getFiles()) {
                            builder.append(file.getName()).append("\n");
                        }
                        String fileNames = builder.toString();

                        setReadOnlyMode();
                    })
                    .addOnFailureListener(exception -> Log.e(TAG, "Unable to query files.", exception));
        }
    }


    /**
     * Clears the currently opened file.
     */
    private void setReadOnlyMode() {
            mOpenFileId = null;
    }

    /**
     * Remembers the document identified by {@code fileId} as the opened file.
     */
    private void setReadWriteMode(String fileId) {
        mOpenFileId = fileId;
    }

    /**
     * Copies the database into a file under the cache directory; returns true only when the whole
     * copy completes, and on any exception shows the backup-failed toast and returns false.
     */
    boolean backupDBCacheDir() {

        try {

            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            Log.i("sinwhod", "sd = "+sd);
            Log.i("sinwhod", "data = "+data);


            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
            Log.i("sinwhod", "canWrite = " + sd.canWrite());


            File currentDB = new File(getDatabasePath("brisatec_timer").toString()+".db");
            File backupDB = new File(getCacheDir()+"brisatec_timer.db"); // 폴더명 + 파일명
            Log.i("sinwhod", "currentDB = "+currentDB);

            Log.i("sinwhod", "backupDB = "+backupDB);

            FileChannel src = new FileInputStream(currentDB).getChannel();
            FileChannel dst = new FileOutputStream(backupDB).getChannel();
            // Transfers src.size() bytes starting at position 0, so the copy is the database's
            // size at the moment of the call.
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
            return true;

        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();

            Log.i("sinwhod", "btnBackup 실패11 " + e);

        }
        return false;
    }



    /**
     * Pre-Android-10 backup to brisatecTimer on external storage; when the storage is not writable
     * it returns false without a toast, and createFile still hides the loading overlay.
     */
    boolean backupDB() {
        File folder = new File(Environment.getExternalStorageDirectory(), "brisatecTimer");
        if (!folder.exists()) {
            folder.mkdir();
            Log.i(TAG, "폴더 만듦" + folder);

        } else {
            Log.i(TAG, "폴더 있음" + folder);

        }

        try {

            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            Log.i("sinwhod", "sd = "+sd);
            Log.i("sinwhod", "data = "+data);


            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
            Log.i("sinwhod", "canWrite = " + sd.canWrite());


            if (sd.canWrite()) {


                // File collapses the doubled slashes, so with a data directory of "/data" this
                // resolves to "/data/data/com.brisatec.timer/databases/brisatec_timer.db".
                File currentDB = new File(data, "//data//com.brisatec.timer//databases//brisatec_timer.db");
                File backupDB = new File(sd, "//brisatecTimer//brisatec_timer.db"); // 폴더명 + 파일명
                Log.i("sinwhod", "currentDB = "+currentDB);

                Log.i("sinwhod", "backupDB = "+backupDB);
                String backupDBPath = "//brisatecTimer//brisatec_timer.db";
                Log.i("sinwhod", "backupDBPath = "+backupDBPath);
                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();


                Log.i("sinwhod", "file = file://"+sd + "/brisatecDiary.db");

                // Asks the media scanner to index the new copy so other apps and USB file browsing
                // can see it.
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + sd +"//brisatecTimer//brisatec_timer.db")
                ));
                return true;

            }

        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();

            Log.i("sinwhod", "btnBackup 실패 " + e);

        }
        return false;
    }

    /**
     * Stamps the moment of success as "yyyy-MM-dd HH:mm:ss" in the default locale, shows it, and
     * stores it under "googleLastBackupDate" for init to show next time.
     */
    public void successBackup() {
        long mNow = System.currentTimeMillis();
        Date mReDate = new Date(mNow);
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String formatDate = mFormat.format(mReDate);

        llBackupDate.setVisibility(View.VISIBLE);
        txvLastBackupDate.setText(formatDate);

        SharedPreferences sharedPreferences = getSharedPreferences("timer", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("googleLastBackupDate", formatDate);
        // commit writes synchronously, so the stored date is on disk before the toast appears.
        editor.commit();

        Log.i("sinwhod", "백업1");
        Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_success), Toast.LENGTH_SHORT).show();

        llLoading.setVisibility(View.GONE);
    }

    /**
     * Called from the Drive task's failure listener; it hides the overlay just as successBackup
     * does.
     */
    public void failedBackup(Exception exception) {
        Log.i("sinwhod", "백업2 = "+exception);
        Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();
        llLoading.setVisibility(View.GONE);
    }

    /**
     * Writes the given string as text, in the platform default charset, to
     * brisatecTimer/brisatec_timer.db, replacing its contents; an IOException is only logged.
     */
    public void writeToFile(String data) {
        File folder = new File(Environment.getExternalStorageDirectory(), "//brisatecTimer//");
        if (!folder.exists()) {
            // mkdirs also creates missing parent folders, unlike the mkdir used in onCreate and
            // backupDB.
            folder.mkdirs();
        }
        File file = new File(folder, "brisatec_timer.db");
        Log.i("sinwhod", "write path = " + file.getPath());

        try {
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.append(data);
            outputStreamWriter.close();
            fileOutputStream.flush();
            fileOutputStream.close();


            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory() +"//brisatecTimer//brisatec_timer.db")
            ));
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Reverse of backupDB: copies the external backup over the internal database, only when
     * external storage is writable; otherwise it does nothing and shows no message.
     */
    void restoreDB() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            if (sd.canWrite()) {

                String currentDBPath = "//data//com.brisatec.timer//databases//brisatec_timer.db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, "//brisatecTimer//brisatec_timer.db"); // 폴더명 + 파일명
                FileChannel src = new FileInputStream(backupDB).getChannel();
                FileChannel dst = new FileOutputStream(currentDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();


                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_success), Toast.LENGTH_SHORT).show();


            }
        } catch (Exception e) {

            Log.i("sinwhod", "123 = "+ e);
            Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();


        }
    }


    /**
     * Android 10+ restore: finds brisatec_timer.db in MediaStore under Documents/brisatecTimer/
     * and copies it over the database file.
     */
    void restoreDBApi29() {
        try {

            File currentDB = new File(getDatabasePath("brisatec_timer").toString()+".db");



            Uri collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
            String selection = MediaStore.MediaColumns.RELATIVE_PATH + "=?";
            String[] selectionArgs = {
                    Environment.DIRECTORY_DOCUMENTS+"/brisatecTimer/"

            };


            // A null projection returns all columns, so DISPLAY_NAME and _ID are available to the
            // loop below.
            Cursor cursor = getContentResolver().query(collection, null, selection, selectionArgs, null);


            Uri backupUri=null; //백업파일 uri

            //백업파일 찾기
            if(cursor.getCount()!=0)
            {
                while(cursor.moveToNext())
                {
                    String filename = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));

                    Log.i(TAG, "filename = " + filename);

                    // The first row with this exact display name wins; later rows with the same
                    // name are ignored.
                    if (filename.equals("brisatec_timer.db"))
                    {
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                        backupUri = ContentUris.withAppendedId(collection, id);
                        break;
                    }

                }
                cursor.close();

                // Rows exist but none matched the name, so the method returns with only a log
                // line, unlike the no-rows case, which shows a failure toast.
                if(backupUri==null)
                {
                    Log.i(TAG, "uri == null");
                    return;
                }

                InputStream in = getContentResolver().openInputStream(backupUri);
                int f_size = in.available();
                Log.i(TAG, "size = "+f_size);

                // available() may report less than the whole file, so the copy reads to the end.
                OutputStream outputStream = new FileOutputStream(currentDB);
                FileUtils.copy(in, outputStream);


                outputStream.close();
                in.close();


                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_success), Toast.LENGTH_SHORT).show();



            }else{
                cursor.close();
                Log.i(TAG, "No file found");
                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();

            }


        } catch (Exception e) {
            Log.i(TAG, "복원 e = "+e);
            Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
        }

    }


    //백업파일이 있다면 uri를 반환하고 없다면 null을 반환함
    Uri getBackupUri()
    {
        Uri uri = null;

        try
        {

            Uri collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
            String selection = MediaStore.MediaColumns.RELATIVE_PATH + "=?";
            String[] selectionArgs = {
                    Environment.DIRECTORY_DOCUMENTS+"/brisatecTimer/"

            };

            // Same query as restoreDBApi29; any exception, including one thrown while querying,
            // makes the method return null.
            Cursor cursor = getContentResolver().query(collection, null, selection, selectionArgs, null);

            //백업파일 찾기
            if(cursor.getCount()!=0)
            {
                while(cursor.moveToNext())
                {
                    String filename = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));

                    Log.i(TAG, "filename = " + filename);

                    if (filename.equals("brisatec_timer.db"))
                    {
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                        uri = ContentUris.withAppendedId(collection, id);
                        break;
                    }

                }
                cursor.close();

                if(uri==null)
                {

                    return null;
                }
            }else{
                cursor.close();
                return null;

            }
        }catch (Exception e)
        {return null;

        }


        return uri;
    }
    /**
     * Android 10+ backup through MediaStore: reuses the existing
     * Documents/brisatecTimer/brisatec_timer.db entry if there is one, otherwise inserts a new
     * one, then copies the database into it.
     */
    void backupDBApi29() {
        Log.i(TAG, "getCacheDir() = "+getCacheDir());
        try {
            File currentDB = new File(getDatabasePath("brisatec_timer").toString()+".db");

            ContentValues mValues = new ContentValues();

            String folder_name= Environment.DIRECTORY_DOCUMENTS+"/brisatecTimer/";

            String filename = "brisatec_timer.db";
            String mimeType = "application/x-sqlite3";


            //메타데이터 작성
            mValues.put(MediaStore.Files.FileColumns.DISPLAY_NAME, filename);
            mValues.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);
            mValues.put(MediaStore.MediaColumns.RELATIVE_PATH, folder_name);

            //기존 uri정보 받아옴
            Uri uri = getBackupUri();


            //uri가 null이면 새로 생성
            if(uri==null)
            {
                Uri external = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
                // Inserting only when no entry was found keeps repeated backups in one MediaStore
                // file instead of adding duplicates.
                uri = getContentResolver().insert(external, mValues);
            }

            String path = uri.getPath();

            Log.i(TAG, "uri = "+uri+", path  = "+path);

            // Mode "wt" truncates on open, so a smaller database leaves no trailing bytes from an
            // older, larger backup.
            ParcelFileDescriptor pdf = getContentResolver().openFileDescriptor(uri, "wt", null);

            FileChannel src = new FileInputStream(currentDB).getChannel();
            FileChannel dst = new FileOutputStream(pdf.getFileDescriptor()).getChannel();

            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
            pdf.close();


            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_success), Toast.LENGTH_SHORT).show();


        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();

            Log.i(TAG, "btnBackup 실패 " + e);

        }
    }


    /**
     * Returns true below Android 6.0 or when both storage permissions are held; otherwise requests
     * them with code 105 and returns false, leaving the answer to onRequestPermissionsResult.
     */
    public boolean checkPermission() {

        //현재 안드로이드 버전 체크하기
        int currentAPIVersion = Build.VERSION.SDK_INT;
        Log.i(TAG, "APIVersion = "+currentAPIVersion);
        //퍼미션 요청하기
        String permissions[] = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        //안드로이드 6.0 미만 버전은 패스
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            // -1 is PackageManager.PERMISSION_DENIED, so this passes only when neither permission
            // is denied.
            if (checkSelfPermission(permissions[0]) != -1 && checkSelfPermission(permissions[1]) != -1) {
                Log.i(TAG, "Permission is granted");
                return true;
            } else {
                Log.i(TAG, "Permission is revoked");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 105);
                return false;

            }
        } else { //안드로이드 6.0 미만버전이면 언제나 퍼미션이 수락되어있는 상태이므로 언제나 true 리턴
            Log.i(TAG, "External Storage Permission is Grant ");
            return true;
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 105: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "퍼미션 권한 얻음 = "+grantResults.length);


                } else {
                    Log.i(TAG, "퍼미션 권한 얻지 못함");
                    Toast.makeText(getApplicationContext(), getString(R.string.permission_backup), Toast.LENGTH_SHORT).show();

                }
                return;
            }

        }

    }




    public void init(){
        SharedPreferences pref = getSharedPreferences("timer", MODE_PRIVATE);
        // The theme number defaults to 11; values 11 to 21 each pick a toolbar colour, and any
        // other value leaves the layout's colour.
        int theme=pref.getInt(Define.SPF_SAVE_THEME_KEY, 11);

        switch(theme)
        {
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
            default:
                break;
        }


        // Defaults to an empty string, so before any successful backup the label stays blank.
        String date = pref.getString("googleLastBackupDate", "");
        txvLastBackupDate.setText(date);

    }
}
