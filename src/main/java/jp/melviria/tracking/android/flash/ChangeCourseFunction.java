/*
 * Forwards the first two string arguments to AdStoreConnector.changeCourse with the application
 * context and hands null back to the caller.
 */
package jp.melviria.tracking.android.flash;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import jp.melviria.tracking.android.AdStoreConnector;
import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.utils.Logger;

public class ChangeCourseFunction implements FREFunction {
	
	@Override
	public final FREObject call(FREContext context,
			FREObject[] args) {
		
		// ログファイル出力処理を有効実行させるために、Logger内のcontext設定は必須
		Logger.setup(context.getActivity().getApplicationContext());
		
		// Fewer than two arguments raise ArrayIndexOutOfBoundsException inside the try, so it is
		// logged, not thrown.
		try {
			AdStoreConnector.changeCourse(context.getActivity().getApplicationContext(),
					args[0].getAsString(),
					args[1].getAsString());
			
		} catch (Exception e) {
			// 通信が失敗してもcatchし、処理を止めないようにする
			Logger.error(Service.name.getText() + " ChangeCourse", "changeCourseのデータ送信が失敗しました", e);
		}
		
		// Null is returned on success and on failure alike, so the caller cannot tell the outcome.
		return null;
	}

}
