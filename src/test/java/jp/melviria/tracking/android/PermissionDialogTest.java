/*
 * Checks the consent dialogs that AdStoreConnector.setupPermission and repairPermission show on an
 * activity, under Robolectric. Each test sets title and description meta-data, shows a dialog and
 * clicks its buttons. It then reads sendData in preferences and checks the requests sent. The
 * shown helper checks the dialog count, the title and the description held in the first child of
 * the dialog's layout.
 */
package jp.melviria.tracking.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.melviria.tracking.android.permission.DialogType;
import jp.melviria.tracking.android.utils.MetaDataProxy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PermissionDialogTest extends TrackingTestCase {

    private Activity activity;
    private SharedPreferences preferences;

    @Before
    public void setUpDialog() {
        // A title is what makes a dialog appear; without one, setup shows nothing.
        metaData.putString("ADSTORE_TRACKING_ALERT_TITLE", "Data sending");
        metaData.putString("ADSTORE_TRACKING_ALERT_DESCRIPTION", "May we send usage data?");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        preferences = MetaDataProxy.getPreferences(context);
    }

    /** The dialog shown last, after checking how many have been shown. */
    private AlertDialog shown(int count) {
        // The count covers the whole test, so a dialog shown again makes it 2.
        assertEquals(count, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Data sending", shadowOf(dialog).getTitle().toString());
        LinearLayout layout = (LinearLayout) shadowOf(dialog).getView();
        assertEquals("May we send usage data?", ((TextView) layout.getChildAt(0)).getText().toString());
        return dialog;
    }

    private static String label(AlertDialog dialog, int which) {
        return dialog.getButton(which).getText().toString();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Click listeners may post to the main looper; idling runs them before preferences are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonDialogConsentTracksAndIsNotShownAgain() throws Exception {
        metaData.putString("ADSTORE_TRACKING_ALERT_BUTTON_YES", "Allow");
        metaData.putString("ADSTORE_TRACKING_ALERT_BUTTON_NO", "Deny");

        AdStoreConnector.setupPermission(DialogType.button, activity);
        AlertDialog dialog = shown(1);
        assertEquals("Allow", label(dialog, DialogInterface.BUTTON_POSITIVE));
        assertEquals("Deny", label(dialog, DialogInterface.BUTTON_NEGATIVE));
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertTrue(preferences.getBoolean("sendData", false));
        assertFalse(preferences.getBoolean("showedDialog", true));
        // Consent starts tracking straight away, so a status request and a track request follow.
        next("status");
        next("track");
        AdStoreConnector.setupPermission(DialogType.button, activity);
        // A second setup after consent shows no new dialog, so the count stays at 1.
        shown(1);
    }

    @Test
    public void buttonDialogRefusalSendsNothingUntilRepaired() throws Exception {
        AdStoreConnector.setupPermission(DialogType.button, activity);
        AlertDialog dialog = shown(1);
        // Without button meta-data the labels default to OK and NG.
        assertEquals("OK", label(dialog, DialogInterface.BUTTON_POSITIVE));
        assertEquals("NG", label(dialog, DialogInterface.BUTTON_NEGATIVE));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);

        assertFalse(preferences.getBoolean("sendData", true));
        AdStoreConnector.track(context);
        // After a refusal, track sends nothing.
        assertNothingSent();

        AdStoreConnector.repairPermission(DialogType.button, activity);
        // repairPermission shows the dialog again even after a refusal.
        shown(2);
    }

    @Test
    public void checkboxDialogDenyBoxDecides() throws Exception {
        AdStoreConnector.setupPermission(DialogType.checkbox, activity);
        AlertDialog dialog = shown(1);
        // The checkbox layout has a single close button, and the deny checkbox is the layout's
        // second child.
        assertEquals("閉じる", label(dialog, DialogInterface.BUTTON_POSITIVE));
        CheckBox deny = (CheckBox) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1);
        assertEquals("IMEIを送信しない", deny.getText().toString());
        deny.setChecked(true);
        // Closing with the box checked counts as a refusal.
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertFalse(preferences.getBoolean("sendData", true));
        assertNothingSent();

        AdStoreConnector.repairPermission(DialogType.checkbox, activity);
        // Closing the repaired dialog with the box left unchecked grants consent and starts
        // tracking.
        click(shown(2), DialogInterface.BUTTON_POSITIVE);
        assertTrue(preferences.getBoolean("sendData", false));
        next("status");
        next("track");
    }

    @Test
    public void withoutTitleNoDialogAndSendingIsAllowed() throws Exception {
        // Removes the title that setUpDialog set.
        metaData.remove("ADSTORE_TRACKING_ALERT_TITLE");

        AdStoreConnector.setupPermission(DialogType.button, activity);
        AdStoreConnector.event(context, "tutorial");

        // No dialog is shown, and the event is still sent.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        next("event");
    }
}
