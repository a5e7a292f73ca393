/*
 * Shows one shared offline dialog at a time. Its OK button opens network settings, its cancel
 * button dismisses the dialog and finishes the Activity, and content comes from a network-error
 * layout stub. The dialog is kept in a static field and reset to null when dismissed, so the next
 * show builds a fresh one for the caller's context. Each time it is actually shown, a
 * default-preferences flag is set to false, and shouldShowOfflineHint reads that flag (true until
 * then). The show and hide paths cast the context to Activity.
 */
package com.zalveno.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.zalveno.qdguanghan.AppConfig;
import com.jyg.shop.R;

import net.wellenia.ui.AdDialog;

public class OfflineHelper {
    /**
     * The field is non-null only from creation until dismissal. Both button listeners read it, so
     * it must not be cleared while the dialog is showing.
     */
    private static AdDialog dialog = null;

    private static void showOfflineDialog(final Context context) {
        // An existing dialog is reused even if a different context is passed. Its listeners keep
        // the context it was built with.
        if (dialog == null) {
            dialog = new AdDialog(context);


            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConfig.getInstance().openNetworkSettings(context);
                    dialog.dismiss();
                }
            });
            dialog.getOkButton().setText("设置");

            dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Finishing happens only for an Activity context, after the dialog is
                    // dismissed.
                    if (context instanceof Activity) {
                        ((Activity)context).finish();
                    }
                }
            });
            dialog.getCancelButton().setText("退出");

            dialog.inflateAdStub(R.layout.viewstub_dialog_network_error);
            dialog.setCancelView(dialog.getCancelButton());


            // Clearing the field on any dismissal (button, back or hide) makes the next call
            // rebuild the dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {
                    dialog = null;
                }
            });
        }

        // The dialog is skipped if the Activity is finishing or the dialog is already visible. The
        // flag is saved only when show actually runs.
        if (!((Activity)context).isFinishing() && !dialog.isShowing()) {
            dialog.show();
            saveShowValue(context);
        }
    }

    public static void hideOfflineHintDialog(Context context) {
        // The context must be an Activity because of the cast. Nothing happens if the dialog was
        // never created or is already hidden.
        if (!((Activity)context).isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Writes false with apply, so the write is asynchronous. Nothing here sets the flag back to
     * true.
     */
    public static void saveShowValue(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isShowOfflineDialog", false);
        editor.apply();
    }

    public static boolean shouldShowOfflineHint(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so the hint counts as due until the dialog has been shown once.
        return preference.getBoolean("isShowOfflineDialog", true);
    }

    public static void showOfflineHintDialog(Context context) {
        showOfflineDialog(context);
    }
}
