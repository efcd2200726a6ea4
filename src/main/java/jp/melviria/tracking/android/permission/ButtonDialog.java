/*
 * Shows a two-button consent dialog when Status says one is due, and records the answer in shared
 * preferences. Both buttons clear showedDialog so that Status stops asking. The positive button
 * also sets sendData to true and then starts tracking, while the negative one sets it to false and
 * tracks nothing. A NameNotFoundException while reading preferences or building the item is
 * printed, and the dialog is skipped.
 */
package jp.melviria.tracking.android.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.melviria.tracking.android.AdStoreConnector;
import jp.melviria.tracking.android.BrowserInterceptor;
import jp.melviria.tracking.android.utils.MetaDataProxy;

public class ButtonDialog extends AbstractDialog {

    @Override
    public final void show(final Activity activity,
            final BrowserInterceptor browserInterceptor) {

        final float textSize = 17.0f;

        try {
            final Context context = activity.getApplicationContext();
            final SharedPreferences sp = MetaDataProxy
                    .getPreferences(context);
            final Status status = Status.getInstance(context);

            // Status returns false when no title is configured or its own lookup failed, so in
            // those cases no dialog is shown and no preferences are written here.
            if (status.isShowDialog()) {

                final ButtonItem buttonItem = new ButtonItem(context);

                // The builder gets the Activity itself because a dialog must attach to a window;
                // the application context is used only for preference and metadata reads.
                final AlertDialog.Builder dlg = new AlertDialog.Builder(
                        activity);
                dlg.setTitle(buttonItem.getTitle());

                final LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);

                final TextView msg = new TextView(activity);
                msg.setText(buttonItem.getDescription());
                msg.setTextSize(textSize);
                msg.setPadding(10, 1, 10, 1);
                msg.setTextColor(Color.WHITE);

                layout.addView(msg);
                dlg.setView(layout);

                dlg.setPositiveButton(buttonItem.getPositiveButtonName(),
                        new DialogInterface.OnClickListener() {
                            public final void onClick(
                                    final DialogInterface dialog,
                                    final int whichButton) {
                                // Each button writes showedDialog first and sendData second, each
                                // with its own commit, so both are stored before the track call
                                // below runs.
                                sp.edit()
                                        .putBoolean(
                                                "showedDialog",
                                                false).commit();
                                sp.edit()
                                        .putBoolean(
                                                "sendData",
                                                true).commit();
                                AdStoreConnector.track(context,
                                        browserInterceptor);
                            }
                        });

                dlg.setNegativeButton(buttonItem.getNegativeButtonName(),
                        new DialogInterface.OnClickListener() {
                            public final void onClick(
                                    final DialogInterface dialog,
                                    final int whichButton) {
                                sp.edit()
                                        .putBoolean(
                                                "showedDialog",
                                                false).commit();
                                sp.edit()
                                        .putBoolean(
                                                "sendData",
                                                false).commit();
                            }
                        });

                // No cancel listener is set, so dismissing the dialog without pressing a button
                // leaves both keys untouched, and Status will ask again on the next call.
                dlg.show();

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
}
