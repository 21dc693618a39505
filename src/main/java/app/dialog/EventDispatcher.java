/*
 * Fans each connection callback out to the listeners registered for that connection, in
 * registration order. Registration and every dispatch except getKey are synchronized on the
 * dispatcher. Listeners therefore run while its lock is held, and a registration from another
 * thread waits until dispatch finishes.
 */
package app.dialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;

import connection.ConnectionKey;
import connection.ConnectionListener;
import connection.ShellConnection;

public class EventDispatcher implements ConnectionListener {
    
    public final HashMap<ShellConnection, LinkedList<ConnectionListener>> 
        listenersByKey = new HashMap<>();

    /**
     * The first listener for a connection creates its list; adding the same listener again appends
     * a duplicate, which is then called twice per event.
     */
    public synchronized void addListener(ShellConnection connection, ConnectionListener listener) {
        LinkedList<ConnectionListener> list = listenersByKey.get(connection);
        if (list != null)
            list.add(listener);
        else {
            LinkedList<ConnectionListener> ll = new LinkedList<>();
            ll.add(listener);
            listenersByKey.put(connection, ll);
        }
    }
    @Override
    public synchronized void onDataReceived(ShellConnection connection, byte[] buffer, int offset,
    int length) {
        // A connection with no registered listeners makes requireNonNull throw
        // NullPointerException instead of the event being dropped.
        for (ConnectionListener conL : Objects.requireNonNull(listenersByKey.get(connection)))
            conL.onDataReceived(connection, buffer, offset, length);
    }
    @Override
    public ConnectionKey getKey(ShellConnection connection) {
        // Does not consult the listeners; each call obtains a key from ConnectionKey directly.
        return ConnectionKey.obtain();
    }
    @Override
    public synchronized void onError(ShellConnection connection, Exception e) {
        for (ConnectionListener conL : Objects.requireNonNull(listenersByKey.get(connection)))
            conL.onError(connection, e);
    }
    @Override
    public synchronized void onConnectionFailed(ShellConnection connection) {
        for (ConnectionListener conL : Objects.requireNonNull(listenersByKey.get(connection)))
            conL.onConnectionFailed(connection);
    }
    @Override
    public synchronized void onShellBusy(ShellConnection connection) {
        for (ConnectionListener conL : Objects.requireNonNull(listenersByKey.get(connection)))
            conL.onShellBusy(connection);
    }
    @Override
    public synchronized void onClosed(ShellConnection connection) {
        for (ConnectionListener conL : Objects.requireNonNull(listenersByKey.get(connection)))
            conL.onClosed(connection);
    }
    @Override
    public synchronized void onConnected(ShellConnection connection) {
        for (ConnectionListener conL : Objects.requireNonNull(listenersByKey.get(connection)))
            conL.onConnected(connection);
    }
}
