/*
 * Puts a single AppWallFragment into the activity's content view.
 */
package com.mw.nice.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import unnamed.AppWallFragment;

/**
 * Hosts the app wall.
 */
public class RecommendActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the wall itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AppWallFragment()).commit();
        }
    }
}
