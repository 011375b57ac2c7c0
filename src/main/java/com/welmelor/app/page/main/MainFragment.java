package com.welmelor.app.page.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.code.mvp.view.base.BaseFragment;
import com.welmelor.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的标签容器
 * <p>
 * MainActivity hands it all extras of its intent as arguments: "isZigbee" (boolean),
 * "navigationBar" (the JSON list of the navigation entries, 2 or 4 of them) and "idnName" (the
 * image host prefix). The bottom bar lists one tab per navigation entry, by its name; the pages
 * of the tabs go into fl_main_container.
 */
public class MainFragment extends BaseFragment {

    private boolean isZigbee;
    private String idnName;
    /**
     * The navigation entries in the order given, one tab each.
     */
    private final List<JSONObject> mNavigations = new ArrayList<>();
    private LinearLayout mTabBar;
    private int mCurrentTab = -1;

    @Override
    protected Object setLayout() {
        return R.layout.fragment_main;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        Bundle args = getArguments();
        if (args != null) {
            isZigbee = args.getBoolean("isZigbee");
            idnName = args.getString("idnName");
            readNavigations(args.getString("navigationBar"));
        }
        mTabBar = findView(R.id.ll_main_tabs);
        for (int i = 0; i < mNavigations.size(); i++) {
            mTabBar.addView(createTab(i));
        }
        if (!mNavigations.isEmpty()) {
            selectTab(0);
        }
    }

    private void readNavigations(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject navigation = array.optJSONObject(i);
                mNavigations.add(navigation == null ? new JSONObject() : navigation);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private TextView createTab(final int position) {
        TextView tab = new TextView(getContext());
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        tab.setGravity(Gravity.CENTER);
        tab.setText(mNavigations.get(position).optString("name"));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position);
            }
        });
        return tab;
    }

    /**
     * Marks the tab at position as the current one.
     */
    private void selectTab(int position) {
        mCurrentTab = position;
        for (int i = 0; i < mTabBar.getChildCount(); i++) {
            ((TextView) mTabBar.getChildAt(i)).setTextColor(i == position
                    ? ContextCompat.getColor(getContext(), R.color.themeColor) : 0xFF757575);
        }
    }
}
