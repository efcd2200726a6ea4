/*
 * Supplies the two button labels for the consent dialog, falling back to OK and NG when the
 * configured value is missing or empty.
 */
package jp.melviria.tracking.android.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.MetaDataProxy;

public class ButtonItem extends AbstractItem {

    /** コンストラクタ */
    public ButtonItem(Context applicationContext)
            throws PackageManager.NameNotFoundException {
        super(applicationContext);
    }

    public final String getPositiveButtonName() {
        String result = MetaDataProxy.getString(getContext(),
                MetaData.alertButtonYes);
        // Unlike the inherited title, an empty string counts as unset here, so a configured ""
        // becomes "OK".
        if (result == null || result.equals("")) {
            result = "OK";
        }
        return result;
    }

    public final String getNegativeButtonName() {
        String result = MetaDataProxy.getString(getContext(),
                MetaData.alertButtonNo);
        if (result == null || result.equals("")) {
            result = "NG";
        }
        return result;

    }

}
