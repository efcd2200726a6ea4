/*
 * Calls AdStoreConnector.track with the application context; unlike the other functions it skips
 * Logger.setup and catches nothing, so exceptions propagate.
 */
package jp.melviria.tracking.android.flash;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import jp.melviria.tracking.android.AdStoreConnector;

public class TrackFunction implements FREFunction {
	
	@Override
	public final FREObject call(FREContext context,
			FREObject[] args) {

		AdStoreConnector.track(context.getActivity().getApplicationContext());
		
		return null;
	}

}
