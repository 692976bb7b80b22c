/*
 * Hosts one list's timer screen. It reads the list id and title from the launching intent, themes
 * the layout from a saved preference, shows an adaptive banner ad, and uses a bottom navigation
 * bar to switch between a timer, a calendar and a statistics fragment. All three fragments go into
 * one container once, with the same list id as their arguments; switching only hides and shows
 * them. A running-timer flag in the shared application object decides whether back asks for
 * confirmation. Confirming stops the alarm service and the countdown, and writes the stopped state
 * to the "timer" preferences.
 */
package com.brisatec.timer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class TimerActivity extends AppCompatActivity {
    GlobalVar gv;

    TextView txvTitle;
    BottomNavigationView navigation;
    FrameLayout fl;
    /**
     * Taken from the intent extra, 0 when the extra is absent; it is passed to every fragment and
     * saved when the user confirms leaving.
     */
    int listId;
    String title ="";
    LinearLayout llTimerMain, llTitle;
    WarningDialog warningDialog;


    /**
     * The fragment instances are built with the activity and reused for its whole life, so the
     * navigation listener and onBackPressed always refer to the same objects that were added to
     * the container.
     */
    final Fragment fragment1 = new TimerFragment(), fragment2 = new CalendarFragment();
    final Fragment fragment3 = new StatisticsFragment();
    final FragmentManager fm = getSupportFragmentManager();
    /**
     * Tracks the fragment currently shown, so each switch can hide it before showing the next; it
     * starts as the timer fragment because that is the only one added visible.
     */
    Fragment active = fragment1;

    private AdView mAdView;

    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means no previously saved fragments are
        // restored, so the three adds at the end always start from an empty container.
        super.onCreate(null);
        setContentView(R.layout.activity_timer);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.i("sinwhod", "main onCreate");


        Intent intent=getIntent();

        //리스트 id
        listId = intent.getIntExtra("listId",0);
        title = intent.getStringExtra("title");

        Bundle bundle = new Bundle();
        bundle.putInt("listId", listId);

        Log.i("sinwhod", "리스트 id = " + listId);


        // Resetting the shared flag here means back exits without a prompt until the timer
        // fragment marks a run as active.
        gv = (GlobalVar) getApplication();
        gv.setTimerIsRunning(false);

        txvTitle = (TextView)findViewById(R.id.txvTitle);
        navigation = findViewById(R.id.navigation);
        llTimerMain = (LinearLayout)findViewById(R.id.ll_timer_main);
        llTitle = (LinearLayout)findViewById(R.id.ll_title);
        fl = (FrameLayout)findViewById(R.id.frame_layout);

        txvTitle.setText(title);

        // The completion listener is empty, so loading the banner does not wait for initialization
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        adContainerView = findViewById(R.id.ad_view_container);

        // The ad view is built in code and placed in the container before loadBanner, which sets
        // its size and starts the request.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.addView(mAdView);

        loadBanner();

        // init needs the layout views found above, because it colours them from the saved theme.
        init();

        warningDialog = new WarningDialog(this);
        warningDialog.setCanceledOnTouchOutside(false);

        fl.removeAllViews();

        // Each branch first tries commit and falls back to commitAllowingStateLoss, because commit
        // throws once the activity state has been saved. Picking the item already shown hides and
        // then shows that same fragment.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener(){

                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.timer:
                                try {
                                    fm.beginTransaction().hide(active).show(fragment1).commit();
                                }catch (Exception e){
                                    fm.beginTransaction().hide(active).show(fragment1).commitAllowingStateLoss();
                                }
                                active = fragment1;
                                break;

                            // This item shows fragment2 (CalendarFragment). Detaching and
                            // re-attaching it rebuilds its view, so its content is refreshed each
                            // time it is selected.
                            case R.id.favorite:
                                try{
                                    fm.beginTransaction().hide(active).commit() ;
                                    fm.beginTransaction().detach(fragment2).attach(fragment2).commit();
                                    fm.beginTransaction().show(fragment2).commit() ;
                                }catch (Exception e){
                                    fm.beginTransaction().hide(active).commitAllowingStateLoss() ;
                                    fm.beginTransaction().detach(fragment2).attach(fragment2).commitAllowingStateLoss();
                                    fm.beginTransaction().show(fragment2).commitAllowingStateLoss() ;
                                }
                                active = fragment2;
                                break;

                            // This item shows fragment3 (StatisticsFragment), and rebuilds its
                            // view in the same way.
                            case R.id.calendar:
                                try {
                                    fm.beginTransaction().hide(active).commit();
                                    fm.beginTransaction().detach(fragment3).attach(fragment3).commit();
                                    fm.beginTransaction().show(fragment3).commit();
                                }catch (Exception e){
                                    fm.beginTransaction().hide(active).commitAllowingStateLoss();
                                    fm.beginTransaction().detach(fragment3).attach(fragment3).commitAllowingStateLoss();
                                    fm.beginTransaction().show(fragment3).commitAllowingStateLoss();
                                }
                                active = fragment3;
                                break;
                        }

                        Log.i("sinwhod", "onNavigationItemSelected");

                        return true;
                    }

                });

        // The arguments are set before the fragments are added, so each fragment can read the same
        // list id when it is created.
        fragment1.setArguments(bundle);
        fragment2.setArguments(bundle);
        fragment3.setArguments(bundle);

        // The statistics and calendar fragments are added hidden and the timer fragment is added
        // last and visible, which matches the starting value of active.
        fm.beginTransaction().add(R.id.frame_layout, fragment3, "3").hide(fragment3).commit();
        fm.beginTransaction().add(R.id.frame_layout, fragment2, "2").hide(fragment2).commit();
        fm.beginTransaction().add(R.id.frame_layout,fragment1, "1").commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            Log.i("sinwhod", "Home pressed");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("sinwhod", "timer onStop");
    }

    @Override
    protected void onDestroy() {
        // The banner is released before the superclass teardown, while the view is still attached.
        mAdView.destroy();
        super.onDestroy();
        Log.i("sinwhod", "timer onDestroy");

    }



    @Override
    public void onBackPressed() {

        // Back is intercepted only while the shared flag says a timer is running; otherwise it
        // finishes at once.
        if(gv.getTimerIsRunning()){

            warningDialog.setContent(getString(R.string.timer_finish));
            warningDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            warningDialog.show();

            Button btnYes = warningDialog.findViewById(R.id.btn_yes);
            Button btnNo = warningDialog.findViewById(R.id.btn_no);

            // Confirming stops the alarm service and the countdown, cancels the pending alarm and
            // saves a not-running state for this list. Exceptions are swallowed, so the dialog is
            // still dismissed and the activity still finishes if any step throws.
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(getApplicationContext(), AlarmService.class);
                        stopService(intent);
                        // A running countdown stops too: no more time is saved and no alarm comes.
                        TimerFragment timerFragment = (TimerFragment) fragment1;
                        if (timerFragment.timer != null) {
                            timerFragment.timer.cancel();
                        }
                        timerFragment.alram.cancel(timerFragment.sender);
                        saveCurrentStatusSpref(false, Define.MEASURE_MODE, listId);
                    }catch (Exception e){

                    }

                    warningDialog.dismiss();
                    finish();
                }
            });

            // Declining only closes the dialog, so the activity stays open and the timer keeps
            // running.
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    warningDialog.dismiss();
                    Log.i("sinwhod","11");
                }
            });
        }
        else {
            finish();
        }

        // This runs as soon as the dialog opens, before the user answers, so it logs the flag as
        // it was before any choice.
        Log.i("sinwhod","글로벌 변수 = " + gv.getTimerIsRunning() );
    }

    public void init(){
        SharedPreferences sharedPreferences = getSharedPreferences("timer", MODE_PRIVATE);
        // Theme codes 11 to 20 map to theme1 to theme10, and 21 maps to the dark theme. A missing
        // key falls back to 11. Any other stored value leaves the layout's default colours
        // untouched.
        int bgColor = sharedPreferences.getInt(Define.SPF_SAVE_THEME_KEY, 11);

        switch (bgColor){
            case 11:
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme1));
                llTitle.setBackgroundResource(R.drawable.title_border_theme1);
                break;
            case 12:
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme2));
                llTitle.setBackgroundResource(R.drawable.title_border_theme2);
                break;
            case 13:
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme3));
                llTitle.setBackgroundResource(R.drawable.title_border_theme3);
                break;
            case 14:
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme4));
                llTitle.setBackgroundResource(R.drawable.title_border_theme4);
                break;
            case 15:
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme5));
                llTitle.setBackgroundResource(R.drawable.title_border_theme5);
                break;
            case 16:
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme6));
                llTitle.setBackgroundResource(R.drawable.title_border_theme6);
                break;
            case 17:
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme7));
                llTitle.setBackgroundResource(R.drawable.title_border_theme7);
                break;
            case 18:
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme8));
                llTitle.setBackgroundResource(R.drawable.title_border_theme8);
                break;
            case 19:
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme9));
                llTitle.setBackgroundResource(R.drawable.title_border_theme9);
                break;
            case 20:
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme10));
                llTitle.setBackgroundResource(R.drawable.title_border_theme10);
                break;
            // Only the dark theme also recolours the title text and the bottom navigation bar.
            case 21:
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.dark));
                txvTitle.setTextColor(getResources().getColor(R.color.dark_text));
                llTitle.setBackgroundResource(R.drawable.title_border_dark);

                int[][] states = new int[][] {
                        new int[]{ android.R.attr.state_checked}, // checked
                        new int[]{ android.R.attr.state_enabled}, // enabled
                        new int[]{ android.R.attr.state_pressed}, // pressed
                        new int[]{ android.R.attr.state_focused}, // focused
                        new int[]{ android.R.attr.state_pressed}  // pressed
                };

                int[] textColors = new int[] {
                        Color.WHITE, // checked
                        Color.GRAY,  // enabled
                        Color.GRAY,  // pressed
                        Color.GRAY,  // focused
                        Color.GRAY   // pressed
                };

                int[] iconColor = new int[] {
                        Color.WHITE, // checked
                        Color.GRAY,  // enabled
                        Color.GRAY,  // pressed
                        Color.WHITE,  // focused
                        Color.GRAY   // pressed
                };

                // A ColorStateList uses the first row whose states are all present. A checked item
                // gets white, and any enabled item that is not checked stops at the second row and
                // gets gray, so the pressed and focused rows only apply to disabled items.
                ColorStateList textColorList = new ColorStateList(states, textColors);
                ColorStateList iconColorList = new ColorStateList(states, iconColor);

                navigation.setBackgroundColor(getResources().getColor(R.color.dark_sub));
                navigation.setItemTextColor(textColorList);
                navigation.setItemIconTintList(iconColorList);

                break;

        }
    }

    /**
     * Opens the system screen where the user grants this package permission to draw over other
     * apps, using request code 106.
     */
    public void PermissionOverlay(){
        //다른 앱 위에 그리기 권한 설정
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 106);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        Log.i("sinwhod","홈버튼");
        gv.setHomeButton(true);

    }

    private void loadBanner() {

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The size has to be set on the ad view before loadAd is called.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /** Determine the adaptive ad size. */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner API takes the width in density-independent pixels. For example, 1080
        // px at density 2.75 gives 392 after truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Writes three keys to the same "timer" preferences file that init reads the theme from. apply
     * returns at once and the write to disk finishes in the background.
     */
    public void saveCurrentStatusSpref(boolean isRunning, int mode , int listId){

        Log.i("sinwhod","TimerActivity saveCurrentStatusSpref");

        SharedPreferences sharedPreferences = getSharedPreferences("timer", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(Define.SPF_ISRUNNING_KEY,isRunning);
        editor.putInt(Define.SPF_TIMER_MODE_KEY,mode);
        editor.putInt(Define.SPF_TERMINATE_LIST_ID_KEY,listId);

        editor.apply();

    }

}
