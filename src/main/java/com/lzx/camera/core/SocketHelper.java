package com.lzx.camera.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A TCP connection to the camera's event port; each message read (an envelope ending in
 * {@code </Function>}) goes to the listeners as text, on the reading thread.
 */
public class SocketHelper {
    private static final String END = "</Function>";
    private final String host;
    private final int port;
    private final int timeout;
    private final List<SocketListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Socket socket;
    private volatile boolean released;

    public SocketHelper(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    public void addSocketListener(SocketListener listener) {
        listeners.add(listener);
    }

    /**
     * @param async read on a thread of its own, else on the calling thread
     */
    public void startSocket(boolean async) {
        if (async) {
            new Thread(this::read, "SocketHelper").start();
        } else {
            read();
        }
    }

    private void read() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), 5000);
            s.setSoTimeout(timeout);
        } catch (IOException e) {
            if (!released) {
                for (SocketListener l : listeners) l.onConnectFail();
            }
            return;
        }
        socket = s;
        for (SocketListener l : listeners) l.onConnected();
        try {
            InputStream in = s.getInputStream();
            byte[] buffer = new byte[1024];
            int n;
            StringBuilder pending = new StringBuilder();
            while (!released && (n = in.read(buffer)) != -1) {
                pending.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
                // One message a call: a read may hold several envelopes, or part of one.
                for (int end; (end = pending.indexOf(END)) >= 0; ) {
                    String data = pending.substring(0, end + END.length()).trim();
                    pending.delete(0, end + END.length());
                    for (SocketListener l : listeners) l.onReadData(data);
                }
            }
        } catch (IOException ignored) {
        }
        if (!released) {
            for (SocketListener l : listeners) l.onDisconnect();
        }
    }

    public void release() {
        released = true;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public interface SocketListener {
        void onDisconnect();

        void onConnected();

        void onConnectFail();

        void onReadData(String data);
    }
}
