package ui;

import app.adb.AdbConnection;

/**
 * posted on the UI thread once the shell has closed: reloads the main activity's lists so the
 * changed statuses show.
 */
public final class ShellDoneTask implements Runnable {
    public final AdbConnection adbConnection;

    public ShellDoneTask(AdbConnection adbConnection) {
        this.adbConnection = adbConnection;
    }
    @Override
    public void run() {
        adbConnection.mainActivity.loadLists();
        adbConnection.mainActivity.showList();
    }
}
