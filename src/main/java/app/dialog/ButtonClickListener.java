/*
 * Handles the single neutral button of an alert: mode 0 dismisses it and launches its intent, and
 * any other mode just dismisses it; both modes unregister the dialog.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;

public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final AppDialog owner;

    public ButtonClickListener(AppDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
    @Override
    public final void onClick(DialogInterface dialog, int code) {
        switch (mode) {
            // mode 0 launches the dialog's intent after dismissing it
            case 0: {
                owner.alertDialog.dismiss();
                try {
                    AppDialog.activeDialogs.remove(owner);
                    // NEW_TASK is needed because the intent is started from the application
                    // context, not an activity.
                    owner.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                    owner.appContext.startActivity(owner.intent);
                } catch (Exception e) {
                    // A launch failure, such as no activity matching the intent, is only printed;
                    // the dialog is already gone.
                    e.printStackTrace();
                }
            } break;
            
            default: {
                owner.alertDialog.dismiss();
                AppDialog.activeDialogs.remove(owner);
            }
        }
    }
}
