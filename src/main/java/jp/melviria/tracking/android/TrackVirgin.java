/*
 * Opens the tracking browser at most once per preferences store, keeping the OPEN_FLG flag that
 * the private openBrowser writes after a launch. The public openBrowser checks that flag and may
 * start the AsoManager service. It then refuses in referrer mode, refuses when the installed
 * versionName equals the application's not-open version, and opens only in activityAndForce mode
 * or when the browser status is active. openBrowserByForce keeps the once-only check and the
 * manager start but skips the mode and version tests. getBrowserUrl builds the same URL that a
 * launch would use, without launching it or touching the flag.
 */
package jp.melviria.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.BrowserStatus;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;

public class TrackVirgin extends Virgin {
    /**
     * Browserの起動を行なう。
     * ・blowserがreferrerでない事
     * ・blowserがactivityAndForceか、ブラウザステータスがactiveであり、すでに起動していない事
     * @param context
     * @param interceptor URL付加情報Interceptor。Nullの場合、処理なし。
     * @return ブラウザ起動する事が出来たかの判定 true:起動。　false:起動なし。
     */
    public final boolean openBrowser(Context context, BrowserInterceptor interceptor, Application application) {
        // Logger is set up before the flag checks so that later errors can be logged.
        Logger.setup(context);
        
        SharedPreferences preferences = MetaDataProxy.getPreferences(context);
        // The flag is written only by the private openBrowser after a launch.
        boolean isLaunchedBrowser = preferences.getBoolean(OPEN_FLG, false);
        // すでに起動している場合は、さらに起動させない。
        if (isLaunchedBrowser) {
            return false;
        }

        // マネージャ起動
        if (ASO_MANAGER_ACTIVE.equals(MetaDataProxy.getString(context, MetaData.AsoManager))) {
            startAsoManager(context);
        }
        
        // blowserがreferrerの場合はブラウザ起動しない。
        if (equalsOfBlowser(context, Browser.referrer)) {
            return false;
        }
        
        try {
            // インストールされているアプリケーションのバージョンを取得
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // ブラウザ起動しないパラメータとインストールされているバージョンが同じ場合はブラウザの起動を抑制。
            if (application.getNotOpenBrowserVersion() == null || application.getNotOpenBrowserVersion().length() <= 0
                    || !application.getNotOpenBrowserVersion().equals(packageInfo.versionName)) {
                // Either the activityAndForce mode or an active browser status is enough to
                // launch.
                if (equalsOfBlowser(context, Browser.activityAndForce) || BrowserStatus.active.equals(application.getBrowserStatus())) {
                    openBrowser(context, interceptor);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only logs and returns false; nothing is launched and the flag is
            // not set.
            Logger.error(Service.name.getText(), "メタデータにアプリバージョン情報が存在しません。", e);
            return false;
        }
    }
    
    /**
     * Browserの起動を行なう。
     * blowserの設定に関係なくブラウザを起動する。
     * ただし、過去起動している場合は、今回も起動しない。
     * @param context
     * @param interceptor URL付加情報Interceptor。Nullの場合、処理なし。
     * @return ブラウザ起動する事が出来たかの判定 true:起動。　false:起動なし。
     */
    public final boolean openBrowserByForce(Context context, BrowserInterceptor interceptor) {
        Logger.setup(context);
        
        SharedPreferences preferences = MetaDataProxy.getPreferences(context);
        boolean isLaunchedBrowser = preferences.getBoolean(OPEN_FLG, false);
        // すでに起動している場合は、さらに起動させない。
        if (isLaunchedBrowser) {
            return false;
        }

        // マネージャ起動
        if (ASO_MANAGER_ACTIVE.equals(MetaDataProxy.getString(context, MetaData.AsoManager))) {
            startAsoManager(context);
        }

        // Opens regardless of the blowser mode or the not-open version.
        openBrowser(context, interceptor);
        return true;
    }


    /**
     * ブラウザを起動し、起動済みフラグを保存する。
     * @param context
     * @param interceptor 
     */
    private void openBrowser(Context context, BrowserInterceptor interceptor) {
        SharedPreferences preferences = MetaDataProxy.getPreferences(context);
        // Without an interceptor the metadata redirect URL is used; with one, Virgin falls back to
        // its default domain and then the interceptor's activity starts.
        if (interceptor == null) {
            // インターセプターが未設定の際には、リダイレクト先のURLを設定し、ブラウザを起動する。
            final String redirectUrl = MetaDataProxy.getString(context, MetaData.RedirectUrl);
            super.openBrowserVirgin(context, redirectUrl);
        } else {
            // インターセプターが設定されている場合は、リダイレクト先なしでブラウザを起動した後、インターセプターを起動する。
            super.openBrowserVirgin(context, null);
            interceptor.startActivity(context);
        }
        
        // The flag is committed even if startActivity failed inside Virgin, since that failure is
        // only logged, so a failed launch is not retried.
        preferences.edit().putBoolean(OPEN_FLG, true).commit();
    }

    /**
     * ブラウザ用のURLの取得を行う。
     * @param context
     * @param interceptor
     * @return ブラウザ用URL
     */
    public final String getBrowserUrl(Context context, BrowserInterceptor interceptor) {
        // Makes the same redirect choice as the private openBrowser, but without launching or
        // setting the flag.
        if (interceptor == null) {
            // インターセプターが未設定の際には、リダイレクト先のURLを設定する。
            final String redirectUrl = MetaDataProxy.getString(context, MetaData.RedirectUrl);
            return createReference(context, redirectUrl).getUrl();
        } else {
            // インターセプターが設定されている場合は、リダイレクト先を設定しない。
            return createReference(context, null).getUrl();
        }
    }
}
