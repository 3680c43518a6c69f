package net.obsavan.android.activity;

import android.app.Activity;

/**
 * A screen that hands its activity to the presenters working for it.
 */
public interface ActivityProvider {

    Activity getActivity();
}
