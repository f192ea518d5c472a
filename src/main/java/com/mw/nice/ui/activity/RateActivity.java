/*
 * Shows a dialog built from string resources, with no layout of its own. A BUTTON_POSITIVE click
 * marks the app as rated in RateUtils' prefs and opens this package's store page through
 * IntentUtils, which does nothing when no store app can handle it. Any other button leaves the
 * flag unset. Whatever closes the dialog, its dismiss listener finishes the activity.
 */
package com.mw.nice.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mw.tiger.happy.R;

import unnamed.CommonDialog;
import unnamed.IntentUtils;
import unnamed.RateUtils;

/**
 * Asks the user to rate the app. Rating records it and opens the app's store page; any way out
 * finishes the activity.
 */
public class RateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonDialog dialog = new CommonDialog() {
            {
                // The options are filled in an instance initializer of the anonymous subclass, so
                // they are in place before the dialog is shown.
                options = new DialogOptions();
                options.title = getString(R.string.rate_title);
                options.content = getString(R.string.rate_content);
                options.leftText = getString(R.string.rate_later);
                options.rightText = getString(R.string.rate_now);
            }
        };
        dialog.setListener(new CommonDialog.ButtonListener() {
            @Override
            public void onButtonClick(CommonDialog dialog, int which, String result) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    RateUtils.setRated(RateActivity.this);
                    IntentUtils.safeStartActivity(RateActivity.this,
                            new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                }
            }
        });
        dialog.showWithDismissListener(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Without this, the activity would stay on screen with nothing in it once the
                // dialog is gone.
                finish();
            }
        });
    }
}
