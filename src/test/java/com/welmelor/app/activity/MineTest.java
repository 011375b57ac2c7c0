/*
 * Tests the screens behind the mine tab: the profile with gender, nickname, avatar and logout,
 * plus feedback, the about screen's update and download, the help centre and addresses. Each test
 * drives the screens through Robolectric and checks toasts, started intents and the backend's
 * seed-account.json data. Tests that change that data put the old values back afterwards, and
 * version offers are removed in finally blocks, so later tests see the original data. File roots
 * are reset before each test because the avatar, download and camera flows go through a
 * FileProvider.
 */
package com.welmelor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brirolor.global.Constants;
import com.brirolor.global.util.FileUtil;
import com.brirolor.global.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.R;
import com.welmelor.app.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The mine tab's screens: profile, feedback, about with the update download, help centre, addresses. */
public class MineTest extends AppTestBase {

    private static <T extends Activity> T screen(Class<T> type) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * The file roots of the app's FileProvider as on a phone: Download lies in the external storage, and roots are
     * read afresh for this test's directories (the provider keeps them in a static cache).
     */
    @org.junit.Before
    public void fileRootsOfThisTest() throws Exception {
        freshFileRoots();
    }

    /**
     * Static and package-visible so that RepairTest can reset the same roots.
     */
    static void freshFileRoots() throws Exception {
        File downloads = new File(Constants.DOWNLOAD_PATH);
        downloads.mkdirs();
        // External storage is set to the parent of the Download directory, so DOWNLOAD_PATH lies
        // inside it as on a phone.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // The cache is a private static field reached by reflection; if the support library
        // renames it, getDeclaredField throws and setup fails.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Returns the live object inside the backend data, so addProperty on it changes what the
     * backend serves. Index 1 belongs to the account that profile() logs in with.
     */
    private static JsonObject resident(int index) {
        return backend.data("seed-account.json").getAsJsonArray("residents").get(index).getAsJsonObject();
    }

    /**
     * Logs in as resident 13800000002, takes login's started intent and opens the profile screen.
     */
    private static Person1Activity profile() throws Exception {
        logIn(loginScreen(R.id.ll_userLogin2), "13800000002", "abc123");
        nextStarted(10000);
        return screen(Person1Activity.class);
    }

    @Test
    public void theMineTabOpensTheseScreens() throws Exception {
        logIn(loginScreen(R.id.ll_userLogin2), "13800000001", "123456");
        final com.welmelor.app.page.main.MainActivity main = open(nextStarted(10000));
        // The tab bar fills asynchronously; once it has 4 children, child 3 is the mine tab.
        await("the tabs", 15000, () -> ((android.widget.LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildCount() == 4);
        ((android.widget.LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(3).performClick();
        await("the mine tab", 10000, () -> main.findViewById(R.id.ll_mine_myhouse) != null);
        // Rows are clicked only after no LoadingDialog is showing, so the mine summary has
        // finished loading.
        await("the summary", 10000, () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof com.welmelor.app.ui.LoadingDialog && d.isShowing()));
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i].
        int[] rows = {R.id.ll_mine_person, R.id.ll_mine_myhouse, R.id.ll_mine_housers, R.id.ll_mine_receiveadds,
                R.id.ll_gy, R.id.ll_help, R.id.ll_yjfk};
        Class<?>[] screens = {Person1Activity.class, MyHouseActivity.class, FaceCollectionActivity.class,
                MyAddressActivity.class, AboutActivity.class, HelpCenterActivity.class, SuggestActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent next = nextStarted(3000);
            // Intents for classes outside the activity package come from the home page itself and
            // are skipped.
            while (!next.getComponent().getClassName().startsWith("com.welmelor.app.activity.")) {
                next = nextStarted(3000);   // screens the home page itself may have opened
            }
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void genderAndNicknameChangesReachTheServerThenLogout() throws Exception {
        final Person1Activity person = profile();
        assertTrue(texts(person).containsAll(java.util.Arrays.asList("李四", "男")));
        person.findViewById(R.id.ll_mineSex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_women).performClick();
        await("the gender", 10000, () -> texts(person).contains("女"));
        // The backend now holds "1" for the new gender; the test puts back "2" at its end.
        assertEquals("1", resident(1).get("gender").getAsString());

        person.findViewById(R.id.mine_edit_nickname).performClick();
        Intent edit = nextStarted(3000);
        ModifyNicknameActivity nickname = open(edit);
        ((TextView) nickname.findViewById(R.id.et_nickname)).setText("李四");
        nickname.findViewById(R.id.btn_confirm).performClick();
        // A nickname equal to the current one is refused on the screen, before any request.
        assertEquals(nickname.getString(R.string.nikname_is_not_same_with_old), lastToast());
        ((TextView) nickname.findViewById(R.id.et_nickname)).setText("小李");
        nickname.findViewById(R.id.btn_confirm).performClick();
        await("the nickname", 10000, nickname::isFinishing);
        assertEquals("小李", resident(1).get("name").getAsString());
        // Robolectric does not pass results between activities, so the nickname screen's result is
        // handed to the profile screen with the original intent as the request.
        shadowOf(person).receiveResult(edit, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
        assertTrue(texts(person).contains("小李"));

        person.findViewById(R.id.bt_loginout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        Intent logout = nextStarted(3000);
        assertEquals(Login1Activity.class.getName(), logout.getComponent().getClassName());
        assertTrue(logout.getBooleanExtra("isLogout", false));
        // Puts back the seed values that this test changed.
        resident(1).addProperty("name", "李四");
        resident(1).addProperty("gender", "2");
    }

    @Test
    public void anAvatarFromTheAlbumIsCroppedUploadedAndSet() throws Exception {
        Person1Activity person = profile();
        person.findViewById(R.id.iv_headimg).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_native).performClick();
        Intent pick = nextStarted(3000);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A content URI stands for the chosen image; the screen then starts a crop intent.
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = nextStarted(3000);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop app writes its result into the file the screen names
        try (FileOutputStream out = new FileOutputStream(new File(FileUtil.getCachePath(person), "headimage.jpg"))) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Null data, since the result is the file just written.
        shadowOf(person).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload is done once the backend stores a headImage path starting "head/"; it is
        // reset to empty afterwards.
        await("the new avatar", 10000, () -> resident(1).get("headImage").getAsString().startsWith("head/"));
        resident(1).addProperty("headImage", "");
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        logIn(loginScreen(R.id.ll_userLogin2), "13800000001", "123456");
        nextStarted(10000);
        SuggestActivity suggest = screen(SuggestActivity.class);
        suggest.findViewById(R.id.btn_suggest_commit).performClick();
        // An empty feedback is refused on the screen without a request.
        assertEquals(suggest.getString(R.string.please_input_content), lastToast());
        ((TextView) suggest.findViewById(R.id.et_suggest)).setText("电梯按钮不灵敏");
        suggest.findViewById(R.id.btn_suggest_commit).performClick();
        JsonArray feedback = backend.data("seed-account.json").getAsJsonArray("feedback");
        // The feedback array holds one entry once the request arrives, which relies on it being
        // empty at the start.
        await("the feedback", 10000, () -> feedback.size() == 1);
        assertEquals("电梯按钮不灵敏", feedback.get(0).getAsJsonObject().get("content").getAsString());
    }

    /** Version 2 of the app on the stand-in, optional ("0") or forced ("1"), served as ucloud-2.apk. */
    private static JsonObject offerVersion2(String aleve) {
        // Appends version code 2 to the "4" array of appVersions, with aleve passed through and
        // the url the download fetches. The object is returned so the caller can remove that same
        // entry.
        JsonObject newer = new JsonObject();
        newer.addProperty("versionCode", 2);
        newer.addProperty("versionName", "2.0");
        newer.addProperty("force", false);
        newer.addProperty("aleve", aleve);
        newer.addProperty("updateDes", "新版本");
        newer.addProperty("vcontent", "修复已知问题");
        newer.addProperty("vurl", "http://api.community.example/files/ucloud-2.apk");
        backend.data("seed-account.json").getAsJsonObject("appVersions").getAsJsonArray("4").add(newer);
        return newer;
    }

    /** The download service that a screen started, as the system would start it. */
    private static void runDownloadStartedBy(Activity screen) {
        // getNextStartedService takes intents in order, so those with other actions are taken and
        // dropped until the download's start intent comes.
        Intent start = shadowOf(screen).getNextStartedService();
        while (!DownloadService.ACTION_START.equals(start.getAction())) {   // the app's own services come first
            start = shadowOf(screen).getNextStartedService();
        }
        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and onStartCommand runs with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void anOldAccountsSplashOffersAForcedUpdateAndDownloadsIt() throws Exception {
        JsonObject newer = offerVersion2("1");
        try {
            logIn(loginScreen(R.id.ll_userLogin2), "13800000001", "123456");
            nextStarted(10000);
            // The oldAccount flag is set before the splash opens.
            SPUtils.get().putBoolean("oldAccount", true);
            final SplashActivity splash = open(launcherIntent());
            // Waits for a dialog that has btn_ok, the update dialog.
            await("the update dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
            // Granted before the click, so the download starts without a permission request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            runDownloadStartedBy(splash);
            // peekNextStartedActivity does not take the intent; an ACTION_VIEW intent is the
            // install screen, started after the download.
            await("the install screen", 15000, () -> {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && Intent.ACTION_VIEW.equals(next.getAction());
            });
        } finally {
            // Removed in finally, so a failing test still leaves the version list as it was.
            backend.data("seed-account.json").getAsJsonObject("appVersions").getAsJsonArray("4").remove(newer);
        }
    }

    @Test
    public void aboutFindsTheNewVersionAndDownloadsIt() throws Exception {
        JsonObject newer = offerVersion2("0");
        JsonArray versions = backend.data("seed-account.json").getAsJsonObject("appVersions").getAsJsonArray("4");
        try {
            // This test does not log in; the about screen checks for versions without a session.
            SPUtils.get().putBoolean("oldAccount", true);
            AboutActivity about = screen(AboutActivity.class);
            assertTrue(texts(about).contains("1.0"));
            about.findViewById(R.id.rl_update).performClick();
            await("the update dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null);
            // The dialog's decor view is kept so that its progress text can be read after the
            // download.
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            dialog.findViewById(R.id.btn_ok).performClick();
            runDownloadStartedBy(about);

            await("the install screen", 15000, () -> {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && Intent.ACTION_VIEW.equals(next.getAction());
            });
            // The progress text reads "100%" once the whole file is written.
            assertEquals("100%", ((TextView) dialog.findViewById(R.id.pro_text)).getText().toString());
            // The file at DOWNLOAD_INSTALL_PATH holds the exact body that the backend serves for
            // the offered url.
            assertEquals("stand-in build of the app, version 2 (offered when a test adds version 2)",
                    new String(Files.readAllBytes(new File(Constants.DOWNLOAD_INSTALL_PATH).toPath()), StandardCharsets.UTF_8));
        } finally {
            versions.remove(newer);
        }
    }

    @Test
    public void helpCentreOpensItsTopics() throws Exception {
        HelpCenterActivity help = screen(HelpCenterActivity.class);
        help.findViewById(R.id.ll_helpcenter_addface).performClick();
        HelpInfoActivity info = open(nextStarted(3000));
        // The add-face topic opens HelpInfoActivity with 2 as its "title" extra.
        assertEquals(2, info.getIntent().getIntExtra("title", 0));
        assertTrue(((TextView) info.findViewById(R.id.tv_help_title)).getText().length() > 0);
    }

    @Test
    public void addressesStartEmptyAndTheFormChecksItsFields() throws Exception {
        MyAddressActivity addresses = screen(MyAddressActivity.class);
        // The empty-state view shows while the account has no address.
        assertEquals(View.VISIBLE, addresses.findViewById(R.id.ll_no_address).getVisibility());
        addresses.findViewById(R.id.bt_newAddress).performClick();
        AddAddressActivity add = open(nextStarted(3000));
        add.findViewById(R.id.tv_save).performClick();
        // An empty form is refused first on the name.
        assertEquals(add.getString(R.string.s_receive_tip_name_null), lastToast());
    }
}
