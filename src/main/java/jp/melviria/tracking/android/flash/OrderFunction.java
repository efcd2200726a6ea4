/*
 * Forwards an order from the AIR side to AdStoreConnector.order: three plain arguments, the second
 * read as an int, plus a fourth string that createOrderDetail parses into an AdStoreOrderDetail.
 */
package jp.melviria.tracking.android.flash;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.melviria.tracking.android.AdStoreConnector;
import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.entity.AdStoreOrderDetail;
import jp.melviria.tracking.android.utils.Logger;

public class OrderFunction implements FREFunction {
	
	@Override
	public final FREObject call(FREContext context,
			FREObject[] args) {

		// ログファイル出力処理を有効実行させるために、Logger内のcontext設定は必須
		Logger.setup(context.getActivity().getApplicationContext());

		try {
			// The detail string is parsed before order is called, so a malformed detail stops the
			// whole send and is recorded only in the log.
			AdStoreConnector.order(context.getActivity().getApplicationContext(),
					args[0].getAsString(),
					args[1].getAsInt(),
					args[2].getAsString(),
					createOrderDetail(args[3].getAsString()));

		} catch (Exception e) {
			// 通信が失敗してもcatchし、処理を止めないようにする
			Logger.error(Service.name.getText() + " Order", "orderのデータ送信が失敗しました", e);
		}
		
		return null;
	}
	
	/**
	 * 注文詳細情報の組み立て
	 * @param value
	 * @return
	 */
	protected final AdStoreOrderDetail createOrderDetail(String value) {

		// Each shortest brace group is one line; for example
		// "{A1,Pen,100.0,2,200.0}{B2,Ink,50,1,50}" yields two groups, text outside braces is
		// skipped, and no match gives an empty detail.
		Pattern pattern = Pattern.compile("\\{(.+?)\\}");
		Matcher matcher = pattern.matcher(value);
		
		AdStoreOrderDetail orderDetail = new AdStoreOrderDetail();
		
		while (matcher.find()) {
            // Fields follow the same five-part layout getParameterValeu writes. split drops
            // trailing empty strings, so fewer than five fields throw
            // ArrayIndexOutOfBoundsException, and a non-numeric number throws
            // NumberFormatException; both propagate to call.
            String[] splitData = matcher.group(1).split(",");
             // 商品コード、商品名、単価、数量、小計
            orderDetail.add(splitData[0],
            		splitData[1],
            		Double.valueOf(splitData[2]),
            		Integer.valueOf(splitData[3]),
            		Double.valueOf(splitData[4]));
        }

		return orderDetail;
	}

}
