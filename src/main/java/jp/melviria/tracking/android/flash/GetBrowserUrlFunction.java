/*
 * Looks up the browser URL through AdStoreConnector.getBrowserUrl with the application context and
 * returns it as an FREObject.
 */
package jp.melviria.tracking.android.flash;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import jp.melviria.tracking.android.AdStoreConnector;
import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.utils.Logger;

public class GetBrowserUrlFunction implements FREFunction {
	
	@Override
	public final FREObject call(FREContext context,
			FREObject[] args) {

		// ログファイル出力処理を有効実行させるために、Logger内のcontext設定は必須
		Logger.setup(context.getActivity().getApplicationContext());

		// Stays null if the lookup or the FREObject conversion throws, so the caller receives null
		// instead of an error.
		FREObject fre = null;
		
		try {
			fre = FREObject.newObject(AdStoreConnector.getBrowserUrl(context.getActivity().getApplicationContext()));
			
		} catch (Exception e) {
			// 失敗してもcatchし、処理を止めないようにする
			Logger.error(Service.name.getText() + " getBrowserUrl", "ブラウザURLの取得に失敗しました", e);
		}
		

		return fre;
	}

}
