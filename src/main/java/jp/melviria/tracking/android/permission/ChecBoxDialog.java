/*
 * Shows a consent dialog with one opt-out checkbox and a single close button when Status says one
 * is due. The checkbox listener copies its state into the selection field, and the button handler
 * reads that field. The handler always clears showedDialog. It then stores sendData false if the
 * box was ticked, or stores true and starts tracking if it was not.
 */
package jp.melviria.tracking.android.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.melviria.tracking.android.AdStoreConnector;
import jp.melviria.tracking.android.BrowserInterceptor;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;

public class ChecBoxDialog extends AbstractDialog {

    /** チェックボックスの選択 */
    private boolean selection = false;

    @Override
    public final void show(final Activity activity,
            final BrowserInterceptor browserInterceptor) {

        final float textSize = 17.0f;
        final float msgSize = 16.0f;

        try {
            final Context context = activity.getApplicationContext();
            final SharedPreferences sp = MetaDataProxy
                    .getPreferences(context);
            final Status status = Status.getInstance(context);

            // Nothing is shown when Status reports that no dialog is due, which includes the case
            // where no title is configured.
            if (status.isShowDialog()) {

                final ChecBoxItem checboxItem = new ChecBoxItem(context);

                final AlertDialog.Builder dlg = new AlertDialog.Builder(
                        activity);
                dlg.setTitle(checboxItem.getTitle());

                final LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);

                final TextView msg = new TextView(activity);
                msg.setText(checboxItem.getDescription());
                msg.setTextSize(textSize);
                msg.setPadding(10, 1, 10, 1);
                msg.setTextColor(Color.WHITE);

                // Ticking this box means declining; leaving it unticked and pressing close counts
                // as consent.
                final CheckBox deny = new CheckBox(activity);
                deny.setText(checboxItem.getDenySelection());
                deny.setTextSize(msgSize);
                deny.setTextColor(Color.WHITE);
                // The latest checked state is kept in the instance field because the button
                // handler is a separate callback and cannot read a captured local that changes.
                deny.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public final void onCheckedChanged(final CompoundButton buttonView,
                            final boolean isChecked) {

                        // 選択状態を退避
                        selection = isChecked;

                    }
                });

                layout.addView(msg);
                layout.addView(deny);
                dlg.setView(layout);

                // The dialog has no negative button, so the meaning of this single button depends
                // on the checkbox. If the box is never touched, selection keeps its initial false
                // and the press is treated as consent.
                dlg.setPositiveButton(checboxItem.getPositiveButtonName(),
                        new DialogInterface.OnClickListener() {
                            public final void onClick(
                                    final DialogInterface dialog,
                                    final int whichButton) {
                                Logger.debug("DenySelection",
                                        String.valueOf(selection));
                                sp.edit()
                                        .putBoolean(
                                                "showedDialog",
                                                false).commit();
                                // Worked case: box ticked, then close pressed, gives showedDialog
                                // false, sendData false and no track call; box unticked gives
                                // sendData true followed by tracking.
                                if (selection) {
                                    sp.edit()
                                            .putBoolean(
                                                    "sendData",
                                                    false).commit();
                                } else {
                                    sp.edit()
                                            .putBoolean(
                                                    "sendData",
                                                    true).commit();
                                    AdStoreConnector.track(context,
                                            browserInterceptor);
                                }
                            }
                        });

                dlg.show();

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
}
