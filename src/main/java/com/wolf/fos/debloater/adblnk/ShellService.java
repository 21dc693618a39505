/*
 * Keeps a concurrent map of shell connections that have reached the connected state, keyed by
 * "host:port", and drops an entry again on error, failed connect, busy shell or close.
 * ConnectTask's thread reports these events through the ConnectionListener methods. Binding hands
 * out a ShellBinder that exposes the service and can detach a listener from the dispatcher's
 * per-connection list. Every connection gets the same process-wide key pair, and received shell
 * output is ignored here.
 */
package com.wolf.fos.debloater.adblnk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import app.dialog.EventDispatcher;
import connection.ConnectionKey;
import connection.ConnectionListener;
import connection.ShellConnection;

/**
 * keeps the app's shell connections and their dispatcher alive between activities; a connection is
 * stored under its address while it is connected.
 */
public class ShellService extends Service implements ConnectionListener {
    /**
     * ShellConnection's host and port are fixed, so every key is "localhost:5555" and the map
     * holds at most one connection; a later onConnected replaces the earlier one.
     */
    public final ConcurrentHashMap<String, ShellConnection> connections = new ConcurrentHashMap<>();
    /**
     * removeListener takes this object's lock before touching listenersByKey, so other code
     * reaching into that map shares the same lock.
     */
    public final EventDispatcher dispatcher = new EventDispatcher();

    /**
     * Each bind builds a new binder, but all of them point at the one service instance.
     */
    public class ShellBinder extends Binder {
        public final ShellService shellService = ShellService.this;

        /**
         * A connection with no listener list is left alone, and LinkedList.remove drops only the
         * first equal entry if the listener was added twice.
         */
        public void removeListener(ShellConnection connection, ConnectionListener listener) {
            synchronized (dispatcher) {
                LinkedList<ConnectionListener> list = dispatcher.listenersByKey.get(connection);
                if (list != null)
                    list.remove(listener);
            }
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return new ShellBinder();
    }
    private void forget(ShellConnection connection) {
        // The two-argument remove deletes the entry only while it still maps to this very
        // connection, so a stale connection failing late cannot evict a newer one stored under the
        // same key.
        connections.remove(connection.host + ":" + connection.port, connection);
    }
    @Override
    public void onDataReceived(ShellConnection connection, byte[] buffer, int offset, int length) {
    }
    @Override
    public ConnectionKey getKey(ShellConnection connection) {
        // The key pair is generated on the first call and then reused for every connection.
        return ConnectionKey.obtain();
    }
    @Override
    public void onError(ShellConnection connection, Exception e) {
        forget(connection);
    }
    @Override
    public void onConnectionFailed(ShellConnection connection) {
        forget(connection);
    }
    @Override
    public void onShellBusy(ShellConnection connection) {
        forget(connection);
    }
    @Override
    public void onClosed(ShellConnection connection) {
        forget(connection);
    }
    @Override
    public void onConnected(ShellConnection connection) {
        // A new connection under the same address replaces the old one without closing it.
        connections.put(connection.host + ":" + connection.port, connection);
    }
}
