/*
 * Sets the device clock's year to 2010 through the base-class hook and expects no request to be
 * sent.
 */
package jp.melviria.tracking.android;

import org.junit.Test;

public class OldClockTest extends TrackingTestCase {

    @Override
    protected int deviceYear() {
        return 2010;
    }

    @Test
    public void aClockIn2010SendsNothing() throws Exception {
        AdStoreConnector.event(context, "tutorial");

        assertNothingSent();
    }
}
