/*
 * Drives each group of gateway jobs through the static AreaNetClient calls against a Gateway
 * object listening on Gateway.HOST, checking both the callback results and the gateway's own
 * recorded state; the last two tests check resending, acknowledgement and dropping of repeats. The
 * gateway is started once for the class, so its state carries over between tests, while the client
 * is initialised, started and stopped around each test. Callbacks are dynamic proxies made by
 * Result, which records onSuccess arguments, onFail codes and onProgress counts; ok, first and
 * fails wait up to five seconds for an outcome.
 */
package com.brirolor.areasdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.DeviceLinkage;
import com.brirolor.areasdk.sdk.bean.DoorLockKey;
import com.brirolor.areasdk.sdk.bean.DoorLockPassword;
import com.brirolor.areasdk.sdk.bean.EnvironmentLinkage;
import com.brirolor.areasdk.sdk.bean.InfraredGateway;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.bean.Machine;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.bean.SceneLinkage;
import com.brirolor.areasdk.sdk.bean.TimedTask;
import com.brirolor.areasdk.sdk.callback.*;
import com.welmelor.app.AppTestBase;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import standin.Gateway;

/**
 * Each job group of the LAN gateway SDK through its facade against the stand-in gateway on 127.0.0.2, then the
 * transport rules the jobs rest on.
 */
public class AreaNetClientTest extends AppTestBase {

    /**
     * IP, NUM and PWD go with almost every job; PWD must match the gateway's password, which
     * passwordIsCheckedAndChanged puts back when it finishes.
     */
    private static final String IP = Gateway.HOST, NUM = "0123456789ABCDEF", PWD = "123456";
    /**
     * One gateway serves the whole class, so changes a test makes to its state are seen by every
     * test that runs after it.
     */
    private static Gateway gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        // The SDK sends to port 7800 only; a client that an earlier test's login left bound to local port 7800 is stopped.
        if (AreaNetClient.checkStart()) {
            try {
                AreaNetClient.stop();
            } catch (RuntimeException staleReceiver) {
                // its socket is closed before the receiver is unregistered
            }
        }
        // Started once before any test; stopGateway stops it after all of them.
        gateway = Gateway.start(Gateway.PORT).pointAppAt();
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    @Before
    public void startClient() throws Exception {
        // Each test gets a freshly initialised and started client, and stopClient stops it
        // afterwards, so no client stays running into the next test.
        AreaNetClient.init(RuntimeEnvironment.getApplication(), 0, 2000L);
        AreaNetClient.start();
    }

    @After
    public void stopClient() {
        AreaNetClient.stop();
    }

    @Test
    public void searchFindsTheGateway() throws Exception {
        // Exactly one gateway answers the search, and its number, address and name must match the
        // gateway's own.
        List<Machine> machines = first(SearchMachineCallBack.class, cb -> AreaNetClient.searchMachine(500, cb));
        assertEquals(1, machines.size());
        assertEquals(NUM, machines.get(0).getNum());
        assertEquals(IP, machines.get(0).getIp());
        assertEquals(gateway.state.name, machines.get(0).getName());
    }

    @Test
    public void passwordIsCheckedAndChanged() throws Exception {
        // The right password is accepted; a wrong one is refused by the password check, by an
        // ordinary job and by the configuration change itself.
        ok(CheckPasswordCallBack.class, cb -> AreaNetClient.checkPassword(IP, NUM, PWD, cb));
        fails(CheckPasswordCallBack.class, cb -> AreaNetClient.checkPassword(IP, NUM, "654321", cb));
        fails(SearchDeviceListCallBack.class, cb -> AreaNetClient.searchDevice(IP, NUM, "654321", cb));
        fails(MachineConfigCallBack.class, cb -> AreaNetClient.machineConfig(IP, NUM, "654321", "888888", 7800, cb));

        // The password is changed from PWD to 888888, keeping port 7800.
        ok(MachineConfigCallBack.class, cb -> AreaNetClient.machineConfig(IP, NUM, PWD, "888888", 7800, cb));
        try {
            // After the change the new password works and the old one is refused.
            ok(CheckPasswordCallBack.class, cb -> AreaNetClient.checkPassword(IP, NUM, "888888", cb));
            fails(CheckPasswordCallBack.class, cb -> AreaNetClient.checkPassword(IP, NUM, PWD, cb));
        } finally {
            // Restoring PWD in finally keeps the other tests, which all send PWD, working even
            // when an assertion above fails.
            ok(MachineConfigCallBack.class, cb -> AreaNetClient.machineConfig(IP, NUM, "888888", PWD, 7800, cb));
        }
    }

    @Test
    public void renameAndVersion() throws Exception {
        ok(EditMachineNameCallBack.class, cb -> AreaNetClient.editMachineName(IP, NUM, PWD, "书房主机", cb));
        // The rename is checked on the gateway's own state, not only through the callback.
        assertEquals("书房主机", gateway.state.name);
        // getVersion hands over the version as its first onSuccess argument.
        assertEquals(gateway.state.version, first(GetVersionCallBack.class, cb -> AreaNetClient.getVersion(IP, NUM, PWD, cb)));
    }

    @Test
    public void firmwareIsSentChunkByChunkWithItsProgress() throws Exception {
        byte[] image = new byte[1300];
        // A fixed seed makes the image identical on every run.
        new java.util.Random(7).nextBytes(image);
        java.io.File file = java.io.File.createTempFile("firmware", ".bin");
        file.deleteOnExit();
        java.nio.file.Files.write(file.toPath(), image);
        // Requests the gateway had already recorded are skipped, so only this upload's chunks are
        // read below.
        int before = gateway.requests().size();
        Result result = new Result();
        AreaNetClient.updateVersion(IP, file, result.of(UpdateVersionCallBack.class));
        result.success();
        // The last onProgress call reported all 1300 bytes.
        assertEquals(1300, result.progress);
        // the gateway took three chunks of 512, 512 and 276 bytes, in order
        java.io.ByteArrayOutputStream received = new java.io.ByteArrayOutputStream();
        // Each recorded chunk has the short 3 at offset 16 and its data length in the short at
        // offset 20, with the data starting at 22; 1300 bytes give chunks of 512, 512 and 276.
        for (byte[] chunk : gateway.requests().subList(before, gateway.requests().size())) {
            ByteBuffer in = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals(3, in.getShort(16));
            received.write(chunk, 22, in.getShort(20));
        }
        // Joined in arrival order, the chunk data must equal the file, which checks order and
        // completeness and that no chunk was repeated.
        org.junit.Assert.assertArrayEquals(image, received.toByteArray());
    }

    @Test
    public void pairingModeReportsTheAddedDevice() throws Exception {
        Result added = new Result();
        // The listener is registered before pairing starts so the gateway's report of the new
        // device cannot be missed.
        AreaNetClient.startListenAddDevice(added.of(AddDeviceCallBack.class));
        try {
            ok(ToAddDeviceStatusCallBack.class, cb -> AreaNetClient.toAddDeviceStatus(IP, NUM, PWD, cb));
            // success waits up to five seconds for the device report and returns its arguments.
            Device device = (Device) added.success()[0];
            assertEquals("新开关", device.getName());
            ok(ToQuitAddDeviceStatusCallBack.class, cb -> AreaNetClient.toQuitAddDeviceStatus(IP, NUM, PWD, cb));
            // Leaving pairing mode clears the gateway's pairing flag.
            assertTrue(!gateway.state.pairing);
        } finally {
            // The add-device listener is removed even on failure so it cannot catch reports meant
            // for a later test.
            AreaNetClient.stopListenAddDevice();
        }
    }

    @Test
    public void devicesAndRooms() throws Exception {
        // Both lists arrive in one callback, devices first and rooms second, each as long as the
        // gateway's own list.
        Object[] both = ok(SearchDeviceAndRoomListCallBack.class, cb -> AreaNetClient.searchDeviceAndRoom(IP, NUM, PWD, cb));
        assertEquals(gateway.state.devices.size(), ((List<?>) both[0]).size());
        assertEquals(gateway.state.rooms.size(), ((List<?>) both[1]).size());

        Room room = new Room();
        room.setRoomName("书房");
        ok(AddRoomCallBack.class, cb -> AreaNetClient.addRoom(IP, NUM, PWD, room, cb));
        List<Room> rooms = first(SearchRoomCallBack.class, cb -> AreaNetClient.searchRoom(IP, NUM, PWD, cb));
        // A new room is appended, so it is the last one the search returns.
        Room study = rooms.get(rooms.size() - 1);
        assertEquals("书房", study.getRoomName());
        study.setRoomName("茶室");
        ok(EditRoomCallBack.class, cb -> AreaNetClient.editRoom(IP, NUM, PWD, study, cb));
        // The search result and the gateway's room list share their order, so the same index finds
        // the edited room.
        assertEquals("茶室", gateway.state.rooms.get(rooms.size() - 1).name);

        List<Device> devices = first(SearchDeviceListCallBack.class, cb -> AreaNetClient.searchDevice(IP, NUM, PWD, cb));
        Device lamp = devices.get(0);
        lamp.setName("吊灯");
        // Moving the lamp into the new room is checked through the room id stored on the gateway.
        lamp.setRoomID((short) study.getRoomID());
        ok(EditDeviceCallBack.class, cb -> AreaNetClient.editDevice(IP, NUM, PWD, lamp, cb));
        assertEquals("吊灯", gateway.state.devices.get(0).name);
        assertEquals(study.getRoomID(), gateway.state.devices.get(0).room);

        // The room is removed first; the device removed next is the one with id 5, and get throws
        // if the gateway has none.
        ok(DeleteRoomCallBack.class, cb -> AreaNetClient.deleteRoom(IP, NUM, PWD, study.getRoomID(), cb));
        Device socket = devices.stream().filter(d -> d.getDevID() == 5).findFirst().get();
        ok(DeleteDeviceCallBack.class, cb -> AreaNetClient.deleteDevice(IP, NUM, PWD, socket, cb));
        // Each count ends one below what the searches returned before the deletions.
        assertEquals(devices.size() - 1, gateway.state.devices.size());
        assertEquals(rooms.size() - 1, gateway.state.rooms.size());
    }

    @Test
    public void controlAndStatus() throws Exception {
        // Controlling device 2 reports its new status 1 as the first onSuccess argument, and the
        // gateway's second device entry holds it.
        assertEquals(1, (int) (Integer) first(ControlDeviceCallBack.class,
                cb -> AreaNetClient.controlDevice(IP, NUM, PWD, 2, 1, 1, cb)));
        assertEquals(1, gateway.state.devices.get(1).status);
        assertEquals(1, (int) (Integer) first(SearchSingleDeviceStatusCallBack.class,
                cb -> AreaNetClient.searchSingleDeviceStatus(IP, NUM, PWD, 2, 1, cb)));
        // Control of device 99, which the gateway does not have, must fail.
        fails(ControlDeviceCallBack.class, cb -> AreaNetClient.controlDevice(IP, NUM, PWD, 99, 1, 1, cb));
    }

    @Test
    public void scenes() throws Exception {
        // The scene count before the test tells where the new scene lands and what the count must
        // return to.
        int before = gateway.state.scenes.size();
        Scene scene = new Scene();
        scene.setName("观影");
        ok(AddSceneCallBack.class, cb -> AreaNetClient.addScene(IP, NUM, PWD, scene, cb));
        List<Scene> scenes = first(SearchSceneCallBack.class, cb -> AreaNetClient.searchScene(IP, NUM, PWD, cb));
        // The added scene is found at index before, just after the scenes already there.
        Scene added = scenes.get(before);
        assertEquals("观影", added.getName());
        added.setName("影院");
        ok(EditSceneCallBack.class, cb -> AreaNetClient.editScene(IP, NUM, PWD, added, cb));
        assertEquals("影院", gateway.state.scenes.get(before).name);
        ok(DeleteSceneCallBack.class, cb -> AreaNetClient.deleteScene(IP, NUM, PWD, added.getSceneID(), cb));
        assertEquals(before, gateway.state.scenes.size());
        // Once deleted, the scene cannot be run; controlScene sends no device number.
        fails(ControlSceneCallBack.class, cb -> AreaNetClient.controlScene(IP, PWD, added.getSceneID(), cb));
    }

    @Test
    public void scenePanelsAndSceneLinkages() throws Exception {
        // Panel 4 is bound to scene 2, as the gateway's panel map then shows.
        ok(EditScenePanelCallBack.class, cb -> AreaNetClient.editScenePanel(IP, NUM, PWD, 4, 2, cb));
        assertEquals(2, (int) gateway.state.scenePanels.get(4));

        SceneLinkage link = new SceneLinkage();
        link.setSceneID(2);
        link.setDeviceID(2);
        link.setStatus(5);
        // Scene 2 is given one linkage that sets device 2 to status 5.
        ok(SetSceneLinkageCallBack.class, cb -> AreaNetClient.setSceneLinkage(IP, PWD, 2, Collections.singletonList(link), cb));
        List<SceneLinkage> links = first(SearchSceneLinkageCallBack.class, cb -> AreaNetClient.searchSceneLinkage(IP, NUM, PWD, 2, cb));
        assertEquals(1, links.size());
        assertEquals(2, links.get(0).getDeviceID());
        // Running the scene gives its devices their status.
        ok(ControlSceneCallBack.class, cb -> AreaNetClient.controlScene(IP, PWD, 2, cb));
        // Running scene 2 applies that status, so the gateway's second device entry now holds 5.
        assertEquals(5, gateway.state.devices.get(1).status);
    }

    @Test
    public void timers() throws Exception {
        TimedTask task = new TimedTask();
        task.setTaskName("午休");
        task.setStatus(1);
        task.setH(13);
        task.setM(0);
        task.setS(0);
        task.setCyclic("1111100");
        task.setSceneID(2);
        // The task is read back by searching rather than through the add callback.
        ok(AddTimedTaskCallBack.class, cb -> AreaNetClient.addTimedTask(IP, NUM, PWD, task, cb));
        List<TimedTask> tasks = first(SearchTimedTaskCallBack.class, cb -> AreaNetClient.searchTimedTask(IP, NUM, PWD, cb));
        // New tasks are appended at the end of the search result.
        TimedTask added = tasks.get(tasks.size() - 1);
        assertEquals("午休", added.getTaskName());
        assertEquals(13, added.getH());
        assertEquals("1111100", added.getCyclic());
        added.setH(14);
        ok(EditTimedTaskCallBack.class, cb -> AreaNetClient.editTimedTask(IP, NUM, PWD, added, cb));
        // The gateway's timer list shares the search order, so the edited hour shows at the same
        // index.
        assertEquals(14, gateway.state.timers.get(tasks.size() - 1).h);
        ok(DeleteTimedTaskCallBack.class, cb -> AreaNetClient.deleteTimedTask(IP, NUM, PWD, added.getTaskId(), cb));
        assertEquals(tasks.size() - 1, gateway.state.timers.size());
    }

    @Test
    public void deviceAndEnvironmentLinkages() throws Exception {
        DeviceLinkage linkage = new DeviceLinkage();
        linkage.setDevID(1);
        linkage.setDevStatus(1);
        linkage.setSceneID(1);
        // A device linkage from device 1 in status 1 to scene 1 is added, then read back as the
        // last one listed.
        ok(AddDeviceLinkageCallBack.class, cb -> AreaNetClient.addDeviceLinkage(IP, NUM, PWD, linkage, cb));
        List<DeviceLinkage> linkages = first(SearchDeviceLinkageCallBack.class, cb -> AreaNetClient.searchDeviceLinkage(IP, NUM, PWD, cb));
        DeviceLinkage added = linkages.get(linkages.size() - 1);
        assertEquals(1, added.getDevID());
        added.setSceneID(2);
        // The scene change is only sent; the gateway state is not checked for it.
        ok(EditDeviceLinkageCallBack.class, cb -> AreaNetClient.editDeviceLinkage(IP, NUM, PWD, added, cb));
        ok(DeleteDeviceLinkageCallBack.class, cb -> AreaNetClient.deleteDeviceLinkage(IP, NUM, PWD, added.getLinkageID(), cb));

        List<EnvironmentLinkage> env = first(SearchEnvironmentLinkageCallBack.class, cb -> AreaNetClient.searchEnvironmentLinkage(IP, NUM, PWD, cb));
        EnvironmentLinkage hot = env.get(0);
        // The gateway's first environment linkage starts with the value 30.
        assertEquals(30, hot.getPropertyValue());
        hot.setPropertyValue(28);
        ok(EditEnvironmentLinkageCallBack.class, cb -> AreaNetClient.editEnvironmentLinkage(IP, NUM, PWD, hot, cb));
        // The gateway keeps the property value in the bits above 16 of its condition word, so 28
        // comes back by shifting right by 16.
        assertEquals(28, gateway.state.linkages.get(0).condition >> 16);
        EnvironmentLinkage cold = new EnvironmentLinkage();
        cold.setDevID(4);
        cold.setPropertyName(1);
        cold.setOperator(2);
        cold.setPropertyValue(10);
        cold.setSceneID(1);
        ok(AddEnvironmentLinkageCallBack.class, cb -> AreaNetClient.addEnvironmentLinkage(IP, NUM, PWD, cold, cb));
        // The new linkage's id is taken from the last entry of the gateway's list.
        int id = gateway.state.linkages.get(gateway.state.linkages.size() - 1).id;
        ok(DeleteEnvironmentLinkageCallBack.class, cb -> AreaNetClient.deleteEnvironmentLinkage(IP, NUM, PWD, id, cb));
        // Only the first linkage, edited above, remains.
        assertEquals(1, gateway.state.linkages.size());
    }

    @Test
    public void alarmDevices() throws Exception {
        List<AlarmDevice> alarms = first(SearchAlarmDeviceCallBack.class, cb -> AreaNetClient.searchAlarmDevice(IP, NUM, PWD, cb));
        AlarmDevice alarm = alarms.get(0);
        // The first alarm device starts with an entry delay of 30, which the edit raises to 60 on
        // the gateway.
        assertEquals(30, alarm.getIntoDelay());
        alarm.setIntoDelay(60);
        ok(EditAlarmDeviceCallBack.class, cb -> AreaNetClient.editAlarmDevice(IP, NUM, PWD, alarm, cb));
        assertEquals(60, gateway.state.alarms.get(0).intoDelay);
    }

    @Test
    public void doorLockKeysAndPasswords() throws Exception {
        // Lock 3 starts with two keys; key 2 is then relabelled, which the gateway stores on its
        // second key entry.
        List<DoorLockKey> keys = first(SearchDoorLockKeysCallBack.class, cb -> AreaNetClient.searchDoorLockKeys(IP, NUM, PWD, 3, cb));
        assertEquals(2, keys.size());
        ok(EditDoorLockKeyCallBack.class, cb -> AreaNetClient.editDoorLockKey(IP, NUM, PWD, 3, 2, "门卡", cb));
        assertEquals("门卡", gateway.state.locks.get(0).keys.get(1).label);

        DoorLockPassword temp = new DoorLockPassword();
        temp.setPsw("445566");
        temp.setPswHour(2);
        temp.setPswNum(3);
        temp.setPswData("保洁");
        // A temporary password with its hour count, use count and note is added through the
        // door-lock key callback type.
        ok(AddDoorLockKeyCallBack.class, cb -> AreaNetClient.addDoorLockPassword(IP, NUM, PWD, 3, temp, cb));
        gateway.state.locks.get(0).passwords.get(0).hours = ""; // set on the lock without a time limit
        List<DoorLockPassword> passwords = first(SearchDoorLockPasswordsCallBack.class, cb -> AreaNetClient.searchDoorLockPasswords(IP, NUM, PWD, 3, cb));
        // The search lists the existing password and the new one, the new one second.
        assertEquals(2, passwords.size());
        assertEquals("445566", passwords.get(1).getPsw());
        // Deleting by the id from the search leaves the lock one password.
        ok(DeleteDoorLockPasswordCallBack.class, cb -> AreaNetClient.deleteDoorLockPassword(IP, NUM, PWD, 3, passwords.get(1).getPswID(), cb));
        assertEquals(1, gateway.state.locks.get(0).passwords.size());

        // The four flags are stored on the gateway as one digit each in order, so true, false,
        // true, false gives 1010.
        ok(DoorLockAlarmLinkageCallBack.class, cb -> AreaNetClient.setDoorLockAlarmLinkage(IP, NUM, PWD, 3, true, false, true, false, cb));
        assertEquals("1010", gateway.state.locks.get(0).alarm);
        // Enabling the open linkage with scene 1 stores scene 1 on the lock.
        ok(DoorLockOpenLinkageCallBack.class, cb -> AreaNetClient.setDoorLockOpenLinkage(IP, NUM, PWD, 3, true, 1, cb));
        assertEquals(1, gateway.state.locks.get(0).openScene);
    }

    @Test
    public void infraredRemotesAndKeys() throws Exception {
        List<Remote> all = first(SearchInfraredCallBack.class, cb -> AreaNetClient.searchAllInfrared(IP, NUM, PWD, cb));
        List<Remote> learned = first(SearchInfraredCallBack.class, cb -> AreaNetClient.searchLearnedInfrared(IP, NUM, PWD, cb));
        // The gateway has two remotes, only one of which has learned keys.
        assertEquals(2, all.size());
        assertEquals(1, learned.size());
        Remote remote = new Remote();
        remote.setRemoteID(2);
        remote.setDevType(1);
        remote.setName("挂机遥控");
        // Remote 2 is renamed, which the gateway stores on its second remote.
        ok(EditInfraredCallBack.class, cb -> AreaNetClient.editInfrared(IP, NUM, PWD, remote, cb));
        assertEquals("挂机遥控", gateway.state.remotes.get(1).name);

        // Remote 1 has two keys; the second is renamed.
        List<InfraredKey> keys = first(SearchInfraredKeyCallBack.class, cb -> AreaNetClient.searchInfraredKeyByRemoteID(IP, NUM, PWD, 1, cb));
        assertEquals(2, keys.size());
        InfraredKey volume = keys.get(1);
        volume.setKeyName("音量加");
        ok(EditKeyCallBack.class, cb -> AreaNetClient.editInfraredKey(IP, NUM, PWD, volume, cb));
        assertEquals("音量加", gateway.state.keys.get(1).name);
        // Key 2 of remote 1 is learned and then sent.
        ok(LearnKeyCallBack.class, cb -> AreaNetClient.learnInfraredKey(IP, NUM, PWD, 1, 2, cb));
        ok(SendKeyCallBack.class, cb -> AreaNetClient.sendInfraredKey(IP, NUM, PWD, 2, cb));
        // Two key ids are now learned; clearing remote 1 removes both, so both belonged to remote
        // 1.
        List<Integer> ids = first(SearchLearnedKeyCallBack.class, cb -> AreaNetClient.searchLearnedKey(IP, NUM, PWD, cb));
        assertEquals(2, ids.size());
        ok(ClearKeyCallBack.class, cb -> AreaNetClient.clearLearnedKeyByRemoteID(IP, NUM, PWD, 1, cb));
        ids = first(SearchLearnedKeyCallBack.class, cb -> AreaNetClient.searchLearnedKey(IP, NUM, PWD, cb));
        assertEquals(0, ids.size());

        List<InfraredGateway> gateways = first(SearchInfraredGatewayCallBack.class, cb -> AreaNetClient.searchInfraredGateway(IP, NUM, PWD, cb));
        // One infrared gateway is reported, carrying both remotes.
        assertEquals(1, gateways.size());
        assertEquals(2, gateways.get(0).getRemoteList().size());
    }

    @Test
    public void centralAirAndTwoWayBinding() throws Exception {
        // Central air unit 2 is given count 4 and address 3, which the gateway keeps as the first
        // two values of its entry.
        ok(SetCenterAirCountCallBack.class, cb -> AreaNetClient.setCenterAirCount(IP, NUM, PWD, 2, 4, cb));
        ok(SetCenterAirAddressCallBack.class, cb -> AreaNetClient.setCenterAirAddress(IP, NUM, PWD, 2, (short) 3, (short) 1, cb));
        assertEquals(4, gateway.state.centralAc.get(2)[0]);
        assertEquals(3, gateway.state.centralAc.get(2)[1]);
        // Binding device 1 to device 2 is recorded under key 2; the reverse binding is then
        // refused.
        ok(DoubleSetCallBack.class, cb -> AreaNetClient.doubleSet(IP, NUM, PWD, 1, 2, cb));
        assertEquals(1, (int) gateway.state.bindings.get(2));
        fails(DoubleSetCallBack.class, cb -> AreaNetClient.doubleSet(IP, NUM, PWD, 2, 1, cb));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void acknowledgedRequestsAreSentOnceAndSilentOnesResentThenTimedOut() throws Exception {
        // Counting from here isolates the requests this test sends.
        int before = gateway.requests().size();
        ok(GetVersionCallBack.class, cb -> AreaNetClient.getVersion(IP, NUM, PWD, cb));
        // The pause leaves time for a resend, so exactly one recorded request shows an answered
        // job is sent once.
        Thread.sleep(1200);
        assertEquals(1, gateway.requests().size() - before);

        // The gateway stops answering; finally turns answers back on for the tests after this one.
        gateway.answering = false;
        try {
            long start = System.currentTimeMillis();
            fails(GetVersionCallBack.class, cb -> AreaNetClient.getVersion(IP, NUM, PWD, cb));
            // The failure must not arrive sooner than 1800 ms after the call.
            assertTrue(System.currentTimeMillis() - start >= 1800);
            // Skipping the answered request leaves only the sends of the unanswered job.
            List<byte[]> sent = gateway.requests().subList(before + 1, gateway.requests().size());
            // Three sends carrying the same sequence show they are repeats of one request, not new
            // requests.
            assertEquals(3, sent.size());
            for (byte[] copy : sent) {
                assertEquals(sequence(sent.get(0)), sequence(copy));
            }
        } finally {
            gateway.answering = true;
        }
    }

    @Test
    public void datagramsAreAcknowledgedAndRepeatsDropped() throws Exception {
        // A job is run first so the gateway has heard from the client before its lastClient
        // address is used below.
        ok(CheckPasswordCallBack.class, cb -> AreaNetClient.checkPassword(IP, NUM, PWD, cb));
        Result added = new Result();
        AreaNetClient.startListenAddDevice(added.of(AddDeviceCallBack.class));
        // The sender is bound to the gateway's address on any free port.
        try (DatagramSocket other = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(IP), 0))) {
            other.setSoTimeout(2000);
            // A 60-byte little-endian report: sequence 424242, length 60, then 36865 and 42, the
            // device id 7 at offset 16, and two more ints of 1; the rest is zero.
            byte[] report = ByteBuffer.allocate(60).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(424242).putInt(60).putInt(36865).putInt(42).putInt(7).putInt(1).putInt(1).array();
            // The same report is sent twice, and each copy is acked with a 4-byte packet holding
            // its sequence.
            for (int i = 0; i < 2; i++) {
                other.send(new DatagramPacket(report, report.length, gateway.lastClient));
                DatagramPacket ack = new DatagramPacket(new byte[64], 64);
                other.receive(ack);
                assertEquals(4, ack.getLength());
                assertEquals(424242, sequence(ack.getData()));
            }
            // The reported device carries id 7, read from offset 16.
            assertEquals(7, ((Device) added.success()[0]).getDevID());
            // Clearing success makes any later callback visible to the check below.
            added.success = null;
            // a report that names no device (id 0) adds none
            byte[] none = ByteBuffer.allocate(60).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(424243).putInt(60).putInt(36865).putInt(42).array();
            other.send(new DatagramPacket(none, none.length, gateway.lastClient));
            // This report is acked too, even though it adds nothing.
            other.receive(new DatagramPacket(new byte[64], 64));
            // Waiting and then running the main looper's queued work gives any pending callback
            // for the repeat or the empty report time to fire before the check.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            assertEquals("the repeat and the report without a device were dropped", null, added.success);
        } finally {
            AreaNetClient.stopListenAddDevice();
        }
    }

    // ---- helpers: any callback, recorded ----

    private static int sequence(byte[] data) {
        // The sequence is the first four bytes read little-endian.
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(0);
    }

    /** What a callback received: the arguments of onSuccess, or the code of onFail. */
    static final class Result {
        /**
         * Volatile so the waiting test thread sees values set by whatever thread runs the
         * callback.
         */
        volatile Object[] success;
        volatile Integer failure;
        volatile int progress;

        <T> T of(Class<T> type) {
            // A dynamic proxy implements any callback interface; calls to Object methods are
            // answered directly by identity or type name, and every other call is recorded by its
            // method name.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
                }
                if (method.getName().equals("onSuccess")) {
                    // onSuccess with no arguments still leaves a non-null array, so completion is
                    // seen.
                    success = args == null ? new Object[0] : args;
                } else if (method.getName().equals("onProgress")) {
                    // The second argument of onProgress is kept as the progress count.
                    progress = (Integer) args[1];
                } else if (method.getName().equals("onFail")) {
                    // The first argument of onFail is kept as the failure code.
                    failure = (Integer) args[0];
                }
                return null;
            }));
        }

        Object[] success() throws Exception {
            // Waits up to five seconds for either outcome; a failure becomes an assertion error
            // naming its code.
            await("a reply", 5000, () -> success != null || failure != null);
            if (failure != null) {
                throw new AssertionError("failed with " + failure);
            }
            return success;
        }
    }

    /**
     * Sends the request with a fresh recorder and returns the onSuccess arguments, failing the
     * test on onFail.
     */
    private static <T> Object[] ok(Class<T> type, Consumer<T> request) throws Exception {
        Result result = new Result();
        request.accept(result.of(type));
        return result.success();
    }

    /** The first argument of onSuccess. */
    @SuppressWarnings("unchecked")
    private static <R, T> R first(Class<T> type, Consumer<T> request) throws Exception {
        // Waits as ok does and returns the first onSuccess argument cast to the caller's type.
        Object[] args = ok(type, request);
        assertNotNull(args);
        return (R) args[0];
    }

    private static <T> void fails(Class<T> type, Consumer<T> request) throws Exception {
        Result result = new Result();
        request.accept(result.of(type));
        // Any reply ends the wait, but only a reply other than onSuccess lets the test pass.
        await("a refusal", 5000, () -> result.success != null || result.failure != null);
        assertEquals("succeeded instead of failing", null, result.success);
    }
}
