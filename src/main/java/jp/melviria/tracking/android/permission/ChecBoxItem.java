/*
 * Supplies the checkbox label and the close-button label for the checkbox consent dialog, each
 * read from metadata with a built-in default.
 */
package jp.melviria.tracking.android.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.MetaDataProxy;

public class ChecBoxItem extends AbstractItem {

    /** コンストラクタ */
    public ChecBoxItem(Context applicationContext)
            throws PackageManager.NameNotFoundException {
        super(applicationContext);
    }

    public final String getDenySelection() {
        String result = MetaDataProxy.getString(getContext(),
                MetaData.alertDenySelection);
        // A null or empty configured value falls back to the built-in label, so the checkbox is
        // never left without text.
        if (result == null || result.equals("")) {
            result = "IMEIを送信しない";
        }
        return result;
    }

    public final String getPositiveButtonName() {
        String result = MetaDataProxy.getString(getContext(),
                MetaData.alertButtonClose);
        if (result == null || result.equals("")) {
            result = "閉じる";
        }
        return result;
    }

}
