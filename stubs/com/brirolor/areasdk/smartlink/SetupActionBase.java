/*
 * Stand-in: the smart-link sender of the Wi-Fi module's provisioning library, whose encoding is not in this tree. This
 * one uses a plain encoding of its own. Each task (SmartLinkTask, v3.MixedSmartLinkTask) puts the Wi-Fi name and
 * password in one UDP datagram, sent from the SDK's LAN client (so the gateway knows where the app hears its report)
 * to the address that discovery is pointed at (standin.gateway.broadcast, else 255.255.255.255) on port 7800. The
 * tasks run again every ROUND_MILLIS until a gateway answers on this sender's own socket, or until the wait is over
 * (the setting standin.smartlink.wait, in milliseconds; 30 s by default). An answer calls onLinked, then
 * onWaitComplete; no answer calls onTimeOut; stop() ends the run without a report.
 *
 * The datagram: [0] sequence, [4] length, [8] type TYPE, [12] mode (1 plain, 3 mixed), [16] the port this sender
 * listens on for the answer, [20] Wi-Fi name (32 bytes, GBK), [52] password (64 bytes, GBK).
 */
package com.brirolor.areasdk.smartlink;

import android.content.Context;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.protocol.SendTask;
import com.brirolor.areasdk.smartlink.common.log.DebugLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Random;

/**
 * 一键配网发送端的基类：子类通过buildActions给出发送任务
 */
public abstract class SetupActionBase implements SmartLinkConnector {

    /** How long a run waits for a gateway, in milliseconds. */
    public static final String WAIT_SETTING = "standin.smartlink.wait";

    /** This stand-in's own packet type for the Wi-Fi name and password. */
    public static final int TYPE = 0x534C;

    /** The tasks send again after this long without an answer (the SDK's client itself resends for 1.5 s). */
    static final int ROUND_MILLIS = 2000;

    protected Context context;

    /**
     * Settings of the sender, handed to its tasks; this stand-in has none.
     */
    protected Object config;

    private SmartLinkListener listener;

    private Thread runner;

    /** Where the gateway answers this run. */
    private DatagramSocket answers;

    private int sequence = new Random().nextInt(1 << 20);

    /**
     * @param pwd  WiFi密码
     * @param args args[0]为WiFi名称(ssid)
     * @return 依次执行的发送任务
     */
    protected abstract Runnable[] buildActions(String pwd, String... args) throws Exception;

    @Override
    public void setListener(SmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start(Context context, String password, String... args) throws Exception {
        stop();
        this.context = context;
        final Runnable[] actions = buildActions(password, args);
        final DatagramSocket socket = answers = new DatagramSocket();
        socket.setSoTimeout(ROUND_MILLIS);
        final long end = System.currentTimeMillis() + Long.getLong(WAIT_SETTING, 30 * 1000);
        runner = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean linked = false;
                try {
                    while (!linked && System.currentTimeMillis() < end) {
                        for (Runnable action : actions) {
                            action.run();
                        }
                        try {
                            socket.receive(new DatagramPacket(new byte[16], 16));
                            linked = true;
                        } catch (SocketTimeoutException e) {
                            // no answer in this round
                        }
                    }
                } catch (IOException e) {
                    return; // stop() closed the socket
                } finally {
                    socket.close();
                }
                SmartLinkListener l = listener;
                if (l == null || Thread.currentThread().isInterrupted()) {
                    return;
                }
                if (linked) {
                    l.onLinked(new LinkedDevice());
                    l.onWaitComplete();
                } else {
                    l.onTimeOut();
                }
            }
        }, "SmartLink");
        runner.start();
    }

    /**
     * Sends the Wi-Fi name and password once, from the SDK's LAN client.
     *
     * @param mode 1 plain, 3 mixed (smartlink3)
     */
    public final void send(int mode, String ssid, String pwd) {
        try {
            ByteBuffer out = ByteBuffer.allocate(116).order(ByteOrder.LITTLE_ENDIAN);
            out.putInt(++sequence).putInt(116).putInt(TYPE).putInt(mode).putInt(answers.getLocalPort())
                    .put(Arrays.copyOf(ssid.getBytes("GBK"), 32)).put(Arrays.copyOf(pwd.getBytes("GBK"), 64));
            InetAddress to = InetAddress.getByName(System.getProperty("standin.gateway.broadcast", "255.255.255.255"));
            AreaNetClient2.getInstance().getUdpServer().enqueue(new SendTask(to, 7800, out.array()));
        } catch (IOException e) {
            DebugLog.debug(this, "not sent: " + e);
        }
    }

    @Override
    public synchronized void stop() {
        if (runner != null) {
            runner.interrupt();
            answers.close();
            runner = null;
        }
    }
}
