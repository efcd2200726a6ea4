/*
 * Base for launching the tracking browser. createReference puts the device ID, access code and
 * redirect target into Rest.createBrowserReference, so they travel in the encrypted xa parameter.
 * openBrowser opens the resulting URL with an ACTION_VIEW intent. The "blowser" metadata value is
 * matched against the Browser constants to choose the launch mode, and startAsoManager starts the
 * AsoManager service.
 */
package jp.melviria.tracking.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import jp.melviria.tracking.android.aso.AsoManager;
import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.EventType;
import jp.melviria.tracking.android.code.Function;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;

/**
 * ブランクブラウザ無しでBrowser処理を行うクラス。
 */
public abstract class Virgin {
    /**
     * The constant names must match the metadata value exactly, because valueOf is used to parse
     * it.
     */
    protected static enum Browser {
        /** リファラー経由のみ。 */
        referrer, 
        /** Activity経由で起動 */
        activity, 
        /** ブラウザを強制起動する。 */
        activityAndForce;
    }
    /**
     * The AsoManager metadata value that lets subclasses start the manager.
     */
    protected static final String ASO_MANAGER_ACTIVE = "active";
    /**
     * Preferences key that subclasses set once a browser launch has been attempted.
     */
    protected static final String OPEN_FLG = "OpenedBrowser";


    /**
     * ブランクブラウザをActivity経由で、必ず起動するかの判定
     * @return true ブランクブラウザ強制, false ブランクブラウザ任意
     */
    public static final boolean isOpenBlowserByFoce(Context context) {
        try {
            // A missing or unknown value, e.g. "Activity" with a capital A, makes valueOf throw;
            // this is logged and treated as false.
            return Browser.valueOf(MetaDataProxy.getString(context, MetaData.blowser)).equals(Browser.activityAndForce);
        } catch (Exception e) {
            Logger.error(MetaData.blowser.getText(), "値が設定されていないか不正な値です", e);
            return false;
        }
    }

    /**
     * BrowserのタイプがBrowserの値と一致するかチェック
     * @param context
     * @param category カテゴリ
     * @return true 一致、false 不一致
     */
    protected final boolean equalsOfBlowser(Context context, Browser category) {
        try {
            // Same parsing as above; any parse failure counts as no match.
            return Browser.valueOf(MetaDataProxy.getString(context, MetaData.blowser)).equals(category);
        } catch (Exception e) {
            Logger.error(MetaData.blowser.getText(), "値が設定されていないか不正な値です", e);
            return false;
        }
    }

    /**
     * ブラウザを起動する
     * @param context
     */
    protected final void openBrowserVirgin(Context context) {
        openBrowserVirgin(context, MetaDataProxy.getString(context, MetaData.RedirectUrl));
    }
    
    /**
     * ブラウザを起動する。
     * @param context
     */
    protected final void openBrowserVirgin(Context context, String redirectUrl) {
        // The URL is built first, then handed to the intent launch.
        openBrowser(context, createReference(context, redirectUrl).getUrl());
    }
    
    private void openBrowser(Context context, String finalRedirectUrl) {            // ブラウザ起動
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(finalRedirectUrl));
            // NEW_TASK is needed because the context passed in may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A launch failure is only logged; callers are not told whether the browser opened.
            context.startActivity(intent);
        } catch (Exception e) {
            // なんらかの理由でブラウザの取得にエラー、起動に失敗した場合
            Logger.warn("startActivity_error", "アクティビティの取得、起動に問題あり");
        }
    }

    /**
     * リクエストを作成する。
     * @param context
     * @param url リダイレクト先のURL
     * @return 暗号化したQueryStringを設定したURLを作成
     */
    protected final Reference createReference(Context context, String url) {
        Map<String, String> map = new HashMap<String, String>();
        
        // These entries are added unencoded and go into the encrypted block.
        map.put("u", Reference.getDeviceId(context));
        map.put("a", MetaDataProxy.getString(context, MetaData.AccessCode));
        if (url != null) {
            map.put("r", url);
        } else {
            map.put("r", "http://" + Service.browserDomain.getText());
        }
        Rest rest = new Rest(context);
        // A new Rest is built on each call; the result is a browser URL, and nothing is sent here.
        return rest.createBrowserReference(Function.virgin, EventType.start, map);
    }

    /**
     * リファラー用のリクエストを作成する。
     * @param context
     * @return リファラー用のReference
     */
    protected final Reference createReferenceForReferrer(Context context) {
        final SharedPreferences preferences = MetaDataProxy.getPreferences(context);
        Map<String, String> map = new HashMap<String, String>();
        
        map.put("u", Reference.getDeviceId(context));
        // Falls back to an empty mark when the install receiver stored none.
        map.put("mk", preferences.getString(AdStoreInstallReceiver.MARK, ""));
        Rest rest = new Rest(context);
        return rest.createBrowserReference(Function.referrer, EventType.start, map);
    }
    
    /**
     * マネージャを起動させる。
     * @param context
     */
    protected final void startAsoManager(Context context) {
        // Called on every qualifying launch check; Android delivers each repeated start to the
        // service.
        context.startService(new Intent(context, AsoManager.class));
    }
}
