/*
 * Tests the intercom home of the private cloud. intercomHome sets the oldAccount flag and calls
 * TcLoginProcess.loginPri directly. It waits for the success callback, which marks the session as
 * a house login, then opens HaiNaMainActivity itself. Screens started for a result are opened
 * through openForResult, and pick taps a list row once that row's text is present. choose clicks a
 * row of the bind screen, walks the chooser through its picks and hands the chooser's result back
 * by hand. Assertions read the houses table of the intercom seed data and the mobileapi
 * SessionCache.
 */
package com.welmelor.app.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.brirolor.global.util.SPUtils;
import com.brirolor.mobileapi.process.TcLoginProcess;
import com.brirolor.mobileapi.process.TcProcessCallback;
import com.brirolor.mobileapi.pri.PriRoomView;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentry.activity.MsgCenterActivity;
import com.brirolor.smartentryapi.entity.AfficheReleaseView;
import com.google.gson.JsonObject;
import com.welmelor.app.R;
import com.welmelor.app.page.haina.HaiNaBindRoomActivity;
import com.welmelor.app.page.haina.HaiNaChooseRoomActivity;
import com.welmelor.app.page.haina.HaiNaMainActivity;
import com.welmelor.app.page.haina.HaiNaMyActivity;
import com.welmelor.app.page.haina.SwitchRoomActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The intercom resident's home (private cloud): a room bound, the home set up, the default room switched. */
public class HaiNaTest extends CallTestBase {

    /** The private-cloud login of an old (intercom) account, after which the app opens the intercom home. */
    private static HaiNaMainActivity intercomHome(String account, String password) throws Exception {
        SPUtils.get().putBoolean("oldAccount", true);
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals.
        final boolean[] done = {false};
        new TcLoginProcess(new TcProcessCallback() {
            @Override
            public void onSuccessful() {
                // The session is marked before done is set, so it is marked by the time the await
                // returns.
                SessionCache.get().setHouseLogin();
                done[0] = true;
            }

            // Errors are ignored; a failed login shows only as the await timing out after 10 s.
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onUnlockSuccessful() {
            }

            @Override
            public void onUnlockFail(int code, String msg) {
            }
        }).loginPri("http://private-cloud.example", account, password, 3);
        await("the private-cloud login", 10000, () -> done[0]);
        // The home is opened from a fresh intent, since this login path starts no screen itself.
        return open(new Intent(RuntimeEnvironment.getApplication(), HaiNaMainActivity.class));
    }

    private static JsonObject house(String account) {
        // Scans the houses for the account; the first match wins.
        for (com.google.gson.JsonElement e : backend.data("seed-intercom.json").getAsJsonArray("houses")) {
            if (account.equals(e.getAsJsonObject().get("account").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // A missing account fails the test with the account as its message.
        throw new AssertionError(account);
    }

    /** Opens the screen the activity started for a result, and returns it. */
    private static <T extends Activity> T openForResult(Activity from) throws Exception {
        // If nothing was started for a result, this is null and the next line throws.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        return open(next.intent);
    }

    /** Taps the row of the list that shows the text, once the list shows it. */
    private static void pick(final Activity screen, int listId, final String text) throws Exception {
        final ListView list = screen.findViewById(listId);
        // Holds the found index, since the lambda can't assign a local.
        final int[] at = {-1};
        await(text + " in the list", 10000, () -> {
            // The adapter is checked on every pass, because it may still be null while the list
            // loads.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // Room rows are compared by their full name and any other row by its string form,
                // such as the region and community names.
                if (text.equals(item instanceof PriRoomView ? ((PriRoomView) item).getFullName() : String.valueOf(item))) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The index is always set here, since the await returns only after a match.
        list.performItemClick(null, at[0], at[0]);
    }

    /**
     * Each pick moves the chooser one level down; after the last level the chooser finishes with
     * its result.
     */
    private static void choose(HaiNaBindRoomActivity bind, int rowId, String... picks) throws Exception {
        bind.findViewById(rowId).performClick();
        HaiNaChooseRoomActivity choose = openForResult(bind);
        for (String text : picks) {
            pick(choose, R.id.list_choose_room, text);
        }
        await("the choice", 10000, choose::isFinishing);
        // The result is handed back by hand; the chooser's own intent lets Robolectric match it to
        // the bind screen's request.
        shadowOf(bind).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(),
                shadowOf(choose).getResultIntent());
    }

    @Test
    public void aRoomIsBoundAndTheHomeSetsUpItsDoors() throws Exception {
        HaiNaMainActivity home = intercomHome("13700000002", "654321");
        // This account has no room bound, so the home starts the bind screen for a result.
        HaiNaBindRoomActivity bind = openForResult(home);
        // Submitting before a room is chosen only shows a toast.
        bind.findViewById(R.id.btn_bind_room_submit).performClick();
        assertEquals("请先选择房间", lastToast());
        // The community can't be chosen before the area.
        bind.findViewById(R.id.lly_bind_room_community).performClick();
        assertEquals("请先选择区域", lastToast());
        // The area is picked in three levels.
        choose(bind, R.id.lly_bind_room_area, "浙江省", "杭州市", "西湖区");
        choose(bind, R.id.lly_bind_room_community, "阳光花园");
        // a last unit without rooms first: its empty list leaves the units listed, and 1单元 is then picked
        JsonObject noRooms = new com.google.gson.Gson().fromJson(
                "{\"ID\": \"s0103\", \"CO_ID\": \"c001\", \"ParentID\": \"s0101\", \"Name\": \"2单元\", \"IsLast\": true}", JsonObject.class);
        // The extra unit is added to the shared seed data and removed again once its empty list
        // has been answered, so later lookups see the seed as it was.
        backend.data("seed-intercom.json").getAsJsonArray("communityStructs").add(noRooms);
        bind.findViewById(R.id.lly_bind_room_room).performClick();
        HaiNaChooseRoomActivity rooms = openForResult(bind);
        pick(rooms, R.id.list_choose_room, "1栋");
        pick(rooms, R.id.list_choose_room, "2单元");
        // Picking a unit without rooms brings this toast and leaves the chooser open on the units.
        await("no rooms", 10000, () -> "没有下一级数据".equals(lastToast()));
        backend.data("seed-intercom.json").getAsJsonArray("communityStructs").remove(noRooms);
        pick(rooms, R.id.list_choose_room, "1单元");
        pick(rooms, R.id.list_choose_room, "102");
        // Picking the room finishes the chooser.
        await("the choice", 10000, rooms::isFinishing);
        shadowOf(bind).receiveResult(rooms.getIntent(), shadowOf(rooms).getResultCode(), shadowOf(rooms).getResultIntent());
        assertTrue(texts(bind).contains("阳光花园"));
        bind.findViewById(R.id.btn_bind_room_submit).performClick();
        await("the binding", 10000, bind::isFinishing);

        JsonObject house = house("13700000002");
        // Binding makes the room the house's default both on the backend and in the session.
        assertEquals("r0102", house.get("defaultRoomId").getAsString());
        assertEquals("r0102", SessionCache.get().getCurRoom().getID());

        // back on the home: the smart-entry service, the open-door modes and the doors of the room's community
        shadowOf(home).receiveResult(new Intent(home, HaiNaBindRoomActivity.class), Activity.RESULT_OK, null);
        // Both must be set: the doors come with the community set-up and the URL with the
        // smart-entry service.
        await("the doors", 10000, () -> SessionCache.get().getU9Doors() != null
                && !SessionCache.get().getSmartEntryUrl().isEmpty());
        // The room's community has two doors in the seed data.
        assertEquals(2, SessionCache.get().getU9Doors().size());
        assertEquals("http://smart-entry.example", SessionCache.get().getSmartEntryUrl());
    }

    @Test
    public void theDefaultRoomIsSwitched() throws Exception {
        // This resident has rooms in two communities.
        HaiNaMainActivity home = intercomHome("13700000003", "123456");
        home.findViewById(R.id.tv_haina_main_my).performClick();
        HaiNaMyActivity my = open(nextStarted(5000));
        // The current room shows as community, building, unit and room in one string.
        assertTrue(texts(my).containsAll(java.util.Arrays.asList("孙三", "阳光花园1栋1单元101")));
        my.findViewById(R.id.lly_my_switch_room).performClick();
        SwitchRoomActivity rooms = openForResult(my);
        // The switch list shows each room by its full name.
        pick(rooms, R.id.lv_haina_switch_room, "翠湖苑2栋201");
        await("the switch", 10000, () -> "已切换到 翠湖苑2栋201".equals(lastToast()));

        JsonObject house = house("13700000003");
        // The switch updates the backend's default room, the session's current room and the
        // session's house.
        assertEquals("r0201", house.get("defaultRoomId").getAsString());
        assertEquals("r0201", SessionCache.get().getCurRoom().getID());
        assertEquals("r0201", SessionCache.get().getHouse().getDefaultRoomId());
    }

    @Test
    public void theMessageCenterShowsTheNoticesOfTheDefaultRoomsCommunity() throws Exception {
        HaiNaMainActivity home = intercomHome("13700000001", "123456");
        // The message center is opened only after the smart-entry service is known.
        await("the smart-entry service", 10000, () -> SessionCache.get().getSmartEntryUrl() != null);
        home.findViewById(R.id.tv_haina_main_msg).performClick();
        final MsgCenterActivity messages = open(nextStarted(5000));
        final ListView list = messages.findViewById(R.id.list_msg_center);
        // Exactly two notices belong to the default room's community.
        await("the notices", 10000, () -> list.getAdapter().getCount() == 2);
        assertEquals("停水通知", ((AfficheReleaseView) list.getAdapter().getItem(0)).getTitle());
        assertEquals("春季绿化", ((AfficheReleaseView) list.getAdapter().getItem(1)).getTitle());
    }
}
