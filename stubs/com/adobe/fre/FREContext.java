/*
 * Stand-in for the AIR runtime's Java API: an extension context. The runtime hands it the Activity
 * that hosts the AIR application; here the host does so through setActivity.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {

    private Activity activity;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
