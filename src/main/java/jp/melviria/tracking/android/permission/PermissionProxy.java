/*
 * Entry point for the consent dialogs: setup picks the dialog class from the DialogType and shows
 * it. Repair first forces showedDialog to true so that a dialog that was already answered is shown
 * again.
 */
package jp.melviria.tracking.android.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import jp.melviria.tracking.android.BrowserInterceptor;
import jp.melviria.tracking.android.utils.MetaDataProxy;

public class PermissionProxy {
    
    /* コンストラクタ */
    public PermissionProxy() {
        
    }
    
    public final void setup(
            final DialogType dialogType,
            final Activity activity,
            final BrowserInterceptor browserInterceptor) {
        // Any other value, including null, matches neither branch and shows nothing.
        if (DialogType.button.equals(dialogType)) {
            final ButtonDialog buttonDialog = new ButtonDialog();
            buttonDialog.show(activity, browserInterceptor);
            
        } else if (DialogType.checkbox.equals(dialogType)) {
            final ChecBoxDialog checBoxDialog = new ChecBoxDialog();
            checBoxDialog.show(activity, browserInterceptor);
        }
    }
    
    public final void repair(
            final DialogType dialogType,
            final Activity activity,
            final BrowserInterceptor browserInterceptor) {
        
        final Context context = activity.getApplicationContext();
        final SharedPreferences sp = MetaDataProxy.getPreferences(context);
        // The flag is committed before setup so that the Status read inside show sees the reset
        // value. Repair still has no effect when no title is configured, since Status then never
        // asks.
        sp.edit().putBoolean("showedDialog", true).commit();
        setup(dialogType, activity, browserInterceptor);
        
    }
    
    public static final Status getStatus(final Context context) {
        return Status.getInstance(context);
    }
}
