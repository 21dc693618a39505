/*
 * A plain stand-in for the device's ADB daemon, so the app's shell jobs run without a device. It
 * speaks only what the app uses of the ADB wire protocol: the handshake with no AUTH (a device with
 * authorisation off), one "shell:" stream that prints each command line it receives and closes
 * when a line's last command is "exit"; it runs no command. With --busy it refuses the shell.
 *
 * Start it with: java stubs/adbd/AdbDaemonStub.java [--busy] [port]   (port 5555 by default)
 */
package adbd;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdbDaemonStub implements Runnable {
    static final int CNXN = 0x4e584e43, OPEN = 0x4e45504f, OKAY = 0x59414b4f, CLSE = 0x45534c43,
        WRTE = 0x45545257;
    public final ServerSocket server;
    public final boolean refuseShell;
    // every command line received, in order
    public final List<String> lines = Collections.synchronizedList(new ArrayList<>());

    public AdbDaemonStub(int port, boolean refuseShell) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.refuseShell = refuseShell;
    }
    public static void main(String[] args) throws IOException {
        boolean busy = false;
        int port = 5555;
        for (String arg : args) {
            if (arg.equals("--busy"))
                busy = true;
            else
                port = Integer.parseInt(arg);
        }
        System.out.println("ADB daemon stand-in on localhost:" + port + (busy ? ", shell busy" : ""));
        new AdbDaemonStub(port, busy).run();
    }
    public AdbDaemonStub start() {
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
        return this;
    }
    public void close() throws IOException {
        server.close();
    }
    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                serve(new DataInputStream(socket.getInputStream()), socket.getOutputStream());
            } catch (IOException e) {
                // the host hung up or the server was closed
            }
        }
    }
    private void serve(DataInputStream in, OutputStream out) throws IOException {
        StringBuilder line = new StringBuilder();
        while (true) {
            byte[] header = new byte[24];
            in.readFully(header);
            ByteBuffer buffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            int command = buffer.getInt(), arg0 = buffer.getInt(), arg1 = buffer.getInt();
            byte[] data = new byte[buffer.getInt()];
            in.readFully(data);
            String text = new String(data, StandardCharsets.UTF_8);
            if (command == CNXN) {
                send(out, CNXN, 0x01000000, 4096, "device::\0");
            } else if (command == OPEN) {
                // a real daemon starts the shell before it answers; the pause stands for that
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                boolean shell = !refuseShell && text.startsWith("shell:");
                send(out, shell ? OKAY : CLSE, shell ? 1 : 0, arg0, "");
            } else if (command == WRTE) {
                send(out, OKAY, arg1, arg0, "");
                for (char c : text.toCharArray()) {
                    if (c != '\n') {
                        line.append(c);
                        continue;
                    }
                    String received = line.toString().trim();
                    line.setLength(0);
                    System.out.println(received);
                    lines.add(received);
                    String[] commands = received.split(";");
                    if (commands[commands.length - 1].trim().equals("exit"))
                        send(out, CLSE, arg1, arg0, "");
                }
            } else if (command == CLSE) {
                return;
            }
        }
    }
    private static void send(OutputStream out, int command, int arg0, int arg1, String text)
        throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        int checksum = 0;
        for (byte b : data)
            checksum += b & 0xff;
        ByteBuffer message = ByteBuffer.allocate(24 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        message.putInt(command).putInt(arg0).putInt(arg1).putInt(data.length).putInt(checksum)
            .putInt(~command).put(data);
        out.write(message.array());
        out.flush();
    }
}
