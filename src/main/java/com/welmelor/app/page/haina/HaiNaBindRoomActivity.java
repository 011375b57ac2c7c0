/*
 * Three-step room-binding form: the user picks an area, then a community, then a room. Each pick
 * launches HaiNaChooseRoomActivity with a type code and the parent's id, and the result comes back
 * in onActivityResult. Choosing a higher level clears the levels below it, so the held ids always
 * form one chain. Submit sends the room id and its pri_url to the presenter, and
 * bindRoomSuccessfulBackToMainAty ends the screen with RESULT_OK.
 */
package com.welmelor.app.page.haina;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirolor.global.base.BaseActivity;
import com.welmelor.app.R;
import com.welmelor.app.mvp.mvpinterface.HaiNaBindRoomInterface;
import com.welmelor.app.mvp.presenter.HaiNaBindRoomPresenter;

public class HaiNaBindRoomActivity extends BaseActivity<HaiNaBindRoomInterface, HaiNaBindRoomPresenter> implements HaiNaBindRoomInterface {
    /**
     * Each code serves as the request code and as the "type" extra that HaiNaChooseRoomActivity
     * reads to decide what it lists.
     */
    public static final int CHOOSE_AREA = 1, CHOOSE_COMMUNITY = 2, CHOOSE_ROOM = 3;
    private TextView mAreaTxt, mCommunityTxt, mRoomTxt;

    /**
     * Each id is null until its level is picked; mCurPriUrl arrives only with the room.
     */
    private String mCurAreaId, mCurCommunityId, mCurRoomId, mCurPriUrl;

    @Override
    public void initViews() {
        super.initViews();
        initToolBar(true, "");
        getToolbar().setBackgroundColor(getResources().getColor(R.color.haina_cheme_color));
        ((TextView) $(R.id.toolbar_tittle)).setText(R.string.bind_room);
        mAreaTxt = $(R.id.txt_bind_room_area);
        mCommunityTxt = $(R.id.txt_bind_room_community);
        mRoomTxt = $(R.id.txt_bind_room_room);
    }

    @Override
    public void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.lly_bind_room_area:
                startActivityForResult(new Intent(this, HaiNaChooseRoomActivity.class).putExtra("type", CHOOSE_AREA), CHOOSE_AREA);
                break;
            case R.id.lly_bind_room_community:
                // The community picker needs the area id as its parent, so it cannot open before
                // an area is chosen.
                if (TextUtils.isEmpty(mCurAreaId)) {
                    showMsg(R.string.please_select_your_area_first);
                    return;
                }
                startActivityForResult(new Intent(this, HaiNaChooseRoomActivity.class).putExtra("type", CHOOSE_COMMUNITY).putExtra("id", mCurAreaId), CHOOSE_COMMUNITY);
                break;
            case R.id.lly_bind_room_room:
                if (TextUtils.isEmpty(mCurCommunityId)) {
                    showMsg(R.string.please_select_your_community_first);
                    return;
                }
                startActivityForResult(new Intent(this, HaiNaChooseRoomActivity.class).putExtra("type", CHOOSE_ROOM).putExtra("id", mCurCommunityId), CHOOSE_ROOM);
                break;
            case R.id.btn_bind_room_submit:
                // Only the room id is checked, and that is enough: changing the area or community
                // clears it, so a set room id means the whole chain was completed after the last
                // change.
                if (TextUtils.isEmpty(mCurRoomId)) {
                    showMsg(R.string.please_select_your_room_first);
                    return;
                }
                mPresenter.bindRoom(mCurRoomId, mCurPriUrl);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, such as a back press in the picker, leaves every current selection as
        // it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_AREA:
                    mAreaTxt.setText(data.getStringExtra("name"));
                    mCurAreaId = data.getStringExtra("id");
                    // Example: with area A, community C and room R chosen, picking area B clears C
                    // and R, so the user must choose them again under B.
                    mCommunityTxt.setText("");
                    mCurCommunityId = null;
                    mRoomTxt.setText("");
                    mCurRoomId = null;
                    break;
                case CHOOSE_COMMUNITY:
                    mCommunityTxt.setText(data.getStringExtra("name"));
                    mCurCommunityId = data.getStringExtra("id");
                    mRoomTxt.setText("");
                    mCurRoomId = null;
                    break;
                case CHOOSE_ROOM:
                    mRoomTxt.setText(data.getStringExtra("name"));
                    mCurRoomId = data.getStringExtra("id");
                    // The pri_url only arrives with the room step and is kept for bindRoom.
                    mCurPriUrl = data.getStringExtra("pri_url");
                    break;
            }
        }
    }

    @Override
    public void bindRoomSuccessfulBackToMainAty() {
        // RESULT_OK tells a caller that started this screen for a result that the bind succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected HaiNaBindRoomPresenter createPresenter() {
        return new HaiNaBindRoomPresenter();
    }

    @Override
    protected boolean isNeedStatusBarFontDark() {
        return true;
    }

    @Override
    protected boolean isNeedToolbar() {
        return true;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_bind_room_haina;
    }
}
