/*
 * Owns the UDP socket, the send queue and the duplicate records, and runs one SenderThread and one
 * ReceiverThread over them. Both threads read the package-private fields directly and guard the
 * lists with lock. start opens the socket and launches the threads, enqueue hands tasks to the
 * sender, and stop ends both threads and clears the lists.
 */
package com.brirolor.areasdk.protocol;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class UdpService {

    static final String TAG = "e";
    final Object lock = new Object();
    List<SendTask> sendQueue;
    List<ReceivedRecord> recentReceived;
    DatagramSocket socket;
    UdpListener listener;
    boolean sending;
    boolean receiving;
    private Thread senderThread;
    private Thread receiverThread;
    private int port;

    public UdpService(UdpListener listener) {
        this.listener = listener;
        sendQueue = new ArrayList<>();
        recentReceived = new ArrayList<>();
    }

    /**
     * 开启服务
     *
     * @throws SocketException
     */
    public final synchronized void start() throws SocketException {
        if (senderThread != null || receiverThread != null || socket != null) {
            stop();
        }
        // Uses the port set by setPort, so setPort must be called before start; the default of 0
        // lets the system pick a free port.
        socket = new DatagramSocket(port);
        // Each flag is set before its thread starts, so the loop condition is already true when
        // the loop is entered.
        sending = true;
        (senderThread = new SenderThread(this, (byte) 0)).start();
        receiving = true;
        (receiverThread = new ReceiverThread(this, (byte) 0)).start();
    }

    public final void setPort(int port) {
        this.port = port;
    }

    public final void enqueue(SendTask sendTask) {
        synchronized (lock) {
            sendQueue.add(sendTask);
            // Without a running sender the task just waits in the queue; notify only wakes a sender
            // blocked on an empty queue.
            Thread sender = senderThread;
            if (sender != null && sender.getState() == Thread.State.WAITING) {
                lock.notify();
            }
        }
    }

    public final synchronized void stop() {
        sending = false;
        receiving = false;
        if (senderThread != null) {
            senderThread.interrupt();
            senderThread = null;
        }
        if (receiverThread != null) {
            receiverThread.interrupt();
            receiverThread = null;
        }
        // Closing the socket unblocks a pending receive in ReceiverThread, which the interrupt
        // alone does not do.
        if (socket != null && !socket.isClosed()) {
            socket.close();
        }
        sendQueue.clear();
        recentReceived.clear();
    }


}
