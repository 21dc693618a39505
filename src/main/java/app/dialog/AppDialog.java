package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

/**
 * one alert or progress dialog, always shown and dismissed by posting this runnable to the
 * activity's UI thread.
 */
public class AppDialog implements Runnable {
    
    /**
     * holds every dialog shown and not yet removed; button clicks remove single entries and
     * dismissAll empties it.
     */
    public final static ArrayList<AppDialog> activeDialogs = new ArrayList<>();
    public final boolean hasIntentButton;
    public final boolean isProgress;
    public final Activity activity;
    public final String title;
    public final String message;
    public final String buttonLabel;
    public final Intent intent;
    public final Context appContext;
    public ProgressDialog progressDialog;
    public AlertDialog alertDialog;

    public AppDialog(Activity activity, String title, String message, boolean hasIntentButton,
    boolean isProgress, String buttonLabel, Intent intent) {
        // the intent is later started from this context, so the launch does not depend on the
        // activity still running.
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.hasIntentButton = hasIntentButton;
        this.buttonLabel = buttonLabel;
        this.intent = intent;
        this.isProgress = isProgress;
    }
    /*
    dismisses all app dialogs
    */
    public static void dismissAll() {
        for (AppDialog dialog : activeDialogs) {
            if (dialog.alertDialog != null)
                dialog.alertDialog.dismiss();
            if (dialog.progressDialog != null)
                dialog.progressDialog.dismiss();
        }
        activeDialogs.clear();
    }
    /*
    this method is used to create and show an alert dialog
    the progress dialog argument is set to false
    the method returns the created app dialog
    */
    public static AppDialog showAlert(Activity activity, String title, String message,
    String buttonLabel, Intent intent) {
        // alerts always pass hasIntentButton true, so their button carries the given label and
        // launches the intent.
        AppDialog dialog = new AppDialog(activity, title, message, true, false, buttonLabel, intent);
        activity.runOnUiThread(dialog);
        return dialog;
    }
    /*
    this method is used to create and show a progress dialog
    the progress dialog argument is set to true
    the button label and intent arguments are null since none is needed
    the method returns the created app dialog
    */
    public static AppDialog showProgress(Activity activity, String title, String message) {
        // a progress dialog has no button, so its label and intent stay null.
        AppDialog dialog = new AppDialog(activity, title, message, false, true, null, null);
        activity.runOnUiThread(dialog);
        return dialog;
    }
    /*
    on the first run the dialog is created, shown and added to the active dialogs list
    on a later run the already created dialog is dismissed
    */
    @Override
    public void run() {
        // a finishing activity cannot host a new window, so nothing is shown or registered then;
        // a dialog already shown is still dismissed.
        if (activity == null || activity.isFinishing() && progressDialog == null
            && alertDialog == null) return;
        if (isProgress) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setOnCancelListener(DialogInterface::dismiss);
                progressDialog.setCancelable(true);
                // registered before it is shown, so a dismissAll that follows can still reach it.
                activeDialogs.add(this);
                progressDialog.show();
            } else progressDialog.dismiss();
        } else {
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(activity).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                // with cancelling off, back reaches only BackKeyListener and a touch outside does
                // nothing.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setOnKeyListener(new BackKeyListener(this));
                /*
                the single neutral button either carries the given label and launches the intent
                or is labelled OK and only dismisses the dialog
                */
                if (hasIntentButton)
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, buttonLabel,
                    new ButtonClickListener(this, 0));
                else
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                    new ButtonClickListener(this, 1));
                activeDialogs.add(this);
                alertDialog.show();
            } else alertDialog.dismiss();
        }
    }
}
