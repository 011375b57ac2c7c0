/*
 * Robolectric tests that walk the app from login through the smart-home camera tab into the camera
 * live view, and then into the screens opened over it: remote recordings, cat-eye files, settings
 * and the cloud player. They check toasts, view states and what CameraStandIn records. Before each
 * test, cameraOnline resets CameraStandIn and uses system properties to point it at one camera,
 * its credentials and a temporary folder that serves as the camera's card; cameraOff undoes this
 * afterwards. liveView chains openCameraTab, the camera tap, building the started activity and
 * firing the surface callbacks by hand. The over helper then pauses the live view once and builds
 * further screens on window 0.
 */
package com.dratelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirolor.code.ui.topbar.MToolBar;
import com.dratelor.cloud2play.JVCloud2PlayActivity;
import com.dratelor.cloud2play.JVCloud2SetActivity;
import com.dratelor.cloud2play.JVRemote2ListActivity;
import com.dratelor.demo.DRATELORCameraActivity;
import com.dratelor.demo.R;
import com.dratelor.sovplay.JVCatFileListActivity;
import com.dratelor.sovplay.JVCatFilePlayActivity;
import com.dratelor.sovplay.JVRemoteListActivity;
import com.dratelor.sovplay.JVRemotePlayBackActivity;
import com.dratelor.sovplay.JVSovCameraSetActivity;
import com.dratelor.sovplay.JVSovCatSetActivity;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.page.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The camera live view as the smart-home camera tab opens it, and the camera's remote files, over the camera stand-in. */
public class CameraTest extends AppTestBase {

    /**
     * Camera number reused in the properties, in the card folder path built by onCard, and in the
     * connectedCamera and ptzMovement assertions.
     */
    private static final String CAMERA = "DRT000000002";

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards; its root becomes the
     * camera's card through SETTING_SD.
     */
    @Rule
    public TemporaryFolder sd = new TemporaryFolder();

    /**
     * Replaced whenever a test rebuilds the live view, so surfaceCreated and over always work on
     * the current screen.
     */
    private ActivityController<DRATELORCameraActivity> live;
    /**
     * Set by over on its first call, so the live view is paused only once per test; JUnit builds a
     * new instance per test, so this starts false each time.
     */
    private boolean livePaused;

    @Before
    public void cameraOnline() {
        // Reset before the properties are set, so no connection, sound or movement state carries
        // over from an earlier test.
        CameraStandIn.reset();
        // The value reads camera:user:password; aCameraThatRefusesShowsWhy changes only the
        // password part and gets the wrong-password message, so this password is the one the app
        // sends.
        System.setProperty(CameraStandIn.SETTING_CAMERAS, CAMERA + ":admin:888888");
        System.setProperty(CameraStandIn.SETTING_SD, sd.getRoot().getPath());
    }

    /** The main screen goes away with its pages (as when the app is closed), so none of them hears the next test's events. */
    @After
    public void cameraOff() {
        // Null when the test never opened the main screen, as in the alarm-service test.
        if (mainController != null) {
            // Same order the system uses when closing a screen; destroy is only legal after pause
            // and stop.
            mainController.pause().stop().destroy();
            mainController = null;
        }
        // System properties are JVM-wide and would outlive the test; SETTING_FIRMWARE is set only
        // by the two settings tests but is cleared for all.
        System.clearProperty(CameraStandIn.SETTING_CAMERAS);
        System.clearProperty(CameraStandIn.SETTING_SD);
        System.clearProperty(CameraStandIn.SETTING_FIRMWARE);
    }

    private MainActivity mainScreen;
    private ActivityController<MainActivity> mainController;

    /** Logs in, opens smart home and the first gateway's camera tab; the user lets the app write to storage. */
    private void openCameraTab() throws Exception {
        logIn(loginScreen(com.welmelor.app.R.id.ll_userLogin2), "13800000001", "123456");
        // setup() runs create, start and resume on the screen the login started, leaving it
        // visible and interactive.
        mainController = Robolectric.buildActivity(MainActivity.class, nextStarted(10000)).setup();
        MainActivity main = mainScreen = mainController.get();
        LinearLayout tiles = main.findViewById(com.welmelor.app.R.id.vg_fun);
        // The module tiles arrive after setup, so the click below must wait until the container
        // has children.
        await("the home page's modules", 15000, () -> tiles.getChildCount() > 0);
        clickText(main, "智能家居");
        // Each tap loads its content later, so every click waits for the text it needs next.
        await("the camera tab", 10000, () -> texts(main).contains("摄像头"));
        clickText(main, "摄像头");
        await("the cameras", 10000, () -> texts(main).contains("车库摄像头"));
        // Granted here, before any camera screen is created, and not at login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Logs in, opens smart home and the first gateway's camera tab, taps the camera and opens the live view the tap
     * starts; the system then makes its surface.
     */
    private DRATELORCameraActivity liveView() throws Exception {
        openCameraTab();
        clickText(mainScreen, "车库摄像头");

        // The camera tap must have started the live view itself, not some other screen.
        Intent intent = nextStarted(5000);
        assertEquals(DRATELORCameraActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric never creates the surface on its own, so surfaceCreated is called straight
        // after setup.
        live = Robolectric.buildActivity(DRATELORCameraActivity.class, intent).setup();
        surfaceCreated();
        return live.get();
    }

    /**
     * The surface's holder does not call its callbacks by itself, so each callback registered
     * during setup is called here as the system would when the surface appears. It must run after
     * the screen is created, or no callbacks are registered yet.
     */
    private void surfaceCreated() {
        SurfaceView surface = live.get().findViewById(R.id.playsurface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    @Test
    public void aCameraOnTheCameraTabConnectsAndShows() throws Exception {
        DRATELORCameraActivity screen = liveView();
        View linkState = screen.findViewById(R.id.linkState);
        // The link-state overlay is hidden once the first picture arrives, which is the sign the
        // connection succeeded.
        await("the first picture", 5000, () -> linkState.getVisibility() == View.GONE);
        assertEquals("视频连接成功", lastToast());
    }

    @Test
    public void theSoundButtonSwitchesTheCamerasSoundAndBackDisconnects() throws Exception {
        DRATELORCameraActivity screen = liveView();
        MToolBar bar = screen.findViewById(R.id.toolBar);
        // The right toolbar button toggles sound on window 0; two clicks return it to off.
        bar.getRightBtn().performClick();
        assertTrue(CameraStandIn.soundOn(0));
        bar.getRightBtn().performClick();
        assertTrue(!CameraStandIn.soundOn(0));

        assertEquals(CAMERA, CameraStandIn.connectedCamera(0));
        // The left (back) button both disconnects window 0 and finishes the screen.
        bar.getLeftBtn().performClick();
        assertNull(CameraStandIn.connectedCamera(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aP2pCameraOnTheCameraTabConnects() throws Exception {
        // The P2P camera is served by a different camera class with its own setting; it is cleared
        // in finally because cameraOff does not clear it.
        System.setProperty(com.tutk.IOTC.Camera.SETTING_CAMERAS, "PSD000000001:admin:888888");
        try {
            openCameraTab();
            clickText(mainScreen, "门口摄像头");
            android.app.Activity screen = open(nextStarted(5000));
            TextView state = screen.findViewById(com.welmelor.app.R.id.linkState);
            await("the connection", 5000, () -> "视频连接成功".contentEquals(state.getText()));
        } finally {
            System.clearProperty(com.tutk.IOTC.Camera.SETTING_CAMERAS);
        }
    }

    @Test
    public void theOfflineAlarmServiceShowsACamerasAlarm() throws Exception {
        // Flags 0 and start id 1, as for a first start of the service.
        Robolectric.buildService(com.dratelor.service.AlarmService.class).create().startCommand(0, 1);
        assertEquals(1, com.offline.OfflineAlarmStandIn.push("移动侦测报警"));
        await("the alarm", 2000, () -> "offlineService OnBizPushPush: 移动侦测报警".equals(lastToast()));
    }

    @Test
    public void aCameraThatRefusesShowsWhy() throws Exception {
        // Only the password differs from cameraOnline's value, so the camera refuses and the
        // screen shows the reason with error code 25.
        System.setProperty(CameraStandIn.SETTING_CAMERAS, CAMERA + ":admin:other");
        TextView linkState = liveView().findViewById(R.id.linkState);
        assertEquals("视频连接失败，原因：用户名密码错，错误码=25", linkState.getText().toString());

        // An empty camera list makes the camera unknown, so the failure shows only CONNECT_OFFLINE
        // and no reason text.
        System.setProperty(CameraStandIn.SETTING_CAMERAS, "");
        // The first screen is torn down fully before the second is built from its intent, so only
        // one screen holds window 0.
        live.pause().stop().destroy();
        live = Robolectric.buildActivity(DRATELORCameraActivity.class, live.getIntent()).setup();
        surfaceCreated();
        assertEquals("视频连接失败，错误码=" + CameraStandIn.CONNECT_OFFLINE,
                ((TextView) live.get().findViewById(R.id.linkState)).getText().toString());
    }

    @Test
    public void pressingAnArrowTurnsTheCameraUntilReleased() throws Exception {
        DRATELORCameraActivity screen = liveView();
        View up = screen.findViewById(R.id.btnUp);
        // While Up is held the camera moves by {0, 120}; releasing clears the movement, and
        // holding Right gives {-120, 0}.
        up.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertArrayEquals(new int[]{0, 120}, CameraStandIn.ptzMovement(CAMERA));
        up.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertNull(CameraStandIn.ptzMovement(CAMERA));

        screen.findViewById(R.id.btnRight).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertArrayEquals(new int[]{-120, 0}, CameraStandIn.ptzMovement(CAMERA));
    }

    @Test
    public void aSnapshotIsSavedToThePictureFolder() throws Exception {
        DRATELORCameraActivity screen = liveView();
        View linkState = screen.findViewById(R.id.linkState);
        await("the first picture", 5000, () -> linkState.getVisibility() == View.GONE);
        MToolBar bar = screen.findViewById(R.id.toolBar);

        // With the card removed, the snapshot is refused with a toast and no file is written;
        // after mounting, one non-empty .png must appear.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        bar.getRightSecondBtn().performClick();
        assertEquals("当前SD卡不可用", lastToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bar.getRightSecondBtn().performClick();
        assertEquals("抓拍成功，照片已存于" + Utils.Config.dirPath + "文件夹", lastToast());
        File[] saved = new File(Utils.Config.dirPath).listFiles((dir, name) -> name.endsWith(".png"));
        assertTrue(saved != null && saved.length == 1 && saved[0].length() > 0);
    }

    /** A file of that size on the camera's card, in today's folder. */
    private File onCard(String name, int size) throws Exception {
        // The folder is the card root, then the camera number, then today's date as yyyy-MM-dd.
        // Locale.US keeps the digits ASCII whatever the default locale is.
        File day = new File(sd.getRoot(), CAMERA + "/" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        // The result of mkdirs is ignored because the folder may already exist from an earlier
        // onCard call in the same test.
        day.mkdirs();
        // The file is filled with zero bytes; only its length matters to the tests.
        return Files.write(new File(day, name).toPath(), new byte[size]).toFile();
    }

    /** A camera screen on the live view's window (0), opened over the live view (once it shows) as the system would. */
    private <T extends android.app.Activity> T over(Class<T> screen, Intent extras) throws Exception {
        // On the first call, wait for the live picture and then pause the live view, as the system
        // does when a new screen covers it; later calls reuse that paused state.
        if (!livePaused) {
            View linkState = live.get().findViewById(R.id.linkState);
            await("the live picture", 5000, () -> linkState.getVisibility() == View.GONE);
            live.pause();
            livePaused = true;
        }
        // The new intent copies the given extras, targets the requested screen and adds window 0,
        // the window the live view uses.
        ActivityController<T> c = Robolectric.buildActivity(screen,
                new Intent(extras).setClass(RuntimeEnvironment.getApplication(), screen).putExtra("window", 0)).setup();
        // instanceof is false both for a missing view and for any view of another type, so screens
        // without a play surface skip the callbacks.
        if (c.get().findViewById(R.id.playsurface) instanceof SurfaceView) {
            SurfaceView surface = c.get().findViewById(R.id.playsurface);
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
        }
        return c.get();
    }

    @Test
    public void theCamerasRecordingsOfTheDayAreListedAndDownloaded() throws Exception {
        // Two recordings of different sizes; the 100000-byte download proves that row 0 is the
        // 0930 file.
        onCard("0930.mp4", 100000);
        onCard("1015.mp4", 10);
        liveView();
        JVRemoteListActivity list = over(JVRemoteListActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.videolist);
        await("the recordings", 5000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);

        View first = rows.getAdapter().getView(0, null, rows);
        first.findViewById(R.id.videodownload).performClick();
        await("the download", 5000, () -> "下载成功".equals(lastToast()));
        // Exactly one .mp4 may be in the download folder, and it must be as long as the file on
        // the card.
        File[] downloaded = new File(AppConsts.DOWNLOAD_PATH).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertTrue(downloaded != null && downloaded.length == 1 && downloaded[0].length() == 100000);
    }

    @Test
    public void aRecordingTappedInTheListPlaysToItsEndOrSaysItFailed() throws Exception {
        onCard("0930.mp4", 20000);
        // Deleted only after the list shows it, so the list still has two rows but playing row 1
        // fails.
        File gone = onCard("1015.mp4", 10);
        liveView();
        JVRemoteListActivity list = over(JVRemoteListActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.videolist);
        await("the recordings", 5000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);

        // A null view with position and id 0 is enough to fire the list's item handler.
        rows.performItemClick(null, 0, 0);
        android.app.Activity player = over(JVRemotePlayBackActivity.class, nextStarted(5000));
        await("the end of the recording", 5000, () -> "远程回放结束".equals(lastToast()) && player.isFinishing());

        assertTrue(gone.delete());
        rows.performItemClick(null, 1, 1);
        android.app.Activity failing = over(JVRemotePlayBackActivity.class, nextStarted(5000));
        await("the error", 5000, () -> "远程回放出错".equals(lastToast()) && failing.isFinishing());
    }

    @Test
    public void theCatEyesPicturesAreListedAndDownloaded() throws Exception {
        // A picture and a video are on the card; mediaKind 1 lists only the picture and mediaKind
        // 2 only the video, as the counts of 1 below show.
        onCard("0800.jpg", 3000);
        onCard("0930.mp4", 100);
        liveView();
        JVCatFileListActivity list = over(JVCatFileListActivity.class, new Intent().putExtra("mediaKind", 1));
        ListView rows = list.findViewById(R.id.videolist);
        await("the pictures", 5000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.videodownload).performClick();
        await("the download", 5000, () -> "下载完成".equals(lastToast()));
        // The download of row 0 is saved as 0.jpg and keeps the 3000 bytes it had on the card.
        assertEquals(3000, new File(AppConsts.DOWNLOAD_PATH + "0.jpg").length());
    }

    @Test
    public void aCatEyeVideoTappedInItsListPlays() throws Exception {
        onCard("0930.mp4", 20000);
        liveView();
        JVCatFileListActivity list = over(JVCatFileListActivity.class, new Intent().putExtra("mediaKind", 2));
        ListView rows = list.findViewById(R.id.videolist);
        await("the videos", 5000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Intent play = nextStarted(5000);
        assertEquals(JVCatFilePlayActivity.class.getName(), play.getComponent().getClassName());
        android.app.Activity player = over(JVCatFilePlayActivity.class, play);
        await("the end of the video", 5000, () -> "远程回放结束".equals(lastToast()) && player.isFinishing());
    }

    @Test
    public void theCatEyeSettingsShowTheDeviceAndSwitchNetworkTime() throws Exception {
        liveView();
        JVSovCatSetActivity settings = over(JVSovCatSetActivity.class, new Intent());
        TextView sntp = settings.findViewById(R.id.time_sntp);
        // Network time starts on, and manual time setting is refused while it stays on.
        await("the state", 5000, () -> "开".contentEquals(sntp.getText()));
        settings.findViewById(R.id.set_time_btn).performClick();
        assertEquals("网络校时开启时不能手动设置时间，如需手动设置时间，请先关闭网络校时。", lastToast());

        sntp.performClick();
        await("network time off", 5000, () -> "关".contentEquals(sntp.getText()));
        assertTrue(lastToast().startsWith("设置成功"));

        Spinner zone = settings.findViewById(R.id.time_zone_spinner); // GMT+8, row 4: the user picks GMT+7, then GMT+8
        // Choosing GMT+7 and then GMT+8 makes the last selection a real change; the reopened
        // screen at the end must show row 4.
        settings.onItemSelected(zone, null, 5, 5);
        settings.onItemSelected(zone, null, 4, 4);
        // A newer firmware version makes an update available, so the download starts and reports
        // progress until it is cancelled.
        System.setProperty(CameraStandIn.SETTING_FIRMWARE, "V2.0.0");
        settings.findViewById(R.id.start_update).performClick();
        TextView progress = settings.findViewById(R.id.download_process);
        await("the download under way", 5000, () -> progress.getText().toString().startsWith("下载进度："));
        settings.findViewById(R.id.cancel_update).performClick();
        await("the polling to stop", 5000, () -> lastToast().startsWith("获取升级进度失败"));
        // A second settings screen, built over the same window, must pick up the zone chosen last.
        Spinner shown = over(JVSovCatSetActivity.class, new Intent()).findViewById(R.id.time_zone_spinner);
        await("the zone picked last", 5000, () -> shown.getSelectedItemPosition() == 4);
    }

    /** The cloud player, opened with the live view's extras over a connection made from the app's start. */
    private JVCloud2PlayActivity cloudPlayer() throws Exception {
        liveView();
        // The player gets the live view's own extras, so it targets the same camera.
        JVCloud2PlayActivity player = over(JVCloud2PlayActivity.class, live.getIntent());
        await("the connection", 5000, () -> "视频连接成功".equals(lastToast()));
        return player;
    }

    @Test
    public void theCloudPlayerRecordsCapturesAndSwitchesStream() throws Exception {
        JVCloud2PlayActivity player = cloudPlayer();
        android.widget.Button record = player.findViewById(R.id.record);
        record.performClick();
        assertEquals("停止录像", record.getText().toString());
        // While recording, exactly one file exists in the video folder.
        File[] videos = new File(AppConsts.VIDEO_PATH).listFiles();
        assertTrue(videos != null && videos.length == 1);
        record.performClick();
        assertEquals("开始录像", record.getText().toString());

        // The click handlers are called directly, with null as the clicked view.
        player.capture(null);
        assertEquals("抓拍成功", lastToast());
        player.changeStream(null);
        // Each call switches the stream, alternating between the two toasts.
        assertEquals("切换到高清，changeIndex=1", lastToast());
        player.changeStream(null);
        assertEquals("切换到流畅，=3", lastToast());
    }

    @Test
    public void theCloudPlayerOpensTheRecordingsAndTheSettingsThatFormatTheCard() throws Exception {
        // 1 MiB on the card is 1048576 / 1073741824 ≈ 0.001 GB, which the settings show as 0.00GB
        // of 30.00GB.
        onCard("0930.mp4", 1024 * 1024);
        JVCloud2PlayActivity player = cloudPlayer();
        player.remotePlay(null);
        Intent next = nextStarted(5000);
        assertEquals(JVRemote2ListActivity.class.getName(), next.getComponent().getClassName());
        ListView rows = over(JVRemote2ListActivity.class, next).findViewById(R.id.videolist);
        await("the recordings", 5000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

        // Called directly like remotePlay; each must start its own screen, which is then opened
        // over window 0.
        player.deviceSet(null);
        next = nextStarted(5000);
        assertEquals(JVCloud2SetActivity.class.getName(), next.getComponent().getClassName());
        JVCloud2SetActivity settings = over(JVCloud2SetActivity.class, next);
        settings.findViewById(R.id.storage_set).performClick();
        TextView used = settings.findViewById(R.id.device_situation);
        await("the card", 5000, () -> used.getText().toString().startsWith("0.00GB/30.00GB"));
        assertEquals("正常", ((TextView) settings.findViewById(R.id.device_state)).getText().toString());
        settings.formatSDCard(null);
        await("the format", 5000, () -> "格式化成功！".equals(lastToast()));
    }

    @Test
    public void aPasswordChangedInTheSettingsIsTheOneTheCameraAsksFor() throws Exception {
        liveView();
        JVSovCameraSetActivity settings = over(JVSovCameraSetActivity.class, new Intent());
        // Another settings screen whose time section is opened before the camera's state is in: laid out, its zone
        // spinner reports its first row.
        Spinner early = Robolectric.buildActivity(JVSovCameraSetActivity.class, settings.getIntent()).create().get()
                .findViewById(R.id.src_zone_spinner);
        // Row 0 is reported to the early screen's listener before that screen has the camera's
        // state, the case the comment above describes.
        early.getOnItemSelectedListener().onItemSelected(early, null, 0, 0);
        // Opening the other-settings section loads the camera's zone, row 4 (GMT+8), into the
        // shown screen's spinner.
        settings.findViewById(R.id.other_set).performClick();
        Spinner zone = settings.findViewById(R.id.src_zone_spinner);
        await("the camera's zone (GMT+8)", 5000, () -> zone.getSelectedItemPosition() == 4);
        ((TextView) settings.findViewById(R.id.alarm_sensitivity)).setText("");
        settings.saveSensitiveTime(null);
        assertEquals("请输入数字", lastToast());
        System.setProperty(CameraStandIn.SETTING_FIRMWARE, "V2.0.0");
        settings.updateDev(null);
        TextView progress = settings.findViewById(R.id.download_process);
        await("the download under way", 5000, () -> progress.getText().toString().startsWith("下载进度："));
        settings.cancelUpdate(null);
        await("the polling to stop", 5000, () -> lastToast().startsWith("设置协议回调"));
        ((TextView) settings.findViewById(R.id.new_pwd)).setText("654321");
        settings.modifyPwd(null);
        await("the change", 5000, () -> "密码修改成功".equals(lastToast()));

        // over already paused the live view, so only stop and destroy remain before rebuilding it
        // with the same intent.
        live.stop().destroy();
        live = Robolectric.buildActivity(DRATELORCameraActivity.class, live.getIntent()).setup();
        surfaceCreated();
        // The old password is now refused the same way as in aCameraThatRefusesShowsWhy, with
        // error code 25.
        assertEquals("视频连接失败，原因：用户名密码错，错误码=25",
                ((TextView) live.get().findViewById(R.id.linkState)).getText().toString());
    }

    private static MotionEvent touch(int action) {
        // Down time and event time are both now, the touch is at (10, 10) and no meta keys are
        // held.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
    }
}

