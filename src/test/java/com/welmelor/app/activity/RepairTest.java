/*
 * Tests the repair worker's order screens: the pending and handled lists, handling a pending order
 * with a camera photo, the home page's repair login, and loading the next page by pulling up. Each
 * test logs in as a repair worker, waits for the pending list to load, then works on rows built
 * from the adapter. Changes to repair orders in the backend data are undone at the end of the
 * test, so the counts in other tests stay valid. File roots are reset before each test for the
 * photo, which goes through a FileProvider.
 */
package com.welmelor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The repair worker's order lists, handling a pending order with a photo, and viewing a handled one. */
public class RepairTest extends AppTestBase {

    @org.junit.Before
    public void fileRootsOfThisTest() throws Exception {
        // The photo file is shared through a FileProvider, so the roots are reset as in MineTest.
        MineTest.freshFileRoots();
    }

    /**
     * Logs in through the repair entry, opens the order screen that login started, and waits until
     * the pending list has loaded.
     */
    private static RepairHandleActivity orders() throws Exception {
        logIn(loginScreen(R.id.ll_repairsLogin2), "16000000001", "123456");
        final RepairHandleActivity orders = open(nextStarted(10000));
        await("the pending orders", 10000, () -> texts(orders).contains("厨房水龙头漏水"));
        return orders;
    }

    /**
     * Clicks the handle control in a freshly built row, which the adapter wires up in getView.
     */
    private static void openRow(Activity orders, int position) {
        ListView list = orders.findViewById(R.id.listview_repair);
        list.getAdapter().getView(position, null, list).findViewById(R.id.tv_to_handle).performClick();
    }

    /**
     * Linear search of the live repairOrders array; it returns null when no order has that id.
     * Edits to the result change the backend data.
     */
    private static JsonObject order(String id) {
        for (com.google.gson.JsonElement e : backend.data("seed-account.json").getAsJsonArray("repairOrders")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void listsShowPendingOnceAndHandledOnTheirTab() throws Exception {
        final RepairHandleActivity orders = orders();
        // Each pending order appears once: 2 rows, not repeated after the list loads.
        assertEquals(2, ((ListView) orders.findViewById(R.id.listview_repair)).getAdapter().getCount());
        // The handled tab loads its own list, here 1 row.
        orders.findViewById(R.id.rb_already_handle).performClick();
        await("the handled orders", 10000, () -> texts(orders).contains("门禁卡失灵"));
        assertEquals(1, ((ListView) orders.findViewById(R.id.listview_repair)).getAdapter().getCount());

        openRow(orders, 0);
        RepairInfoActivity info = open(nextStarted(3000));
        assertTrue(texts(info).containsAll(Arrays.asList("陈八", "阳光花园2栋302", "门禁卡失灵", "已更换门禁卡")));
    }

    @Test
    public void aPendingOrderIsHandledWithAPhotoAndMovesToHandled() throws Exception {
        final RepairHandleActivity orders = orders();
        // Row 1 is the order whose content is checked below.
        openRow(orders, 1);
        final RepairHandleInfoActivity handle = open(nextStarted(3000));
        assertEquals("卫生间灯不亮", ((TextView) handle.findViewById(R.id.tv_question_content)).getText().toString());

        ((TextView) handle.findViewById(R.id.et_result_content)).setText("已更换灯泡");
        handle.findViewById(R.id.btn_submit).performClick();
        // Submitting without a photo is refused on the screen before any request.
        assertEquals("请上传处理结果图片！", lastToast());

        // the phone's camera app takes the photo into the file the screen names
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new android.content.pm.ActivityInfo();
        cameraApp.activityInfo.packageName = "com.android.camera";
        cameraApp.activityInfo.name = "com.android.camera.Camera";
        cameraApp.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        cameraApp.activityInfo.applicationInfo.packageName = "com.android.camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        handle.findViewById(R.id.fl_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_camera).performClick();
        // The camera intent the screen started for a result, used below to return the result.
        ShadowActivity.IntentForResult camera = shadowOf(handle).getNextStartedActivityForResult();
        try (FileOutputStream out = new FileOutputStream(new File(com.brirolor.global.util.FileUtil.getCachePath(handle),
                "faceimage.jpg"))) {
            // The screen reads faceimage.jpg from its cache path, so a 64 by 48 JPEG is written
            // there as the photo.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Null data, since the photo is the file just written.
        shadowOf(handle).receiveResult(camera.intent, Activity.RESULT_OK, null);
        await("the upload", 10000, () -> "上传成功！".equals(lastToast()));

        // handled meanwhile by another worker: refused, and the screen keeps the input
        order("b5002").addProperty("zt", "4");
        handle.findViewById(R.id.btn_submit).performClick();
        await("the refusal", 10000, () -> "提交失败！".equals(lastToast()));
        // A refused submission keeps the screen open with its input.
        assertFalse(handle.isFinishing());
        // Back to "2", and the same input is submitted again.
        order("b5002").addProperty("zt", "2");
        handle.findViewById(R.id.btn_submit).performClick();
        await("the submission", 10000, handle::isFinishing);
        assertEquals("4", order("b5002").get("zt").getAsString());
        assertEquals("已更换灯泡", order("b5002").get("handleContent").getAsString());
        // Puts back "2" so that the list counts in other tests hold.
        order("b5002").addProperty("zt", "2");
    }

    /** The home page's repair entry asks a worker without a stored id to log in, then remembers the worker. */
    @Test
    public void theHomePagesRepairLoginOpensTheWorkersOrders() throws Exception {
        // type 2 is the extra that the home page's repair entry passes.
        SubLoginActivity login = open(new Intent(RuntimeEnvironment.getApplication(), SubLoginActivity.class)
                .putExtra("type", 2));
        ((TextView) login.findViewById(R.id.et_account)).setText("16000000002");
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // For this worker 123456 is refused and 654321 accepted.
        await("the refusal", 10000, () -> "用户名或密码不正确".equals(lastToast()));
        ((TextView) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("w4002", nextStarted(10000).getStringExtra("id"));
        // The worker's id is stored under "repairsPid", so the entry can skip the login next time.
        assertEquals("w4002", com.brirolor.global.util.SPUtils.get().getString("repairsPid"));
    }

    /**
     * Sends a down event, 10 moves at equal steps 10 ms apart, and an up event at 120 ms, all at x
     * 50. For 400 to 100, move 1 is at y 370 and move 10 at y 100.
     */
    private static void drag(android.view.View view, float fromY, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE,
                    50, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pullingUpAtTheEndLoadsTheNextPage() throws Exception {
        com.google.gson.JsonArray all = backend.data("seed-account.json").getAsJsonArray("repairOrders");
        // Adds 10 copies of order b5001 with ids b590 to b599, making 12 pending orders with the 2
        // already there.
        for (int i = 0; i < 10; i++) {
            JsonObject more = order("b5001").deepCopy();
            more.addProperty("id", "b59" + i);
            more.addProperty("content", "路灯不亮 " + i);
            all.add(more);
        }
        try {
            final RepairHandleActivity orders = orders();
            final ListView list = orders.findViewById(R.id.listview_repair);
            // The first page shows 10 of the 12.
            assertEquals(10, list.getAdapter().getCount());
            android.view.View refresh = orders.findViewById(R.id.smrl);
            // Child 1 of the refresh layout is the ScrollView holding the list; scrolling it to
            // the bottom makes the drag a pull-up at the end.
            android.widget.ScrollView scroll = (android.widget.ScrollView) ((android.view.ViewGroup) refresh).getChildAt(1);
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            drag(refresh, 400, 100);
            // 12 rows means the second page, with the last 2 orders, was appended to the first.
            await("the second page", 10000, () -> list.getAdapter().getCount() == 12);
        } finally {
            // Removes the 10 appended orders from the end, so the array is as it was.
            for (int i = 0; i < 10; i++) {
                all.remove(all.size() - 1);
            }
        }
    }
}
