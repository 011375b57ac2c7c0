package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the LAN "area machine" smart-home gateway that com.brirolor.areasdk talks to over UDP. It listens on
 * 127.0.0.2 (loopback, but not one of the host's own addresses, which the SDK ignores) and answers the SDK's wire
 * format: every datagram longer than 12 bytes is acknowledged with its first 4 bytes, then answered with a fresh
 * sequence number. Its devices, rooms, scenes, timers, linkages, locks, remotes and keys live in memory, loaded from
 * seed-gateway.json beside this class; the commands change them. Requests must carry MD5(password) and the gateway's
 * number ("cred") as the SDK sends them, or they are refused. A gateway not yet on the network takes the Wi-Fi name
 * and password of the smart-link sender (com.brirolor.areasdk.smartlink.SetupActionBase): with the password of this
 * stand-in's network (WIFI_SETTING) it answers the sender, joins and reports itself to the app's LAN client; with
 * another it never answers.
 *
 * All integers are little-endian; strings are fixed-width GBK fields.
 */
public final class Gateway {

    public static final String HOST = "127.0.0.2";
    /** The port the SDK sends every request to. */
    public static final int PORT = 7800;
    /** The system property that SearchMachineTask reads for its discovery target. */
    public static final String BROADCAST_SETTING = "standin.gateway.broadcast";
    /** The system property that holds the Wi-Fi password of the stand-in's network (default 12345678). */
    public static final String WIFI_SETTING = "standin.gateway.wifi";
    /** How long the gateway takes to join the network before it reports itself. */
    private static final long JOIN_MILLIS = 500;

    private static final int TYPE_PASSWORD = 17, TYPE_ELEC = 20, TYPE_DISCOVERY = 515, TYPE_RELAY = 525,
            TYPE_PASSWORD_CHANGE = 1282, TYPE_BOX = 36865, TYPE_SMART_LINK = 0x534C;
    private static final Charset GBK = Charset.forName("GBK");

    // The gateway's memory, as in the seed file.
    public static final class State {
        public String number, password, name, version, hardCode;
        public int deviceType;
        public List<Device> devices = new ArrayList<>(), pairable = new ArrayList<>();
        public List<Room> rooms = new ArrayList<>();
        public List<Scene> scenes = new ArrayList<>();
        public List<SceneLinkage> sceneLinkages = new ArrayList<>();
        public List<Timer> timers = new ArrayList<>();
        public List<Linkage> linkages = new ArrayList<>();
        public List<Alarm> alarms = new ArrayList<>();
        public List<Lock> locks = new ArrayList<>();
        public List<Remote> remotes = new ArrayList<>();
        public List<Key> keys = new ArrayList<>();
        public List<IrGateway> irGateways = new ArrayList<>();
        /** Two-way bindings: slave device id to its main device id. */
        public Map<Integer, Integer> bindings = new HashMap<>();
        /** Central AC: device id to {unit count, indoor address, start address}. */
        public Map<Integer, int[]> centralAc = new HashMap<>();
        /** Scene panels: device id to scene id. */
        public Map<Integer, Integer> scenePanels = new HashMap<>();
        public boolean pairing;
        transient String passwordMd5;
    }

    public static final class Device { public int id, unit, type, room, status; public String name; }
    public static final class Room { public int id, type; public String name; }
    public static final class Scene { public int id; public String name; }
    public static final class SceneLinkage { public int scene, device, remote, status, time; }
    public static final class Timer { public int id, status, h, m, s, week, scene; public String name; }
    public static final class Linkage { public int id, device, condition, scene; }
    public static final class Alarm { public int device, intoDelay, alarmDelay, type; }
    public static final class Lock {
        public int device, openScene, openEnabled;
        public String alarm;
        public List<LockKey> keys = new ArrayList<>();
        public List<LockPassword> passwords = new ArrayList<>();
    }
    public static final class LockKey { public int id, type; public String label; }
    public static final class LockPassword { public int id, status; public String psw, hours, uses, label; }
    public static final class Remote { public int id, type, room; public String name; }
    public static final class Key { public int id, type, x, y, remote; public String name; public boolean learned; }
    public static final class IrGateway { public String ip, number; public List<Integer> remotes = new ArrayList<>(); }

    public final State state;
    /** Every request datagram received (acks excluded), for tests to look at. */
    public final List<byte[]> received = new ArrayList<>();
    /** When false, requests are taken in but neither acknowledged nor answered (a gateway gone silent). */
    public volatile boolean answering = true;
    /** Where the last request came from (the SDK's socket). */
    public volatile SocketAddress lastClient;

    private final DatagramSocket socket;
    private final Thread thread;
    private int sequence = new Random().nextInt(1 << 20) + 1000;

    private Gateway(State state, int port) throws IOException {
        this.state = state;
        state.passwordMd5 = md5(state.password);
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(HOST), port));
        thread = new Thread(this::serve, "standin-gateway");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts the gateway on 127.0.0.2 at the port (0 picks a free one), with the state of seed-gateway.json. */
    public static Gateway start(int port) throws IOException {
        try (InputStream in = Gateway.class.getResourceAsStream("seed-gateway.json")) {
            State state = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), State.class);
            return new Gateway(state, port);
        }
    }

    /** Points the SDK's discovery broadcast at this gateway (the SDK's unicast goes to the IP the app gives). */
    public Gateway pointAppAt() {
        System.setProperty(BROADCAST_SETTING, HOST);
        return this;
    }

    /** A copy of the requests received so far. */
    public synchronized List<byte[]> requests() {
        return new ArrayList<>(received);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        socket.close();
        System.clearProperty(BROADCAST_SETTING);
    }

    private void serve() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                if (packet.getLength() <= 12) {
                    continue; // the client's acks of our replies
                }
                byte[] data = new byte[packet.getLength()];
                System.arraycopy(buffer, 0, data, 0, data.length);
                synchronized (this) {
                    received.add(data);
                }
                lastClient = packet.getSocketAddress();
                if (!answering || wrongWifi(data)) {
                    continue; // a gateway that cannot join the network with that password never answers
                }
                socket.send(new DatagramPacket(data, 0, 4, packet.getSocketAddress()));
                handle(data, packet.getSocketAddress());
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private synchronized void handle(byte[] data, SocketAddress client) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        switch (in.getInt(8)) {
            case TYPE_DISCOVERY:
                send(client, packet(TYPE_DISCOVERY).putInt(1).putInt(state.deviceType).skip(16)
                        .text(state.name, 32).skip(36).text(state.number, 24));
                break;
            case TYPE_PASSWORD:
                send(client, packet(TYPE_PASSWORD).putInt(state.passwordMd5.equals(text(data, 16, 32)) ? 1 : 0));
                break;
            case TYPE_PASSWORD_CHANGE: {
                boolean ok = credAt(data, 12) && state.passwordMd5.equals(text(data, 28, 32));
                if (ok) {
                    state.passwordMd5 = text(data, 64, 32);
                }
                send(client, packet(TYPE_PASSWORD_CHANGE).skip(8).putInt(ok ? 1 : 0));
                break;
            }
            case TYPE_RELAY: {
                // The request for the infrared gateways travels wrapped; the answer goes back wrapped the same way.
                byte[] inner = new byte[data.length - 20];
                System.arraycopy(data, 20, inner, 0, inner.length);
                Out reply = packet(TYPE_RELAY).put(data, 12, 8).putInt(nextSequence()).putInt(0).putInt(TYPE_BOX)
                        .putInt(58);
                relayedGateways(inner, reply);
                send(client, reply.patch(24, reply.size() - 20));
                break;
            }
            case TYPE_BOX:
                box(in, data, client);
                break;
            case TYPE_ELEC:
                elec(in, data, client);
                break;
            case TYPE_SMART_LINK: {
                // The Wi-Fi name and password: answer the sender at the port it names ([16]), then join and report
                // (0x9001 sub 59): name, machine type, number, hardware code.
                socket.send(new DatagramPacket(data, 0, 4, ((InetSocketAddress) client).getAddress(), in.getInt(16)));
                Out report = packet(TYPE_BOX).putInt(59).text(state.name, 32).putInt(state.deviceType == 8 ? 2 : 1)
                        .text(state.number, 24).put(reversedHex(state.hardCode, 12), 0, 12);
                new Thread(() -> {
                    try {
                        Thread.sleep(JOIN_MILLIS);
                        send(client, report);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, "standin-gateway-join").start();
                break;
            }
            default:
                break;
        }
    }

    // ---- 0x9001 smart-box configuration: [12] MD5, [48] sub-command, arguments from [52]; reply [12] sub + 1 ----

    private void box(ByteBuffer in, byte[] data, SocketAddress client) throws Exception {
        // A firmware chunk carries no MD5: its sub-command 55 stands at [12].
        int sub = in.getInt(12) == 55 ? 55 : in.getInt(48);
        Out out = packet(TYPE_BOX).putInt(sub + 1);
        boolean credless = sub == 49 || sub == 55;
        if (sub != 55 && !state.passwordMd5.equals(text(data, 12, 32))) {
            send(client, out.putInt(-1));
            return;
        }
        if (!credless && !credAt(data, data.length - 8)) {
            send(client, out.putInt(-2));
            return;
        }
        int a = data.length >= 56 ? in.getInt(52) : 0, b = data.length >= 60 ? in.getInt(56) : 0;
        switch (sub) {
            case 0: { // room add / edit / delete, op at [76]
                int op = in.getInt(76);
                Room room = find(state.rooms, a);
                if (op == 0) {
                    room = new Room();
                    room.id = nextId(state.rooms);
                    state.rooms.add(room);
                }
                if (room == null) {
                    out.putInt(1);
                } else if (op == 2) {
                    state.rooms.remove(room);
                    out.putInt(0);
                } else {
                    room.name = text(data, 56, 16);
                    room.type = in.getInt(72);
                    out.putInt(0);
                }
                break;
            }
            case 4: { // device edit / delete, pairing on / off, op at [92]
                int op = in.getInt(92);
                Device device = find(state.devices, a);
                if (op == 0 || op == 3) {
                    state.pairing = op == 0;
                    out.putInt(0);
                } else if (device == null) {
                    out.putInt(1);
                } else if (op == 2) {
                    state.devices.remove(device);
                    out.putInt(0);
                } else {
                    device.name = text(data, 64, 16);
                    device.room = in.getInt(80);
                    out.putInt(0);
                }
                send(client, out);
                if (op == 0 && !state.pairable.isEmpty()) {
                    // A device waiting to be paired joins, and the gateway tells the client.
                    Device joined = state.pairable.remove(0);
                    state.devices.add(joined);
                    send(client, packet(TYPE_BOX).putInt(42).putInt(joined.id).putInt(joined.unit).putInt(joined.type)
                            .text(joined.name, 16).putInt(joined.room));
                }
                return;
            }
            case 8: { // alarm device edit
                Alarm alarm = null;
                for (Alarm x : state.alarms) {
                    if (x.device == a) alarm = x;
                }
                if (alarm == null) {
                    out.putInt(1);
                } else {
                    alarm.intoDelay = b;
                    alarm.alarmDelay = in.getInt(60);
                    alarm.type = in.getInt(64);
                    out.putInt(0);
                }
                break;
            }
            case 10: // alarm device list
                out.putInt(state.alarms.size());
                for (Alarm x : state.alarms) {
                    out.putInt(x.device).putInt(x.intoDelay).putInt(x.alarmDelay).putInt(x.type);
                }
                break;
            case 12: { // infrared key: send (0), learn (2), edit (5)
                Key key = null;
                for (Key k : state.keys) {
                    if (k.id == b && (a != 2 || k.remote == in.getInt(88))) key = k;
                }
                if (a == 0) {
                    out.putInt(key != null && key.learned ? 0 : 1);
                } else if (a == 2) {
                    if (find(state.remotes, in.getInt(88)) == null) {
                        out.putInt(4);
                    } else {
                        if (key == null) {
                            key = new Key();
                            key.id = b;
                            key.remote = in.getInt(88);
                            key.type = in.getInt(76);
                            key.name = text(data, 60, 16);
                            state.keys.add(key);
                        }
                        key.learned = true;
                        out.putInt(2);
                    }
                } else if (a == 5 && key != null) {
                    key.name = text(data, 60, 16);
                    key.type = in.getInt(76);
                    key.x = in.getInt(80);
                    key.y = in.getInt(84);
                    out.putInt(5);
                } else {
                    out.putInt(1);
                }
                break;
            }
            case 14: { // the keys of one remote, in pages of 20
                List<Key> keys = new ArrayList<>();
                for (Key k : state.keys) {
                    if (k.remote == a) keys.add(k);
                }
                int pages = Math.max(1, (keys.size() + 19) / 20);
                for (int page = 1; page <= pages; page++) {
                    List<Key> part = keys.subList((page - 1) * 20, Math.min(keys.size(), page * 20));
                    Out p = packet(TYPE_BOX).putInt(15).putShort(pages).putShort(page).putInt(part.size());
                    for (Key k : part) {
                        p.putInt(k.id).text(k.name, 16).putInt(k.type).putInt(k.x).putInt(k.y).putInt(k.remote).putInt(0);
                    }
                    send(client, p);
                }
                return;
            }
            case 16: { // infrared remote edit (added when new)
                Remote remote = find(state.remotes, b);
                if (remote == null) {
                    remote = new Remote();
                    remote.id = b;
                    state.remotes.add(remote);
                }
                remote.type = in.getInt(60);
                remote.name = text(data, 64, 16);
                out.putInt(2);
                break;
            }
            case 18: { // remote list: 0 all, 1 only those with learned keys
                List<Remote> list = new ArrayList<>();
                for (Remote r : state.remotes) {
                    if (a == 0 || hasLearnedKey(r.id)) list.add(r);
                }
                out.putInt(list.size());
                for (Remote r : list) {
                    out.putInt(r.id).putInt(r.type).text(r.name, 16).putInt(0);
                }
                break;
            }
            case 20: { // timer add / edit / delete
                Timer timer = find(state.timers, b);
                if (a == 0) {
                    timer = new Timer();
                    timer.id = nextId(state.timers);
                    state.timers.add(timer);
                }
                if (timer == null) {
                    out.putInt(a == 1 ? 3 : 5);
                } else if (a == 2) {
                    state.timers.remove(timer);
                    out.putInt(4);
                } else {
                    timer.name = text(data, 60, 36);
                    timer.status = in.getInt(96);
                    timer.h = in.getInt(100);
                    timer.m = in.getInt(104);
                    timer.s = in.getInt(108);
                    timer.week = data[112] & 0xFF;
                    timer.scene = in.getInt(116);
                    out.putInt(a == 0 ? 0 : 2);
                }
                break;
            }
            case 22: // timer list
                out.putInt(state.timers.size());
                for (Timer t : state.timers) {
                    out.putInt(t.id).text(t.name, 36).putInt(t.status).putInt(t.h).putInt(t.m).putInt(t.s)
                            .putInt(t.week).putInt(t.scene);
                }
                break;
            case 24: { // linkage add / edit / delete
                Linkage linkage = find(state.linkages, b);
                if (a == 0) {
                    for (Linkage l : state.linkages) {
                        if (l.device == in.getInt(60) && l.condition == in.getInt(64)) {
                            send(client, out.putInt(5));
                            return;
                        }
                    }
                    linkage = new Linkage();
                    linkage.id = nextId(state.linkages);
                    state.linkages.add(linkage);
                }
                if (linkage == null) {
                    out.putInt(1);
                } else if (a == 2) {
                    state.linkages.remove(linkage);
                    out.putInt(4);
                } else {
                    linkage.device = in.getInt(60);
                    linkage.condition = in.getInt(64);
                    linkage.scene = in.getInt(68);
                    out.putInt(a == 0 ? 0 : 2);
                }
                break;
            }
            case 26: // linkage list
                out.putInt(state.linkages.size());
                for (Linkage l : state.linkages) {
                    out.putInt(l.id).putInt(l.device).putInt(l.condition).putInt(l.scene);
                }
                break;
            case 34: { // scene add / edit / delete
                Scene scene = find(state.scenes, b);
                if (a == 0) {
                    scene = new Scene();
                    scene.id = nextId(state.scenes);
                    state.scenes.add(scene);
                }
                if (scene == null) {
                    out.putInt(a == 1 ? 3 : 5);
                } else if (a == 2) {
                    state.scenes.remove(scene);
                    out.putInt(4);
                } else {
                    scene.name = text(data, 60, 16);
                    out.putInt(a == 0 ? 0 : 2);
                }
                break;
            }
            case 40: // gateway rename
                state.name = text(data, 52, 32);
                out.putInt(0);
                break;
            case 45: // firmware version
                out.text(state.version, 32);
                break;
            case 47: { // learned key ids
                List<Integer> ids = new ArrayList<>();
                for (Key k : state.keys) {
                    if (k.learned) ids.add(k.id);
                }
                out.putInt(ids.size());
                for (int id : ids) {
                    out.putInt(id);
                }
                break;
            }
            case 49: { // scene linkage set: [52] packet count, [54] packet index, [56] scene, [60] n, entries from 64
                int index = in.getShort(54), scene = in.getInt(56), n = in.getInt(60);
                if (index <= 1) {
                    state.sceneLinkages.removeIf(l -> l.scene == scene);
                }
                for (int i = 0; i < n; i++) {
                    SceneLinkage l = new SceneLinkage();
                    l.scene = scene;
                    l.device = in.getInt(64 + 20 * i);
                    l.remote = in.getInt(68 + 20 * i);
                    l.status = in.getInt(72 + 20 * i);
                    l.time = in.getInt(76 + 20 * i);
                    state.sceneLinkages.add(l);
                }
                out.putInt(0);
                break;
            }
            case 51: { // scene linkage list of the scene at [56]
                List<SceneLinkage> list = new ArrayList<>();
                for (SceneLinkage l : state.sceneLinkages) {
                    if (l.scene == b) list.add(l);
                }
                out.putShort(1).putShort(1).putInt(0).putInt(list.size());
                for (SceneLinkage l : list) {
                    out.putInt(l.device).putInt(l.remote).putInt(l.status).putInt(l.time).putInt(0);
                }
                break;
            }
            case 53: { // clear learned keys of remote a (key b, or all when 0)
                if (find(state.remotes, a) == null) {
                    out.putInt(-2);
                } else {
                    for (Key k : state.keys) {
                        if (k.remote == a && (b == 0 || k.id == b)) k.learned = false;
                    }
                    out.putInt(0);
                }
                break;
            }
            case 55: { // firmware chunk: echo total, index and length
                out.putShort(in.getShort(16)).putShort(in.getShort(18)).putShort(in.getShort(20));
                break;
            }
            case 60: { // two-way binding of a (main) with b (partner; 0 unbinds)
                if (state.bindings.containsKey(a)) {
                    out.putInt(2);
                } else if (b != 0 && state.bindings.containsKey(b) && state.bindings.get(b) != a) {
                    out.putInt(3);
                } else {
                    state.bindings.values().removeIf(main -> main == a);
                    if (b != 0) state.bindings.put(b, a);
                    out.putInt(0);
                }
                break;
            }
            case 62: // central AC unit count
                if (find(state.devices, a) == null) {
                    out.putInt(2);
                } else {
                    state.centralAc.computeIfAbsent(a, k -> new int[3])[0] = b;
                    out.putInt(0);
                }
                break;
            case 64: { // central AC address
                int[] ac = state.centralAc.computeIfAbsent(a, k -> new int[3]);
                ac[1] = in.getShort(56);
                ac[2] = in.getShort(58);
                out.putInt(0);
                break;
            }
            case 66: // scene panel: device a runs scene b
                if (find(state.devices, a) == null || find(state.scenes, b) == null) {
                    out.putInt(1);
                } else {
                    state.scenePanels.put(a, b);
                    out.putInt(0);
                }
                break;
            default:
                return;
        }
        send(client, out);
    }

    /** The infrared gateways and their remotes, for the relayed sub-command 57 (cred at [16]). */
    private void relayedGateways(byte[] inner, Out reply) {
        if (inner.length < 24 || ByteBuffer.wrap(inner).order(ByteOrder.LITTLE_ENDIAN).getInt(12) != 57
                || !credAt(inner, 16)) {
            reply.putInt(-2);
            return;
        }
        reply.putInt(state.irGateways.size());
        for (IrGateway g : state.irGateways) {
            reply.text(g.ip, 16).text(g.number, 24).skip(32).putInt(g.remotes.size());
            for (int id : g.remotes) {
                Remote r = find(state.remotes, id);
                reply.putShort(id).text(r == null ? "" : r.name, 32).putInt(r == null ? 0 : r.room);
            }
        }
    }

    // ---- type 20 "ELEC": [12] tag, [16] MD5, [52] code, arguments from [56]; reply [12] tag, [16] reply code ----

    private void elec(ByteBuffer in, byte[] data, SocketAddress client) throws Exception {
        int code = in.getInt(52), tag = in.getInt(12);
        int a = data.length >= 60 ? in.getInt(56) : 0, b = data.length >= 64 ? in.getInt(60) : 0;
        boolean passwordOk = state.passwordMd5.equals(text(data, 16, 32));
        // GETDEVICE and the lock commands end with the cred; control carries the number's first 8 characters.
        boolean hasCred = code == 0 || (code >= 12 && code <= 27);
        boolean credOk = !hasCred || credAt(data, data.length - 8);
        if (code == 4) {
            credOk = state.number.substring(0, 8).equals(new String(data, 72, 8, StandardCharsets.US_ASCII));
        }
        Out out = packet(TYPE_ELEC).putInt(tag);
        switch (code) {
            case 0: { // devices (which 2), rooms (1) or both (0)
                int which = a;
                if (which != 1) {
                    sendPages(client, tag, 1, state.devices, 20, passwordOk && credOk, (p, d) -> p.putInt(d.id)
                            .putInt(d.unit).putInt(d.type).text(d.name, 16).putShort(d.room).putShort(d.status));
                }
                if (which != 2) {
                    sendPages(client, tag, 5, state.rooms, 40, passwordOk && credOk,
                            (p, r) -> p.putInt(r.id).text(r.name, 16));
                }
                return;
            }
            case 8: // scenes
                sendPages(client, tag, 9, state.scenes, 40, passwordOk, (p, s) -> p.putInt(s.id).text(s.name, 16));
                return;
            case 10: { // run a scene: its linked devices take their status
                Scene scene = find(state.scenes, a);
                out.putInt(11).putInt(!passwordOk ? -1 : scene == null ? -2 : 0);
                if (passwordOk && scene != null) {
                    for (SceneLinkage l : state.sceneLinkages) {
                        Device d = l.scene == a ? find(state.devices, l.device) : null;
                        if (d != null) d.status = l.status;
                    }
                }
                break;
            }
            case 4: { // control a device: [56] id, [60] unit, [64] value
                Device d = device(a, b);
                int status = !passwordOk || !credOk ? -3 : d == null ? -1 : in.getInt(64);
                if (d != null && status >= 0) d.status = status;
                out.putInt(3).putInt(a).putInt(b).putInt(status);
                break;
            }
            case 29: { // one device's status
                Device d = device(a, b);
                out.putInt(30).putInt(a).putInt(b).putInt(!passwordOk ? -3 : d == null ? -1 : d.status);
                break;
            }
            case 12: { // lock keys
                Lock lock = lock(a);
                out.putInt(13).putInt(a);
                int n = lock == null || !passwordOk || !credOk ? -1 : lock.keys.size();
                out.putShort(1).putShort(1).putInt(n);
                for (int i = 0; i < n; i++) {
                    LockKey k = lock.keys.get(i);
                    out.putInt(k.id).putInt(k.type).text(k.label, 16);
                }
                break;
            }
            case 14: { // rename a lock key: [60] key id, [64] label
                Lock lock = lock(a);
                LockKey key = null;
                for (LockKey k : lock == null ? new ArrayList<LockKey>() : lock.keys) {
                    if (k.id == b) key = k;
                }
                if (key != null && passwordOk && credOk) key.label = text(data, 64, 16);
                out.putInt(15).putInt(a).putInt(!passwordOk || !credOk ? -1 : key == null ? 1 : 0);
                break;
            }
            case 16: { // lock passwords, all on one page
                Lock lock = lock(a);
                out.putInt(17).putInt(a);
                int n = lock == null || !passwordOk || !credOk ? -1 : lock.passwords.size();
                out.putShort(1).putShort(1).putInt(n);
                for (int i = 0; i < n; i++) {
                    LockPassword p = lock.passwords.get(i);
                    out.putInt(p.id).text(p.psw, 6).text(p.hours, 3).text(p.uses, 1).text(p.label, 16)
                            .putShort(p.status);
                }
                break;
            }
            case 18: { // add a temporary password: [60] psw(6), [66] hours(3), [69] uses(1), [70] label(16)
                Lock lock = lock(a);
                int result = !passwordOk || !credOk || lock == null ? -1 : lock.passwords.size() >= 10 ? 1 : 0;
                if (result == 0) {
                    LockPassword p = new LockPassword();
                    p.id = 1;
                    for (LockPassword x : lock.passwords) p.id = Math.max(p.id, x.id + 1);
                    p.psw = text(data, 60, 6);
                    p.hours = text(data, 66, 3);
                    p.uses = text(data, 69, 1);
                    p.label = text(data, 70, 16);
                    lock.passwords.add(p);
                }
                out.putInt(19).putInt(a).putInt(result);
                break;
            }
            case 20: { // delete a password: [60] its id
                Lock lock = lock(a);
                boolean removed = lock != null && passwordOk && credOk && lock.passwords.removeIf(p -> p.id == b);
                out.putInt(21).putInt(a).putInt(!passwordOk || !credOk ? -1 : removed ? 0 : 1);
                break;
            }
            case 25: { // lock alarm linkage: four '0'/'1' bytes at [60]
                Lock lock = lock(a);
                if (lock != null && passwordOk && credOk) lock.alarm = new String(data, 60, 4, StandardCharsets.US_ASCII);
                out.putInt(26).putInt(a).putInt(!passwordOk || !credOk ? -1 : lock == null ? 1 : 0);
                break;
            }
            case 27: { // lock opening runs a scene: [60] scene, [64] short enabled
                Lock lock = lock(a);
                if (lock != null && passwordOk && credOk) {
                    lock.openScene = b;
                    lock.openEnabled = in.getShort(64);
                }
                out.putInt(28).putInt(a).putInt(!passwordOk || !credOk ? -1 : lock == null ? 1 : 0);
                break;
            }
            default:
                return;
        }
        send(client, out);
    }

    private interface Record<T> {
        void write(Out out, T item);
    }

    /** A list in pages: [20] short page count, [22] short page index (from 1), [24] n, records from 28. */
    private <T> void sendPages(SocketAddress client, int tag, int code, List<T> items, int perPage, boolean allowed,
                               Record<T> record) throws IOException {
        int pages = Math.max(1, (items.size() + perPage - 1) / perPage);
        for (int page = 1; page <= pages; page++) {
            Out out = packet(TYPE_ELEC).putInt(tag).putInt(code).putShort(pages).putShort(page);
            if (!allowed) {
                send(client, out.putInt(-1));
                return;
            }
            List<T> part = items.subList((page - 1) * perPage, Math.min(items.size(), page * perPage));
            out.putInt(part.size());
            for (T item : part) {
                record.write(out, item);
            }
            send(client, out);
        }
    }

    // ---- state helpers ----

    private static <T> T find(List<T> list, int id) {
        for (T item : list) {
            if (idOf(item) == id) return item;
        }
        return null;
    }

    private static <T> int nextId(List<T> list) {
        int max = 0;
        for (T item : list) {
            max = Math.max(max, idOf(item));
        }
        return max + 1;
    }

    private static int idOf(Object item) {
        try {
            return item.getClass().getField("id").getInt(item);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Device device(int id, int unit) {
        for (Device d : state.devices) {
            if (d.id == id && d.unit == unit) return d;
        }
        return null;
    }

    private Lock lock(int device) {
        for (Lock l : state.locks) {
            if (l.device == device) return l;
        }
        return null;
    }

    private boolean hasLearnedKey(int remote) {
        for (Key k : state.keys) {
            if (k.remote == remote && k.learned) return true;
        }
        return false;
    }

    // ---- wire helpers ----

    /** True when the 8 bytes at the offset are the gateway's number as the SDK sends it (hex pairs, last pair first). */
    private boolean credAt(byte[] data, int offset) {
        if (offset < 0 || offset + 8 > data.length) return false;
        byte[] expected = reversedHex(state.number, 8);
        for (int i = 0; i < 8; i++) {
            if (data[offset + i] != expected[i]) return false;
        }
        return true;
    }

    /** A hex string in `size` bytes as the SDK reads it: pairs of digits, last pair first. */
    private static byte[] reversedHex(String value, int size) {
        String hex = value.length() % 2 == 0 ? value : value + "0";
        byte[] bytes = new byte[size];
        for (int i = 0; i < hex.length() / 2; i++) {
            bytes[hex.length() / 2 - 1 - i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** A smart-link datagram whose Wi-Fi password ([52]) is not the one of the stand-in's network. */
    private static boolean wrongWifi(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(8) == TYPE_SMART_LINK
                && !System.getProperty(WIFI_SETTING, "12345678").equals(text(data, 52, 64));
    }

    private static String text(byte[] data, int offset, int length) {
        int end = offset;
        while (end < offset + length && end < data.length && data[end] != 0) end++;
        return new String(data, offset, end - offset, GBK).trim();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private int nextSequence() {
        return ++sequence;
    }

    /** A reply with a fresh sequence number and the packet type; the length is filled in when sent. */
    private Out packet(int type) {
        return new Out().putInt(nextSequence()).putInt(0).putInt(type);
    }

    private void send(SocketAddress client, Out out) throws IOException {
        byte[] bytes = out.patch(4, out.size()).bytes();
        socket.send(new DatagramPacket(bytes, bytes.length, client));
    }

    /** A little-endian packet being written. */
    private static final class Out {
        private final ByteBuffer buffer = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);

        Out putInt(int value) { buffer.putInt(value); return this; }
        Out putShort(int value) { buffer.putShort((short) value); return this; }
        Out skip(int count) { buffer.position(buffer.position() + count); return this; }
        Out put(byte[] data, int offset, int length) { buffer.put(data, offset, length); return this; }
        Out patch(int offset, int value) { buffer.putInt(offset, value); return this; }
        int size() { return buffer.position(); }

        /** A fixed-width GBK field, NUL-padded. */
        Out text(String value, int width) {
            byte[] bytes = value == null ? new byte[0] : value.getBytes(GBK);
            buffer.put(bytes, 0, Math.min(width, bytes.length));
            return skip(width - Math.min(width, bytes.length));
        }

        byte[] bytes() {
            byte[] out = new byte[buffer.position()];
            System.arraycopy(buffer.array(), 0, out, 0, out.length);
            return out;
        }
    }

    /** Runs the gateway alone: java standin.Gateway [port]. */
    public static void main(String[] args) throws Exception {
        Gateway gateway = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stand-in gateway on " + HOST + ":" + gateway.port());
        gateway.thread.join();
    }
}
