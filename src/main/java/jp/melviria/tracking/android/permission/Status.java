/*
 * A snapshot of whether tracking data may be sent and whether the consent dialog should be shown.
 * Each getInstance call builds it fresh from the configured title and two preference keys. The
 * setters change only this snapshot, not the stored preferences.
 */
package jp.melviria.tracking.android.permission;

import android.content.Context;
import android.content.SharedPreferences;

import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;

public class Status {
    
    /** 送信の可否 */
    private boolean send = true;
    /** 送信可否ダイアログの表示 */
    private boolean showDialog = false;

    
    public final boolean isSend() {
        return this.send;
    }
    
    public final void setSend(final boolean send) {
        this.send = send;
    }
    
    public final boolean isShowDialog() {
        return this.showDialog;
    }
    
    public final void setShowDialog(final boolean showDialog) {
        this.showDialog = showDialog;
    }
    
    public static final Status getInstance(final Context context) {
        final Status result = new Status();
        
        try {
            final SharedPreferences sp = MetaDataProxy.getPreferences(context);
            String title = MetaDataProxy.getString(context, MetaData.alertTitle);
            
            // タイトル未設定の場合は、ダイアログを出さずに送信
            if (title == null || title.equals("")) {
                Logger.debug("SDK don't find Title ", null);
                result.setSend(true);
                result.setShowDialog(false);
            } else {
                // Defaults apply before any answer is stored: sendData false and showedDialog
                // true, so a first run with a title shows the dialog and does not send.
                result.setSend(sp.getBoolean("sendData", false));
                result.setShowDialog(sp.getBoolean("showedDialog", true));
            }
        } catch (final Exception e) {
            e.printStackTrace();
            result.setSend(false);
            result.setShowDialog(false);
        }
        
        return result;
    }
    
}
