/*
 * Stand-in: the smart-link sender (the code that encodes the Wi-Fi name and password and puts
 * them on the air for a gateway that is not yet on the network) is not in this tree, and no
 * guess of it is written here. This class keeps only the run's life cycle: start() runs the
 * actions that buildActions returns (they send nothing), waits WAIT_MILLIS, then reports a
 * time-out to the listener, unless stop() came first. A gateway that joins the network by other
 * means still reports through the UDP client (SmartLinkManager listens for it).
 */
package com.brirolor.areasdk.smartlink;

import android.content.Context;

/**
 * 一键配网发送端的基类：子类通过buildActions给出发送任务
 */
public abstract class SetupActionBase implements SmartLinkConnector {

    /**
     * How long a run waits for the gateway before it reports a time-out; this stand-in's own
     * value.
     */
    static final long WAIT_MILLIS = 30 * 1000;

    protected Context context;

    /**
     * Settings of the sender, handed to its tasks; the sender is not in this tree, so none are
     * set.
     */
    protected Object config;

    private SmartLinkListener listener;

    private Thread runner;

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
        runner = new Thread(new Runnable() {
            @Override
            public void run() {
                for (Runnable action : actions) {
                    action.run();
                }
                try {
                    Thread.sleep(WAIT_MILLIS);
                } catch (InterruptedException e) {
                    // stop() ends the run without a report
                    return;
                }
                SmartLinkListener l = listener;
                if (l != null) {
                    l.onTimeOut();
                }
            }
        }, "SmartLink");
        runner.start();
    }

    @Override
    public synchronized void stop() {
        if (runner != null) {
            runner.interrupt();
            runner = null;
        }
    }
}
