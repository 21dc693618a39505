package connection;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * one ADB shell connection to the device's own daemon; ConnectTask runs it and reports every event
 * to the listener it was made with.
 */
public class ShellConnection {
    public final String host = "localhost";
    public final int port = 5555;
    public final ConnectionListener listener;
    // written to the shell in the order added
    public final ConcurrentLinkedQueue<byte[]> commandQueue = new ConcurrentLinkedQueue<>();

    public ShellConnection(ConnectionListener listener) {
        this.listener = listener;
    }
}
