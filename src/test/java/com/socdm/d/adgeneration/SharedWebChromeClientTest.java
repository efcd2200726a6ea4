/*
 * Checks SharedWebChromeClient under Robolectric through an anonymous subclass whose
 * getWebViewClient returns a known client. For a popup, onCreateWindow must create a new WebView,
 * attach that client and deliver the transport to the handler. Console messages must be logged
 * under the ADG tag.
 */
package com.socdm.d.adgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SharedWebChromeClientTest {

    private final WebViewClient adViewClient = new WebViewClient();

    /** The ad view's own client. */
    private final SharedWebChromeClient client = new SharedWebChromeClient() {
        @Override
        public WebViewClient getWebViewClient() {
            return adViewClient;
        }
    };

    @Test
    public void popupGetsANewWebViewWithTheAdViewsClient() {
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        final Object[] delivered = new Object[1];
        // Records the object of the message it receives, so the test can check what onCreateWindow
        // sent.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                delivered[0] = msg.obj;
            }
        };
        WebView.WebViewTransport transport = view.new WebViewTransport();

        assertTrue(client.onCreateWindow(view, false, true, handler.obtainMessage(1, transport)));
        // Runs the queued main-looper messages, so the handler has received the result message
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(transport, delivered[0]);
        assertNotSame(view, transport.getWebView());
        // The popup view must be a new WebView, not the parent, carrying the ad view's own client.
        assertSame(adViewClient, shadowOf(transport.getWebView()).getWebViewClient());
    }

    @Test
    public void consoleMessagesAreLoggedUnderAdg() {
        ConsoleMessage message = new ConsoleMessage("ad loaded", "ad.js", 3, ConsoleMessage.MessageLevel.LOG);

        assertTrue(client.onConsoleMessage(message));

        // The expected text joins the message, the line number and the source in this format.
        assertEquals("ad loaded -- From line 3 of ad.js", ShadowLog.getLogsForTag("ADG").get(0).msg);
    }
}
