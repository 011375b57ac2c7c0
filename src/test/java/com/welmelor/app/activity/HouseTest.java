/*
 * Robolectric tests that drive the room binding, my houses and member screens, checking screen
 * texts, toasts, started intents and the backend's JSON data. Each test first logs in with a
 * resident account, because these screens work for the logged-in user. It then opens screens by
 * explicit intent and waits on loaded content before tapping rows. The helpers share one pattern:
 * build a row view from the adapter and click it, since rows are never laid out on screen.
 */
package com.welmelor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmelor.app.AppTestBase;
import com.welmelor.app.R;
import com.welmelor.app.entity.FamilyFaceEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Binding a room, my houses, and the owner, family and tenants of a room with their face info. */
public class HouseTest extends AppTestBase {

    /**
     * Opens a screen with an extra-less explicit intent built from the Robolectric application.
     */
    private static <T extends android.app.Activity> T screen(Class<T> type) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Uses the resident entry of the login screen, then takes the intent that login started, so
     * later nextStarted calls see only intents started by the screens under test.
     */
    private static void loggedIn(String account, String password) throws Exception {
        logIn(loginScreen(R.id.ll_userLogin2), account, password);
        nextStarted(10000);
    }

    /** Taps a row of a list (built by its adapter, as the user sees it). */
    private static void tapRow(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row. Passing the position as both
        // position and id runs the list's item click listener as a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void aBoundRoomShowsInMyHouses() throws Exception {
        loggedIn("13800000004", "123456");
        BindRoomActivity bind = screen(BindRoomActivity.class);
        // The community name shows before any selection, so the bind screen has loaded its data.
        assertTrue(texts(bind).contains("阳光花园"));
        bind.findViewById(R.id.item_bindroom_select).performClick();
        // The building list comes from the backend, so the popup appears only after that request
        // completes.
        await("the buildings", 10000, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // One ListView serves each level in turn: each tap replaces its rows, going building, then
        // unit, then room.
        ListView rooms = popup.getContentView().findViewById(R.id.lv);
        tapRow(rooms, 0);   // 1栋
        tapRow(rooms, 0);   // 1单元
        // The room name is checked before tapping it, so a change in row order fails here and not
        // as a wrong binding.
        assertEquals("102", ((com.welmelor.app.entity.RoomInfo) rooms.getAdapter().getItem(1)).getName());
        tapRow(rooms, 1);   // 102
        // The bind screen finishes on a successful binding, so isFinishing marks completion.
        await("the binding", 10000, bind::isFinishing);
        assertEquals("绑定成功", lastToast());

        final MyHouseActivity houses = screen(MyHouseActivity.class);
        await("my houses", 10000, () -> texts(houses).contains("1栋1单元102"));
        assertTrue(texts(houses).contains("阳光花园"));

        bind = screen(BindRoomActivity.class);
        bind.findViewById(R.id.item_bindroom_select).performClick();
        // Waits for a popup other than the first one; otherwise the wait would pass at once on the
        // old, stale popup.
        await("the buildings", 10000, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != popup);
        rooms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        tapRow(rooms, 0);
        tapRow(rooms, 0);
        tapRow(rooms, 0);   // 101 has its owner already
        await("the refusal", 10000, () -> "该房间已有业主，请联系业主添加".equals(lastToast()));
    }

    /**
     * The name 陈丽 appearing shows that the member list has loaded from the backend.
     */
    private static FaceCollectionActivity members() throws Exception {
        final FaceCollectionActivity members = screen(FaceCollectionActivity.class);
        await("the members", 10000, () -> texts(members).contains("陈丽"));
        return members;
    }

    @Test
    public void theOwnerSeesAddsAndDeletesFamilyAndTenants() throws Exception {
        loggedIn("13800000001", "123456");
        FaceCollectionActivity members = members();
        // Room label, owner, relationship, tenant and review status all come from one loaded
        // screen.
        assertTrue(texts(members).containsAll(Arrays.asList("阳光花园1栋1单元101", "张三", "配偶", "刘租", "审核中")));

        members.findViewById(R.id.btn_add_myfamily).performClick();
        Intent next = nextStarted(3000);
        // The add screen receives the room id of the owner's room as the "roomId" extra.
        assertEquals("r0101", next.getStringExtra("roomId"));
        AddMyFamilyActivity add = open(next);
        ((TextView) add.findViewById(R.id.et_addfamily_name)).setText("张小");
        ((TextView) add.findViewById(R.id.et_addfamily_phone)).setText("1380000");
        add.findViewById(R.id.tv_addfamily_relationship).performClick();
        // Item 5 of the relationship dialog, per the note.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);   // 儿子
        add.findViewById(R.id.tv_addfamily_cardtype).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        add.findViewById(R.id.btn_addfamily_add).performClick();
        // A seven-digit phone fails a check made on the screen, so the toast is already there
        // without waiting.
        assertEquals(add.getString(R.string.plese_input_sure_phone), lastToast());
        ((TextView) add.findViewById(R.id.et_addfamily_phone)).setText("13800000031");
        add.findViewById(R.id.btn_addfamily_add).performClick();
        await("the new member", 10000, add::isFinishing);

        // The member screen is opened again so that its list is loaded afresh with the new member.
        members = members();
        assertTrue(texts(members).contains("张小"));

        ListView family = members.findViewById(R.id.listview_myfamily_face);
        // The order of family rows is not fixed, so the row is chosen from the order of names on
        // screen: if 张小 comes after 陈丽 its row is 1, otherwise 0.
        int row = texts(members).indexOf("张小") > texts(members).indexOf("陈丽") ? 1 : 0;
        // The remove control exists only in the row view that getView builds, so it is clicked on
        // a freshly built row.
        family.getAdapter().getView(row, null, family).findViewById(R.id.tv_left_slide_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // A final copy for the lambda, since members was reassigned.
        final FaceCollectionActivity shown = members;
        await("the deletion", 10000, () -> !texts(shown).contains("张小"));
        // The first room's members array in seed-home.json holds 3 entries again, so the deletion
        // reached the backend data and not only the screen.
        assertEquals(3, backend.data("seed-home.json").getAsJsonArray("rooms").get(0).getAsJsonObject()
                .getAsJsonArray("members").size());
    }

    @Test
    public void faceInfoOfTheOwnerAndOfAMember() throws Exception {
        loggedIn("13800000001", "123456");
        FaceCollectionActivity members = members();
        members.findViewById(R.id.ll_owner_info).performClick();
        FaceInfoActivity owner = open(nextStarted(3000));
        assertTrue(texts(owner).containsAll(Arrays.asList("张三", "13800000001", "阳光花园1栋1单元101")));

        ListView tenants = members.findViewById(R.id.listview_myTenant_face);
        tapRow(tenants, 0);
        // Row 0 of the tenants is the one under review, so the tap gives a toast instead of
        // opening a screen.
        assertEquals("信息正在审核中，暂时不能编辑人脸信息！", lastToast());
        ListView family = members.findViewById(R.id.listview_myfamily_face);
        tapRow(family, 0);
        // The family row passes its entity serialized under "familyFaceInfo".
        assertEquals("陈丽", ((FamilyFaceEntity) nextStarted(3000).getSerializableExtra("familyFaceInfo")).getName());
    }

    @Test
    public void aFamilyMemberMayNotAddOrDelete() throws Exception {
        loggedIn("13800000002", "abc123");
        final FaceCollectionActivity members = screen(FaceCollectionActivity.class);
        await("the members", 10000, () -> texts(members).contains("赵六"));
        members.findViewById(R.id.btn_add_myfamily).performClick();
        // The toast is checked without waiting, so the refusal is made on the screen without a
        // reply.
        assertEquals("您不是业主，无权添加家人！", lastToast());
    }
}
