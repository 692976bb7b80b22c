/*
 * Shows a portrait screen with a title bar, a banner ad and a bottom navigation bar that swaps two
 * fragments inside a frame layout, both given the list id from the launching intent. onCreate
 * reads that id into a shared bundle, sets up the ad, commits the first fragment, applies the
 * saved color theme through init, and then installs the tab listener. The theme number is read
 * from the "timer" shared preferences. The banner width is the screen width converted from pixels
 * to density-independent units.
 */
package com.brisatec.timer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class StatisticsActivity extends AppCompatActivity {

    /**
     * Each fragment is created once per activity instance and reused on every tab switch, so
     * replace attaches the same object again rather than a fresh one.
     */
    final Fragment fragment2 = new CalendarAllFragment();
    final Fragment fragment3 = new StatisticsAllFragment2();
    final FragmentManager fm = getSupportFragmentManager();
    BottomNavigationView navigation;
    FrameLayout frameLayout;
    LinearLayout llTimerMain, llTitle;
    TextView txvTitle;
    WarningDialog warningDialog;
    String title;
    int listId;
    private AdView mAdView;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState stops the superclass from restoring saved
        // fragments, so after a recreation the frame holds only the fragment committed below.
        super.onCreate(null);
        setContentView(R.layout.activity_all_statistics);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.i("sinwhod", "main onCreate");
        Intent intent = getIntent();
        // A missing extra gives listId 0, which is still passed on to the fragments.
        listId = intent.getIntExtra("listId", 0);
        title = getString(R.string.bottom_navi_setting);
        Bundle bundle = new Bundle();
        bundle.putInt("listId", listId);
        Log.i("sinwhod", "리스트 id = " + listId);
        txvTitle = findViewById(R.id.txvTitle);
        navigation = findViewById(R.id.navigation);
        llTimerMain = findViewById(R.id.ll_timer_main);
        llTitle = findViewById(R.id.ll_title);
        frameLayout = findViewById(R.id.frame_layout);


        txvTitle.setText(title);
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainerView = findViewById(R.id.ad_view_container);

        // The view is built in code and added to the container. Its unit id is set here, and its
        // size is set in loadBanner before the ad is requested.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.addView(mAdView);
        loadBanner();
        // The first fragment shown is fragment2, carrying the bundle with listId.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment2.setArguments(bundle);
        transaction.replace(R.id.frame_layout, fragment2);
        transaction.commit();
        // init needs the views found above, so it must run after those findViewById calls.
        init();
        warningDialog = new WarningDialog(StatisticsActivity.this);
        warningDialog.setCanceledOnTouchOutside(false);
        // commit only schedules the transaction, so this runs before the fragment's view is
        // attached and clears only views already in the frame.
        frameLayout.removeAllViews();
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Only the two item ids listed below map to a fragment.
                Fragment f = null;
                switch (item.getItemId()) {
                    case R.id.favorite:
                        f = fragment2;
                        break;
                    case R.id.calendar:
                        f = fragment3;
                        break;
                }
                // The same bundle carries listId to both fragments, and it is set again on every
                // tab selection.
                fragment2.setArguments(bundle);
                fragment3.setArguments(bundle);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame_layout, f);
                ft.commit();
                Log.i("sinwhod", "onNavigationItemSelected");
                // Returning true lets the navigation bar mark the tapped item as selected.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("sinwhod", "timer onStop");
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before the superclass teardown so that its resources are
        // released while the activity still exists.
        mAdView.destroy();
        super.onDestroy();
        Log.i("sinwhod", "timer onDestroy");
    }

    /**
     * Applies the theme number stored in preferences, defaulting to 11. Values 11 to 20 each set
     * one background color and one title border drawable. Value 21 also recolors the title text
     * and the navigation bar. Any other number leaves the layout's own colors unchanged.
     */
    public void init() {
        SharedPreferences sp = getSharedPreferences("timer", Context.MODE_PRIVATE);
        int theme = sp.getInt(Define.SPF_SAVE_THEME_KEY, 11);
        switch (theme) {
            case 11: {
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme1));
                llTitle.setBackgroundResource(R.drawable.title_border_theme1);
            }
            break;
            case 12: {
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme2));
                llTitle.setBackgroundResource(R.drawable.title_border_theme2);
            }
            break;
            case 13: {
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme3));
                llTitle.setBackgroundResource(R.drawable.title_border_theme3);
            }
            break;
            case 14: {
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme4));
                llTitle.setBackgroundResource(R.drawable.title_border_theme4);
            }
            break;
            case 15: {
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme5));
                llTitle.setBackgroundResource(R.drawable.title_border_theme5);
            }
            break;
            case 16: {
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme6));
                llTitle.setBackgroundResource(R.drawable.title_border_theme6);
            }
            break;
            case 17: {
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme7));
                llTitle.setBackgroundResource(R.drawable.title_border_theme7);
            }
            break;
            case 18: {
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme8));
                llTitle.setBackgroundResource(R.drawable.title_border_theme8);
            }
            break;
            case 19: {
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme9));
                llTitle.setBackgroundResource(R.drawable.title_border_theme9);
            }
            break;
            case 20: {
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.theme10));
                llTitle.setBackgroundResource(R.drawable.title_border_theme10);
            }
            break;
            case 21: {
                // Dark theme
                llTimerMain.setBackgroundColor(getResources().getColor(R.color.dark));
                txvTitle.setTextColor(getResources().getColor(R.color.dark_text));
                llTitle.setBackgroundResource(R.drawable.title_border_dark);

                // ColorStateList uses the first row whose states all match, so order matters. A
                // checked item matches row one and gets white. An enabled but unchecked item
                // matches row two and gets gray. The rows after that apply only to items that are
                // not enabled.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_pressed}
                };

                int[] textColor = new int[]{
                        Color.WHITE,
                        Color.GRAY,
                        Color.GRAY,
                        Color.GRAY,
                        Color.GRAY
                };
                ColorStateList textColorList = new ColorStateList(states, textColor);

                int[] iconColor = new int[]{
                        Color.WHITE,
                        Color.GRAY,
                        Color.GRAY,
                        Color.WHITE,
                        Color.GRAY
                };
                ColorStateList iconColorList = new ColorStateList(states, iconColor);

                // Only the dark theme changes the navigation bar. With the other themes it keeps
                // its layout colors.
                navigation.setBackgroundColor(getResources().getColor(R.color.dark_sub));
                navigation.setItemTextColor(textColorList);
                navigation.setItemIconTintList(iconColorList);

            }
            break;
        }
    }

    /**
     * Called once from onCreate. The size must be set on the view before loadAd, because the
     * view's size cannot be set after an ad is loaded.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // For example, a width of 1080 px at density 2.75 gives 392.7, which the cast truncates to
        // 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size for the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }
}
