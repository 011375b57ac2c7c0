/*
 * Single list picker reused for three levels of room selection. The "type" extra decides the
 * toolbar title and which presenter load call runs, and for community and room the "id" extra
 * carries the parent's id. The presenter fills the list through setDate. A tapped row hands the
 * type and position to the presenter. gotLastAndGoBack ends the pick, returning id, name and
 * pri_url under the keys that HaiNaBindRoomActivity reads.
 */
package com.welmelor.app.page.haina;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirolor.global.base.BaseActivity;
import com.welmelor.app.R;
import com.welmelor.app.mvp.mvpinterface.HaiNaChooseRoomInterface;
import com.welmelor.app.mvp.presenter.HaiNaChooseRoomPresenter;

import java.util.List;

public class HaiNaChooseRoomActivity extends BaseActivity<HaiNaChooseRoomInterface, HaiNaChooseRoomPresenter> implements HaiNaChooseRoomInterface {
    /**
     * Stays -1 without a "type" extra; then initViews sets no title and starts no load.
     */
    private int mType = -1;//1->区域，2->小区，3->房间
    private ListView mListView;
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the row position is passed, so the presenter has to map it onto its own data,
            // and the order it gave setDate must match.
            mPresenter.getNextLevelDate(mType, position);
        }
    };
    private String mAreaId, mCommunityId;

    @Override
    public void getIntentExtras() {
        super.getIntentExtras();
        // The meaning of "id" depends on the type: the parent area id for community and the parent
        // community id for room. Area gets none.
        mType = getIntent().getIntExtra("type", -1);
        switch (mType) {
            case HaiNaBindRoomActivity.CHOOSE_COMMUNITY:
                mAreaId = getIntent().getStringExtra("id");
                break;
            case HaiNaBindRoomActivity.CHOOSE_ROOM:
                mCommunityId = getIntent().getStringExtra("id");
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Must run before the switch below, since the switch branches on mType.
        getIntentExtras();
        mListView = $(R.id.list_choose_room);
        mListView.setOnItemClickListener(mItemClickListener);
        switch (mType) {
            case HaiNaBindRoomActivity.CHOOSE_AREA:
                initToolBar(true, R.string.your_area);
                getToolbar().setBackgroundColor(getResources().getColor(R.color.haina_cheme_color));
                // The top level is loaded with a null argument because an area has no parent.
                mPresenter.getAreaList(null);
                break;
            case HaiNaBindRoomActivity.CHOOSE_COMMUNITY:
                initToolBar(true, R.string.your_community);
                getToolbar().setBackgroundColor(getResources().getColor(R.color.haina_cheme_color));
                mPresenter.getCommunityList(mAreaId);
                break;
            case HaiNaBindRoomActivity.CHOOSE_ROOM:
                initToolBar(true, R.string.your_room);
                getToolbar().setBackgroundColor(getResources().getColor(R.color.haina_cheme_color));
                mPresenter.getCommunityStructList(mCommunityId, null);
                break;
        }
    }

    @Override
    public void setDate(List<String> list) {
        // Each call builds a new adapter, so a new level's list replaces the old rows completely.
        mListView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1, list));
    }

    @Override
    public void gotLastAndGoBack(String id, String name, String pri_url) {
        // Keys match what HaiNaBindRoomActivity.onActivityResult reads, and pri_url may be null
        // for levels that have none.
        setResult(RESULT_OK, new Intent().putExtra("id", id).putExtra("name", name).putExtra("pri_url", pri_url));
        finish();
    }

    @Override
    protected HaiNaChooseRoomPresenter createPresenter() {
        return new HaiNaChooseRoomPresenter();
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
        return R.layout.activity_choose_room_haina;
    }
}
