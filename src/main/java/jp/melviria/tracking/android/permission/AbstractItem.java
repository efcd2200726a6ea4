/*
 * Base for dialog text sources: it holds the application context given at construction and reads
 * the dialog title and description with it, while subclasses reach the same context through
 * getContext to read their own labels.
 */
package jp.melviria.tracking.android.permission;

import android.content.Context;

import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.MetaDataProxy;

public abstract class AbstractItem {

    /** アプリケーションコンテキスト */
    private Context applicationContext = null;

    /** コンストラクタ */
    public AbstractItem(
            Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * A null title becomes an empty string, but an empty configured value passes through
     * unchanged, unlike the subclass labels, which fall back to defaults.
     */
    public final String getTitle() {
        String result = MetaDataProxy.getString(applicationContext,
                MetaData.alertTitle);
        if (result == null) {
            result = "";
        }
        return result;
    }

    public final String getDescription() {
        String result = MetaDataProxy.getString(applicationContext,
                MetaData.alertDescription);
        if (result == null) {
            result = "";
        }
        return result;
    }

    protected final Context getContext() {
        return applicationContext;
    }
}
