/*
 * Runs a batch of shell commands over a local ADB shell while dialogs show progress. The
 * constructor starts and binds the shell service; once bound, connectShell reuses or opens the
 * connection and registers this object with the service's dispatcher. On connect the spinner gives
 * way to a progress dialog and the command is queued. An error or close dismisses every dialog and
 * posts a ShellDoneTask, while a failed connection or busy shell shows an alert linking to
 * developer settings.
 */
package app.adb;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.wolf.fos.debloater.R;
import com.wolf.fos.debloater.adblnk.ShellService;
import com.wolf.fos.debloater.main.MainActivity;

import ui.ShellDoneTask;

import java.nio.charset.StandardCharsets;

import connection.ConnectTask;
import connection.ConnectionKey;
import connection.ConnectionListener;
import connection.ShellConnection;

import app.dialog.AppDialog;

public class AdbConnection implements ConnectionListener {
    
    public ShellService.ShellBinder serviceBinder;
    public Intent serviceIntent;
    public MainActivity mainActivity;
    public Activity activity;
    public ShellConnection shellConnection;
    public AppDialog connectingDialog, waitDialog;
    /**
     * Full shell text sent on connect: the caller's prefix followed directly by exit, so the shell
     * session ends after the batch.
     */
    public String command;
    public int appCount;
    public ConnectionKey connectionKey;

    // running an already shown dialog again dismisses it
    public final void dismissDialogs() {
        if (connectingDialog != null)
            connectingDialog.activity.runOnUiThread(connectingDialog);
        if (waitDialog != null)
            waitDialog.activity.runOnUiThread(waitDialog);
        AppDialog.dismissAll();
        // ShellDoneTask is posted only when both activity references are set, and it runs on the
        // UI thread after the dialogs have been dismissed.
        if (activity != null && mainActivity != null)
            activity.runOnUiThread(new ShellDoneTask(this));
    }
    @Override
    public void onDataReceived(ShellConnection connection, byte[] buffer, int offset, int length) {
    }
    @Override
    public ConnectionKey getKey(ShellConnection connection) {
        return ConnectionKey.obtain();
    }
    @Override
    public void onError(ShellConnection connection, Exception e) {
        // An error ends the batch the same way a normal close does.
        dismissDialogs();
    }
    @Override
    public void onConnectionFailed(ShellConnection connection) {
        // connectingDialog holds the spinner from connectShell; posting it again dismisses
        // it before the alert is shown.
        connectingDialog.activity.runOnUiThread(connectingDialog);
        AppDialog.showAlert(activity, "Connection Failed",
        activity.getResources().getString(R.string.connection_failed),
        "Open ADB Settings", new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
    }
    @Override
    public void onShellBusy(ShellConnection connection) {
        connectingDialog.activity.runOnUiThread(connectingDialog);
        AppDialog.showAlert(activity, "Shell is Busy",
        activity.getResources().getString(R.string.shell_busy),
        "Open ADB Settings", new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
    }
    @Override
    public void onClosed(ShellConnection connection) {
        dismissDialogs();
    }
    @Override
    public void onConnected(ShellConnection connection) {
        // Posting the spinner from connectShell again dismisses it before the progress dialog
        // appears.
        connectingDialog.activity.runOnUiThread(connectingDialog);
        // Example: appCount 1 gives "Changing Status of 1 app...", while appCount 3 gives
        // "Changing Status of 3 apps...".
        waitDialog = AppDialog.showProgress(
            activity, "Please Wait", String.format("Changing Status of %s...",
                appCount == 1 ? "1 app" : String.format("%d apps", appCount)));
        // The command is queued as UTF-8 bytes with a trailing newline so the final exit line is
        // submitted; for prefix "pm disable x;" the queued text is "pm disable x;exit" plus a
        // newline.
        shellConnection.commandQueue.add((command + "\n").getBytes(StandardCharsets.UTF_8));
    }
    // reuses the service's local connection or opens a new one
    public final ShellConnection connectShell() {
        // Connections are looked up by the fixed key localhost:5555; with no entry, a new one is
        // created and connected on a background thread while a spinner shows.
        ShellConnection connection = serviceBinder.shellService.connections.get("localhost:5555");
        if (connection == null) {
            connectingDialog = AppDialog.showProgress(activity,
            activity.getResources().getString(R.string.app_name),
            activity.getString(R.string.connecting));
            connection = new ShellConnection(serviceBinder.shellService.dispatcher);
            // Both the service and this object listen on a new connection, while an existing one
            // only gains this object.
            serviceBinder.shellService.dispatcher.addListener(connection, serviceBinder.shellService);
            serviceBinder.shellService.dispatcher.addListener(connection, this);
            new Thread(new ConnectTask(connection, 0)).start();
        }
        else
            serviceBinder.shellService.dispatcher.addListener(connection, this);
        return connection;
    }
    public AdbConnection(MainActivity mainActivity, String commandPrefix, int appCount) {
        this.mainActivity = mainActivity;
        activity = mainActivity;
        // commandPrefix is joined to exit with no separator, so it must end with its own command
        // separator or newline.
        command = commandPrefix + "exit";
        this.appCount = appCount;
        if (connectionKey == null) {
            connectionKey = ConnectionKey.obtain();
            serviceIntent = new Intent(activity, ShellService.class);
            activity.startService(serviceIntent);
        }
        AppDialog.dismissAll();
        ServiceConnection connection = new ServiceConnection() {
            
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                serviceBinder = (ShellService.ShellBinder) service;
                // Before reconnecting, this listener is detached from any previous shell
                // connection so it is not registered twice.
                if (shellConnection != null)
                    serviceBinder.removeListener(shellConnection, AdbConnection.this);
                shellConnection = connectShell();
                // the started service keeps running, so the binding is released once used.
                activity.unbindService(this);
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
                serviceBinder = null;
            }
        };
        if (serviceBinder == null)
            activity.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        else {
            if (shellConnection != null)
                serviceBinder.removeListener(shellConnection, this);
            shellConnection = connectShell();
        }
    }
}
