/*
 * Entry point of the AIR native extension: each createContext call returns a context whose
 * function map binds the names the ActionScript side calls to the FREFunction classes in this
 * package. initialize and both dispose methods are empty, so nothing is kept between contexts.
 */
package jp.melviria.tracking.android.flash;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class FlashConnector implements FREExtension {
	
	@Override
	public void initialize() {

	}

	@Override
	public final FREContext createContext(String contextType) {
		
		// contextType is never read, so every context type gets the same function set.
		return new FREContext() {

			@Override
			public Map<String, FREFunction> getFunctions() {
				
				// Each call builds a fresh map with new function instances; a name missing from it
				// cannot be called from the ActionScript side.
				Map<String, FREFunction> result = new HashMap<String, FREFunction>();
				
				result.put("track", new TrackFunction());
				result.put("event", new EventFunction());
				result.put("eventWithMemberId", new EventWithMemberIdFunction());
				result.put("addCourse", new AddCourseFunction());
				result.put("changeCourse", new ChangeCourseFunction());
				result.put("removeCourse", new RemoveCourseFunction());
				result.put("order", new OrderFunction());
				result.put("getBrowserUrl", new GetBrowserUrlFunction());
				result.put("getDeviceId", new GetDeviceIdFunction());

				return result;
			}

			@Override
			public void dispose() {
				
			}
			
		};
	}

	@Override
	public void dispose() {
		
	}

}
