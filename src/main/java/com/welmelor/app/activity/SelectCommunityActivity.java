/*
 * Walks the user through a three-level area choice (province, then city, then community) in one
 * RecyclerView whose adapter is replaced at each level, and hands the chosen community back to the
 * caller. The presenter's queryArea result fills the province list. onProvincesClick and
 * onCitysClick load the nested list of the picked item, and onContryClick ends the activity with a
 * result. finalSelectCommunity records the path, and whether it holds a comma tells the back
 * button which level is showing. The search box appears only on the community level; it filters
 * the current city's communities by name, and its right-hand icon clears it.
 */
package com.welmelor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolor.code.mvp.view.MvpBaseActivity;
import com.welmelor.app.R;
import com.welmelor.app.adapter.CitySelectAdapter;
import com.welmelor.app.adapter.CommunitySelectAdapter;
import com.welmelor.app.adapter.ProvincesSelectAdapter;
import com.welmelor.app.entity.BaseCities;
import com.welmelor.app.entity.BaseCountry;
import com.welmelor.app.entity.BaseProvinces;
import com.welmelor.app.mvp.mvpinterface.SelectCommunityInterface;
import com.welmelor.app.mvp.presenter.SelectCommunityPresenter;
import com.welmelor.app.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SelectCommunityActivity extends MvpBaseActivity<SelectCommunityInterface, SelectCommunityPresenter> implements SelectCommunityInterface, View.OnClickListener, TextWatcher, View.OnTouchListener {

    /**
     * Level codes passed to setAdapter; each picks which of the three adapters is built and
     * attached.
     */
    private static final int TYPE_SELECT_PROVINCE = 0;
    private static final int TYPE_SELECT_CITY = 1;
    private static final int TYPE_SELECT_COUNTRY = 2;

    private RecyclerView mRVSelectCommunity;
    private TextView mTVPrevious, mTVSearch, mTVCurrentSelect;
    private EditText mETSearch;
    private RelativeLayout mSearchLayout;

    private ProvincesSelectAdapter mProvincesSelectAdapter;
    private CitySelectAdapter mCitySelectAdapter;
    private CommunitySelectAdapter mCommunitySelectAdapter;

    /**
     * Kept from the query result so that going back to the province level can refill the list
     * without querying again.
     */
    private List<BaseProvinces> provincesList;
    private BaseProvinces currentBaseProvinces;
    private BaseCities currentBaseCities;
    private String communityName;
    private String currentProvincesStr = "";
    private String currentCitysStr = "";
    private String communityId;
    /**
     * Selection path: the province name after a province pick, then "province,city" after a city
     * pick. The comma is what onClick uses to tell the community level from the city level.
     */
    private String finalSelectCommunity = "";

    @Override
    protected Object setLayout() {
        return R.layout.activity_select_community;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.select_community);
        mRVSelectCommunity = (RecyclerView) findView(R.id.rv_select_community);
        mTVPrevious = (TextView) findView(R.id.tv_upper_level);
        mTVSearch = (TextView) findView(R.id.search_community);
        mTVCurrentSelect = (TextView) findView(R.id.tv_current_select);
        mETSearch = (EditText) findView(R.id.et_search_community);
        mSearchLayout = (RelativeLayout) findView(R.id.rl_search_community);

        initListener();
        mRVSelectCommunity.setLayoutManager(new LinearLayoutManager(getContext()));
        // The province adapter is created before queryArea runs, so onQueryAreaSuccess always has
        // an adapter to fill.
        setAdapter(TYPE_SELECT_PROVINCE);

        mPresenter.queryArea();
    }

    /**
     * Builds a fresh adapter on each call, which drops the previous level's adapter and its data.
     * Callers load the new level's data right after this returns. An unknown type leaves the
     * current adapter in place.
     */
    private void setAdapter(int type) {
        switch (type) {
            case TYPE_SELECT_PROVINCE:
                mProvincesSelectAdapter = new ProvincesSelectAdapter(mPresenter);
                mProvincesSelectAdapter.openLoadAnimation(1);
                mRVSelectCommunity.setAdapter(mProvincesSelectAdapter);
                break;
            case TYPE_SELECT_CITY:
                mCitySelectAdapter = new CitySelectAdapter(mPresenter);
                mCitySelectAdapter.openLoadAnimation(1);
                mRVSelectCommunity.setAdapter(mCitySelectAdapter);
                break;
            case TYPE_SELECT_COUNTRY:
                mCommunitySelectAdapter = new CommunitySelectAdapter(mPresenter);
                mCommunitySelectAdapter.openLoadAnimation(1);
                mRVSelectCommunity.setAdapter(mCommunitySelectAdapter);
                break;
        }
    }

    private void initListener() {
        mTVPrevious.setOnClickListener(this);
        mTVSearch.setOnClickListener(this);
        mETSearch.addTextChangedListener(this);
        mETSearch.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_upper_level:
                // Clearing the text first fires afterTextChanged. That restores the full community
                // list (once a city is known) and resets the icons before the level changes.
                mETSearch.setText("");
                if (finalSelectCommunity.contains(",")) {
                    //说明当前处于选择社区界面
                    hideKeyboard();//先隐藏软件盘
                    // Re-entering the city level with the saved province resets
                    // finalSelectCommunity to the province name alone. As a result, the next city
                    // pick appends to a path with one comma, not two.
                    onProvincesClick(currentBaseProvinces);
                } else {
                    //处于选择城市页面
                    currentProvincesStr = "";
                    finalSelectCommunity = "";
                    mTVCurrentSelect.setText(finalSelectCommunity);
                    // 0 is TYPE_SELECT_PROVINCE.
                    setAdapter(0);
                    mProvincesSelectAdapter.setNewData(provincesList);
                    mRVSelectCommunity.setAdapter(mProvincesSelectAdapter);
                    if (mTVPrevious.getVisibility() == View.VISIBLE) {
                        mTVPrevious.setVisibility(View.GONE);
                    }
                    if (mSearchLayout.getVisibility() == View.VISIBLE) {
                        mSearchLayout.setVisibility(View.GONE);
                    }
                }
                // 继续执行下面的分支以隐藏软键盘
            case R.id.search_community:
                hideKeyboard();
                String key = mETSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    // The search bar is only visible after a city pick, so by the time a search
                    // button tap gets here currentBaseCities is set.
                    List<BaseCountry> baseCountryList = currentBaseCities.getBaseCities();
                    List<BaseCountry> resultList = new ArrayList<>();
                    if (!TextUtils.isEmpty(key) && baseCountryList != null && baseCountryList.size() > 0) {
                        for (int i = 0; i < baseCountryList.size(); i++) {
                            // The match is a case-insensitive substring test on the name. For
                            // example, key "park" keeps "North Park" and "PARKSIDE". The result
                            // replaces the adapter's list, and an empty result shows an empty
                            // list.
                            if (baseCountryList.get(i).getName().toLowerCase().contains(key.toLowerCase())) {
                                resultList.add(baseCountryList.get(i));
                            }

                        }
                    }
                    mCommunitySelectAdapter.setNewData(resultList);

                }
                break;
        }


    }

    @Override
    protected SelectCommunityPresenter createPresenter() {
        return new SelectCommunityPresenter();
    }

    @Override
    public void onQueryAreaSuccess(List<BaseProvinces> baseProvinces) {
        // Cached for the back button's return to the province level.
        this.provincesList = baseProvinces;
        mProvincesSelectAdapter.setNewData(baseProvinces);
    }

    @Override
    public void onQueryAreaFail() {
        showShort(getContext().getResources().getString(R.string.network_exception));
    }

    @Override
    public void onProvincesClick(BaseProvinces provinces) {
        // Moves to the city level. It records the province, restarts the path at its name, shows
        // the back button and hides search, which belongs only to the community level.
        currentBaseProvinces = provinces;
        currentProvincesStr = provinces.getName();
        finalSelectCommunity = currentProvincesStr;
        mTVCurrentSelect.setText(finalSelectCommunity);
        setAdapter(TYPE_SELECT_CITY);
        mCitySelectAdapter.setNewData(provinces.getBaseCities());
        mRVSelectCommunity.setAdapter(mCitySelectAdapter);
        if (mTVPrevious.getVisibility() == View.GONE) {
            mTVPrevious.setVisibility(View.VISIBLE);
        }
        if (mSearchLayout.getVisibility() == View.VISIBLE) {
            mSearchLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCitysClick(BaseCities cities) {
        currentBaseCities = cities;
        currentCitysStr = cities.getName();
        // With a path of "A", picking city "B" gives "A,B". The title shows it without the comma
        // as "AB".
        finalSelectCommunity = finalSelectCommunity + "," + currentCitysStr;
        String showName = finalSelectCommunity.replace(",", "");
        mTVCurrentSelect.setText(showName);
        setAdapter(TYPE_SELECT_COUNTRY);
        mCommunitySelectAdapter.setNewData(cities.getBaseCities());
        mRVSelectCommunity.setAdapter(mCommunitySelectAdapter);
        if (mSearchLayout.getVisibility() == View.GONE) {
            mSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onContryClick(BaseCountry country) {
        // The full name is the displayed path plus the community name. For example, "AB" plus "C"
        // gives "ABC".
        communityName = mTVCurrentSelect.getText() + country.getName();
        communityId = country.getId();
        Intent intent = new Intent();
        intent.putExtra("COMMUNITY_NAME", country.getName());
        intent.putExtra("COMMUNITY_FULL_NAME", communityName);
        intent.putExtra("COMMUNITY_ID", communityId);
        // Returns result code 2 with the short name, the full name and the community id, then
        // closes.
        setResult(2, intent);
        finish();
        Log.i("dev", "最后选择了：" + communityName + ",id:" + country.getId());
    }

    private void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(mETSearch.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An emptied box shows only the search icon on the left. Any text adds the delete icon on
        // the right, which onTouch treats as the clear button.
        if (TextUtils.isEmpty(s.toString())) {
            // 尚未选择城市时社区列表还不存在
            if (currentBaseCities != null) {
                mCommunitySelectAdapter.setNewData(currentBaseCities.getBaseCities());
            }
            Drawable searchDrawable = getResources().getDrawable(R.drawable.icon_search);

            mETSearch.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);
        } else {
            Drawable searchDrawable = getResources().getDrawable(R.drawable.icon_search);
            Drawable deleteDrawable = getResources().getDrawable(R.drawable.icon_delete);
            mETSearch.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, deleteDrawable, null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 of the compound drawables is the right-hand one. When it is absent, the box
        // holds no text and touches pass through unchanged.
        if (mETSearch.getCompoundDrawables()[2] == null) {
            return false;
        }
        // A touch counts as a tap on the delete icon when its x falls inside the icon's width from
        // the right edge. For example, with a width of 600 and an icon 48 wide, any x above 552
        // clears the text. The event is then consumed, and the clear fires afterTextChanged, which
        // restores the list.
        if (event.getX() > mETSearch.getWidth() - mETSearch.getCompoundDrawables()[2].getBounds().width()) {
            mETSearch.setText("");
            return true;
        }
        return false;
    }
}
