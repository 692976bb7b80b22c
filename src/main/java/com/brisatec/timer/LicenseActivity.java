/*
 * Shows the licence screen in portrait. The header's back button and the system back both close it
 * with the same slide-to-the-right animation.
 */
package com.brisatec.timer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the open-source licences of the libraries the app uses.
 */
public class LicenseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageButton imgbBack = (ImageButton) findViewById(R.id.imgbtn_license_back);
        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so both ways out share its animation.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish() so it replaces the default exit transition.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
}
