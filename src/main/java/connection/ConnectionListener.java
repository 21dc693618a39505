package connection;

/**
 * receives the events of a ShellConnection, called from its ConnectTask thread.
 */
public interface ConnectionListener {
    void onDataReceived(ShellConnection connection, byte[] buffer, int offset, int length);
    ConnectionKey getKey(ShellConnection connection);
    void onError(ShellConnection connection, Exception e);
    void onConnectionFailed(ShellConnection connection);
    void onShellBusy(ShellConnection connection);
    void onClosed(ShellConnection connection);
    void onConnected(ShellConnection connection);
}
