/*
 * Closes an alert when the back key is pressed and consumes that key; any other key returns false
 * so the dialog handles it normally.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final AppDialog owner;

    public BackKeyListener(AppDialog owner) {
        this.owner = owner;
    }
    @Override
    public final boolean onKey(DialogInterface dialog, int code, KeyEvent event) {
        if (code == KeyEvent.KEYCODE_BACK) {
            owner.alertDialog.dismiss();
            return true;
        }
        return false;
    }
}
