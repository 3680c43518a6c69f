/*
 * Shows a full-screen tutorial layout whose dismiss control closes the activity with no exit
 * animation.
 */
package net.obsavan.android.presentation.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import resources.Layouts;
import resources.ViewIds;

public final class CalendarTutorialActivity extends AppCompatActivity {

    private static void finishWithoutTransition(CalendarTutorialActivity activity, View it) {
        activity.finish();
        // Passing 0 for both animations turns off the closing transition; the call follows
        // finish() so that it applies to this close.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityCalendarTutorial);
        // Immersive plus fullscreen hides the status bar while the tutorial is shown.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        findViewById(ViewIds.calendarTutorialDismiss).setOnClickListener(it -> finishWithoutTransition(CalendarTutorialActivity.this, it));
    }
}
