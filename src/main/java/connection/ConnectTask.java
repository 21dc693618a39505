package connection;

import com.tananaev.adblib.AdbConnection;
import com.tananaev.adblib.AdbStream;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * connects a ShellConnection, opens its shell, writes its queued commands and reads what the shell
 * prints until it closes; meant to run off the UI thread.
 */
public final class ConnectTask implements Runnable {
    public final ShellConnection connection;
    // the socket's connect timeout in ms, 0 waits without limit
    public final int timeout;

    public ConnectTask(ShellConnection connection, int timeout) {
        this.connection = connection;
        this.timeout = timeout;
    }
    @Override
    public void run() {
        ConnectionListener listener = connection.listener;
        Socket socket = new Socket();
        AdbConnection adb;
        try {
            socket.connect(new InetSocketAddress(connection.host, connection.port), timeout);
            adb = AdbConnection.create(socket, listener.getKey(connection).crypto);
            adb.connect();
        } catch (Exception e) {
            close(socket);
            listener.onConnectionFailed(connection);
            return;
        }
        try {
            AdbStream stream;
            try {
                stream = adb.open("shell:");
            } catch (ConnectException e) {
                listener.onShellBusy(connection);
                return;
            }
            listener.onConnected(connection);
            try {
                while (true) {
                    byte[] command;
                    while ((command = connection.commandQueue.poll()) != null)
                        stream.write(command);
                    byte[] data = stream.read();
                    listener.onDataReceived(connection, data, 0, data.length);
                }
            } catch (IOException e) {
                // the stream reads as closed once the shell has exited
                if (!stream.isClosed())
                    throw e;
                listener.onClosed(connection);
            }
        } catch (Exception e) {
            listener.onError(connection, e);
        } finally {
            close(adb);
        }
    }
    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
