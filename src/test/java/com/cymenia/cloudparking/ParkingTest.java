/*
 * Runs cloud parking through the app from login. It covers the parking home with its cars,
 * location and pushes, the message tabs, parking and card-payment records by month or year, card
 * renewal with its payment, and visitor pay. Each test reaches its screen either by tapping shown
 * text or by opening an activity directly, then follows the intents the app starts through
 * nextStarted. Data comes from the backend's "seed-parking.json", and tests that change cars or
 * orders restore them in finally blocks. The class's @Config sets a tall 400 by 1600 dp screen for
 * every test.
 */
package com.cymenia.cloudparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayPaid;
import com.brirolor.global.JPushMsg;
import com.brirolor.global.eventbus.EventWXPayResult;
import com.cymenia.cloudparking.ui.activity.CPMainFragment;
import com.cymenia.cloudparking.ui.activity.CPMsgTableListActivity;
import com.cymenia.cloudparking.ui.activity.CPMyCarActivity;
import com.cymenia.cloudparking.ui.activity.CPOrderPayActivity;
import com.cymenia.cloudparking.ui.activity.CPParkRecordActivity;
import com.cymenia.cloudparking.ui.activity.CPPayRecord1Activity;
import com.cymenia.cloudparking.ui.activity.CPPaySuccessActivity;
import com.cymenia.cloudparking.ui.activity.CPValetpayActivity;
import com.cymenia.cloudparking.ui.activity.VipCardRenewActivity;
import com.cymenia.cloudparking.ui.activity.CPVipActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.page.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cloud parking from the home page's icon and shortcuts: the parking home (location, cars, push), messages, parking
 * and card-payment records, my cars with card renewal and its payment, visitor pay.
 */
@Config(qualifiers = "w400dp-h1600dp")
public class ParkingTest extends AppTestBase {

    /** Logs in as the resident and waits for the home page's modules. */
    private static MainActivity home() throws Exception {
        // Logs in as the resident on the ll_userLogin2 login screen.
        logIn(loginScreen(com.welmelor.app.R.id.ll_userLogin2), "13800000001", "123456");
        MainActivity main = open(nextStarted(10000));
        LinearLayout tiles = main.findViewById(com.welmelor.app.R.id.vg_fun);
        // The tiles fill in asynchronously, so callers only get the activity once at least one has
        // shown.
        await("the home page's modules", 15000, () -> tiles.getChildCount() > 0);
        return main;
    }

    /** The parking home as the home page's cloud-parking icon opens it, once the cars show. */
    private static MainActivity parkingHome() throws Exception {
        MainActivity main = home();
        clickText(main, "云停车");
        // Waits for both the parking fragment and a plate, so the car list has loaded.
        await("the parking home's cars", 10000, () -> fragment(main) != null && texts(main).contains("粤B12345"));
        return main;
    }

    private static CPMainFragment fragment(MainActivity main) {
        // Only the top-level fragments are searched, unlike SmartHomeTest.find, which also walks
        // child managers.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CPMainFragment && f.isAdded()) {
                return (CPMainFragment) f;
            }
        }
        return null;
    }

    /** The screen the app starts next, of that class, opened. */
    private static <T extends Activity> T opened(Class<T> type) throws Exception {
        // Fails if the next started activity is not of the given class; otherwise launches it.
        Intent next = nextStarted(10000);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** The home page's shortcut opens its screen. */
    private static <T extends Activity> T shortcut(String text, Class<T> type) throws Exception {
        MainActivity main = home();
        // Waits for the shortcut's text before tapping it.
        await("the shortcuts", 10000, () -> texts(main).contains(text));
        clickText(main, text);
        return opened(type);
    }

    private static JsonObject car(String plate) {
        // Returns the seed car whose plateId matches, or null if there is none.
        for (JsonElement car : backend.data("seed-parking.json").getAsJsonArray("cars")) {
            if (plate.equals(car.getAsJsonObject().get("plateId").getAsString())) {
                return car.getAsJsonObject();
            }
        }
        return null;
    }

    /** A push of that type, delivered as the push receiver delivers it (a sticky event). */
    private static void push(String type) {
        JPushMsg msg = new JPushMsg();
        // The extras hold only the type, so type "2" gives {"type":"2"}. The value is not escaped,
        // so a type must not contain a quote.
        msg.setExtras("{\"type\":\"" + type + "\"}");
        // Posted as sticky, so a subscriber that registers later still receives it. That is why
        // the push test clears sticky events in finally.
        EventBus.getDefault().postSticky(msg);
    }

    @Test
    public void theParkingHomeShowsTheCarsOfTheHousesAndTheLocation() throws Exception {
        // Sets the location and address properties for this test only. The finally block clears
        // both.
        System.setProperty("standin.location", "22.54,113.95");
        System.setProperty("standin.location.address", "南山区,科技园路");
        try {
            MainActivity main = parkingHome();
            assertTrue(texts(main).containsAll(Arrays.asList("粤B6789D", "粤B88888", "2036-12-31 23:59:59")));
            // The two address parts are joined without the comma: "南山区,科技园路" is shown as
            // "南山区科技园路".
            await("the location", 5000, () -> texts(main).contains("当前位置：南山区科技园路"));
            // Tapping a plate selects that car, which shows its validity and makes it the plate
            // passed on to the records.
            clickText(main, "粤B6789D");
            assertTrue(texts(main).contains("2025-01-31 23:59:59"));
            clickText(main, "停车记录");
            // The "myPlateId" extra carries the selected plate.
            assertEquals("粤B6789D", nextStarted(3000).getStringExtra("myPlateId"));
        } finally {
            System.clearProperty("standin.location");
            System.clearProperty("standin.location.address");
        }
    }

    @Test
    public void aCarPushReloadsTheCarsInPlaceAndNoCarIsSaid() throws Exception {
        MainActivity main = parkingHome();
        // Without the location properties, the home shows a failed location.
        await("the failed location", 5000, () -> texts(main).contains("当前位置：定位失败"));
        try {
            // Moving the car to roomId r9999 is enough for the next reload to leave it out.
            car("粤B12345").addProperty("roomId", "r9999");
            // A type "2" push reloads the cars in place, without reopening the home.
            push("2");
            await("the two cars left", 10000, () -> !texts(main).contains("粤B12345"));
            clickText(main, "粤B6789D");
            clickText(main, "停车记录");
            assertEquals("粤B6789D", nextStarted(3000).getStringExtra("myPlateId"));

            car("粤B6789D").addProperty("roomId", "r9999");
            car("粤B88888").addProperty("roomId", "r9999");
            push("3");
            await("no car", 10000, () -> texts(main).contains("暂无车辆"));
            clickText(main, "停车记录");
            // With no car at all, "myPlateId" is the empty string rather than missing.
            assertEquals("", nextStarted(3000).getStringExtra("myPlateId"));
        } finally {
            // Clears the sticky pushes so they cannot reach pages in later tests, then puts each
            // car back in its seed room.
            EventBus.getDefault().removeAllStickyEvents();
            car("粤B12345").addProperty("roomId", "r0101");
            car("粤B6789D").addProperty("roomId", "r0101");
            car("粤B88888").addProperty("roomId", "r0302");
        }
    }

    @Test
    public void theMessageIconOpensTheTwoMessageTabs() throws Exception {
        MainActivity main = parkingHome();
        clickText(main, "消息");
        CPMsgTableListActivity messages = opened(CPMsgTableListActivity.class);
        await("the parking messages", 10000, () -> texts(messages).contains("车辆入场"));
        assertTrue(texts(messages).containsAll(Arrays.asList("车辆出场", "月卡即将到期")));
        // The first tab shows parking messages only; the property-fee message shows only on the
        // second tab.
        assertFalse(texts(messages).contains("物业费缴费提醒"));
        clickText(messages, "物业缴费");
        await("the property-fee message", 5000, () -> texts(messages).contains("物业费缴费提醒"));
        assertFalse(texts(messages).contains("车辆入场"));

        // a property-fee push opens the second tab (the push receiver puts its type as a String)
        CPMsgTableListActivity pushed = open(new Intent(RuntimeEnvironment.getApplication(),
                CPMsgTableListActivity.class).putExtra("type", "5"));
        // A "type" extra of "5", given as a String, opens on the property-fee tab.
        await("the pushed tab", 10000, () -> texts(pushed).contains("物业费缴费提醒"));
        assertFalse(texts(pushed).contains("车辆入场"));
    }

    /** Picks a year and month in the shown month picker. */
    private static void pickMonth(int year, int month) {
        // Runs the click's posted work so the picker dialog is showing.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheels are collected in tree order: the first is the year and the second is the month.
        collect(dialog.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first. A NumberPicker's own children are not searched, so only the pickers themselves
     * are collected.
     */
    private static void collect(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void parkingRecordsOfACarByMonthWithThePictureViewer() throws Exception {
        MainActivity main = parkingHome();
        clickText(main, "停车记录");
        CPParkRecordActivity records = opened(CPParkRecordActivity.class);
        // The default month shows the newest records, and the picked month is expected to replace
        // them.
        await("the records", 10000, () -> texts(records).containsAll(Arrays.asList("2026-12-01 08:30:00",
                "2026-10-08 17:30:00")));
        assertTrue(texts(records).containsAll(Arrays.asList("粤B·12345", "进场", "出场", "月卡车")));

        records.findViewById(R.id.ll_dateSelect).performClick();
        // Picks month 11, whose records the checks below expect.
        pickMonth(2026, 11);
        // Waits for a record outside the picked month to disappear, so the reload has finished.
        await("November's records", 10000, () -> !texts(records).contains("2026-12-01 08:30:00"));
        List<String> shown = texts(records);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("2026年11月", "2026-11-30 18:40:00",
                "2026-11-12 08:05:00")) && !shown.contains("2026-10-08 17:30:00"));

        // Tapping the first row's picture starts the picture viewer.
        records.<android.support.v7.widget.RecyclerView>findViewById(R.id.rcv_park_record).getChildAt(0)
                .findViewById(R.id.iv_parkcar_img).performClick();
        Intent picture = nextStarted(3000);
        assertEquals("com.welmelor.app.ui.PicShowActivity", picture.getComponent().getClassName());
        // The viewer receives the record's picture address in the IMGPATH extra.
        assertEquals("http://parkapi.example/pic/out_20261130_1840.jpg", picture.getStringExtra("IMGPATH"));
    }

    @Test
    public void monthlyCardPaymentsOfACarByYear() throws Exception {
        // Logs in only. The payments screen is then opened directly, with the plate in its extra.
        home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CPPayRecord1Activity.class)
                .putExtra("myPlateId", "粤B12345");
        CPPayRecord1Activity payments = open(intent);
        await("the payments", 10000, () -> texts(payments).containsAll(Arrays.asList("2026-06-25 09:30:00",
                "2025-12-28 10:12:00")));
        // each row's start and end date
        assertTrue(texts(payments).containsAll(Arrays.asList("2026-07-01", "2037-01-01", "2026-01-01")));

        payments.findViewById(R.id.ll_dateSelect).performClick();
        // Passes a month as well, but after the pick the screen shows the year alone, "2025年", and
        // that year's payment.
        pickMonth(2025, 6);
        await("2025's payment only", 10000, () -> !texts(payments).contains("2026-06-25 09:30:00"));
        assertTrue(texts(payments).containsAll(Arrays.asList("2025年", "2025-12-28 10:12:00")));
    }

    /** Chooses the pay way in the shown dialog: 0 Alipay, 1 WeChat. */
    private static void choosePayWay(int which) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    /** From the my-car shortcut: the card of 粤B12345 renewed for two months, up to its pay screen. */
    private static VipCardRenewActivity renewTwoMonths(CPOrderPayActivity[] pay) throws Exception {
        // Opened through the my-car shortcut, which lists all three cars.
        CPMyCarActivity cars = shortcut("我的爱车", CPMyCarActivity.class);
        await("my cars", 10000, () -> texts(cars).containsAll(Arrays.asList("粤B12345", "粤B6789D", "粤B88888")));
        assertTrue(texts(cars).containsAll(Arrays.asList("停车场：阳光花园停车场", "年卡", "月卡")));
        clickText(cars, "粤B12345");
        VipCardRenewActivity renew = opened(VipCardRenewActivity.class);
        assertTrue(texts(renew).containsAll(Arrays.asList("粤B·12345", "有效期：2026-01-01 至 2036-12-31")));
        // One tap on add before confirming; the order created is expected to record monthCount 2.
        renew.findViewById(R.id.vip_renew_add).performClick();
        renew.findViewById(R.id.btn_renew_sure).performClick();
        // pay is an out-parameter, because the method already returns the renew screen.
        pay[0] = opened(CPOrderPayActivity.class);
        return renew;
    }

    @Test
    public void aCardRenewedFromMyCarsIsOrderedAndAnUnpaidResultShows() throws Exception {
        CPOrderPayActivity[] pay = new CPOrderPayActivity[1];
        VipCardRenewActivity renew = renewTwoMonths(pay);
        // The order just created is the first renewOrders entry, and the finally block removes it.
        JsonObject order = backend.data("seed-parking.json").getAsJsonArray("renewOrders").get(0).getAsJsonObject();
        try {
            assertEquals(2, order.get("monthCount").getAsInt());
            assertEquals("粤B12345", order.get("plateId").getAsString());
            assertTrue(texts(pay[0]).containsAll(Arrays.asList("订单号：" + order.get("orderNum").getAsString(),
                    "阳光花园停车场", "阳光花园南门地下一层", "有效期：2026-01-01 至 2037-02-28")));

            pay[0].findViewById(R.id.pay).performClick();
            // Pay way 0 makes the app start a result screen reporting failure here.
            choosePayWay(0);
            Intent result = nextStarted(10000);
            assertEquals(CPPaySuccessActivity.class.getName(), result.getComponent().getClassName());
            // The default of true makes a missing extra fail too.
            assertFalse(result.getBooleanExtra("isPaySuccess", true));
            CPPaySuccessActivity shown = open(result);
            assertTrue(texts(shown).contains("支付失败"));
            // After an unpaid result, neither the renew nor the pay screen is closing.
            assertFalse(renew.isFinishing() || pay[0].isFinishing());
        } finally {
            backend.data("seed-parking.json").getAsJsonArray("renewOrders").remove(order);
        }
    }

    @Test
    public void aPaidRenewalClosesTheOrderAndRenewScreens() throws Exception {
        CPOrderPayActivity[] pay = new CPOrderPayActivity[1];
        VipCardRenewActivity renew = renewTwoMonths(pay);
        try {
            // AlipayPaid.next() is called before paying, and the result after it reports success.
            AlipayPaid.next();
            pay[0].findViewById(R.id.pay).performClick();
            choosePayWay(0);
            Intent result = nextStarted(10000);
            assertTrue(result.getBooleanExtra("isPaySuccess", false));
            // Pay-way position 0 is reported as payWay "2". Position 1 is reported as "3" in the
            // test below.
            assertEquals("2", result.getStringExtra("payWay"));
            assertTrue(pay[0].isFinishing());
            assertTrue(texts(open(result)).containsAll(Arrays.asList("支付成功", "支付方式：支付宝")));
            assertTrue(renew.isFinishing());
        } finally {
            // Removes by index 0, which is the order the renewal created.
            backend.data("seed-parking.json").getAsJsonArray("renewOrders").remove(0);
        }
    }

    /** The visitor-pay shortcut's screen with the order of a plate typed in, chosen from the plates paid before. */
    private static CPValetpayActivity visitorOrder() throws Exception {
        CPValetpayActivity valet = shortcut("访客缴费", CPValetpayActivity.class);
        await("the plates paid before", 10000, () -> texts(valet).contains("粤C13579"));
        TextView plate = valet.findViewById(R.id.input_carNo);
        // A lower-case letter in the plate is accepted, since the sure button is enabled.
        plate.setText("粤c24680");
        assertTrue(valet.findViewById(R.id.valet_sure).isEnabled());
        valet.findViewById(R.id.valet_sure).performClick();
        // Tapping sure brings up the plate's order on the same screen.
        await("the order", 10000, () -> texts(valet).contains("订单号：V20261216001"));
        assertTrue(texts(valet).contains("停车场：阳光花园停车场"));
        return valet;
    }

    @Test
    public void aVisitorsFeeIsFoundByPlateAndItsPaymentRequested() throws Exception {
        CPValetpayActivity valet = visitorOrder();
        valet.findViewById(R.id.valet_gopay).performClick();
        choosePayWay(0);
        Intent result = nextStarted(10000);
        assertEquals(CPPaySuccessActivity.class.getName(), result.getComponent().getClassName());
        assertFalse(result.getBooleanExtra("isPaySuccess", true));
        // The payment request for the order shows up in the backend log as a goPay call.
        assertTrue(backend.log.toString().contains("/cloud/app/goPay"));
        assertFalse(valet.isFinishing());
    }

    @Test
    public void aVisitorPlateIsCheckedAndOneWithoutAnOrderIsRefused() throws Exception {
        CPValetpayActivity valet = shortcut("访客缴费", CPValetpayActivity.class);
        TextView plate = valet.findViewById(R.id.input_carNo);
        // A plate that is too short leaves the sure button disabled. Tapping it still shows the
        // invalid-plate toast.
        plate.setText("粤C246");
        assertFalse(valet.findViewById(R.id.valet_sure).isEnabled());
        valet.findViewById(R.id.valet_sure).performClick();
        assertEquals("车牌号不合法", lastToast());

        plate.setText("粤C99999");
        valet.findViewById(R.id.valet_sure).performClick();
        await("the refusal", 10000, () -> "该车辆暂无待缴费订单".equals(lastToast()));
        // A refused plate leaves the order block hidden.
        assertEquals(View.GONE, valet.findViewById(R.id.order_info).getVisibility());
    }

    @Test
    public void withoutWeChatNothingIsRequestedAndItsResultReachesThePayScreen() throws Exception {
        CPValetpayActivity valet = visitorOrder();
        valet.findViewById(R.id.valet_gopay).performClick();
        // With choice 1, nothing is requested from the backend.
        choosePayWay(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(backend.log.toString().contains("goPay"));

        // the result as the WeChat pay callback screen posts it
        EventBus.getDefault().post(new EventWXPayResult(-1));
        // A result event with code -1 starts a failed result screen with payWay "3". The next
        // event, with 0, gives a success and the visitor screen is finishing.
        Intent result = nextStarted(3000);
        assertFalse(result.getBooleanExtra("isPaySuccess", true));
        assertEquals("3", result.getStringExtra("payWay"));
        EventBus.getDefault().post(new EventWXPayResult(0));
        assertTrue(nextStarted(3000).getBooleanExtra("isPaySuccess", false) && valet.isFinishing());
    }

    @Test
    public void myCardsListTheAccountsCarCards() throws Exception {
        home();
        // Opened directly after logging in, without going through the home page.
        CPVipActivity cards = open(new Intent(RuntimeEnvironment.getApplication(), CPVipActivity.class));
        await("the cards", 10000, () -> texts(cards).containsAll(Arrays.asList("粤B12345", "粤B6789D", "粤B88888")));
        assertTrue(texts(cards).containsAll(Arrays.asList("阳光花园停车场", "2026-01-01~2036-12-31")));
    }
}
