/*
 * Stand-in for the banner ad manager's service, an ad service that is not served here: a plain
 * Android service that the ASO manager extends, so that it can be started.
 */
package bannerAdManager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BannerAdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
