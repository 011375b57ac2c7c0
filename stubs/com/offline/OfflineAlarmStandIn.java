// Part of the offline alarm push stand-in (no registry serves the SDK): the way for a test, or the
// start command, to deliver a camera's alarm push to the app as the SDK would.
package com.offline;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OfflineAlarmStandIn {

    private static final List<OfflineAlarmService> receivers = new CopyOnWriteArrayList<>();

    private OfflineAlarmStandIn() {
    }

    /**
     * Delivers {@code msg} to every service that started push; returns how many got it (0 when
     * none runs).
     */
    public static int push(String msg) {
        int n = 0;
        for (OfflineAlarmService s : receivers) {
            s.deliver(msg);
            n++;
        }
        return n;
    }

    static void register(OfflineAlarmService service) {
        if (!receivers.contains(service)) {
            receivers.add(service);
        }
    }

    static void unregister(OfflineAlarmService service) {
        receivers.remove(service);
    }
}
