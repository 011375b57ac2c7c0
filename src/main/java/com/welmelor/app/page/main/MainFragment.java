package com.welmelor.app.page.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.smarthome.page.main.SmartHomeMainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.welmelor.app.R;
import com.welmelor.app.entity.Navigation;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.fragment.H5Fragment;
import com.welmelor.app.fragment.MineFragment;
import com.welmelor.app.page.doorlock.AccessControlFragment;
import com.welmelor.app.page.home.HomeFragment;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页的标签容器
 * <p>
 * MainActivity hands it all extras of its intent as arguments: "isZigbee" (boolean),
 * "navigationBar" (the JSON list of the navigation entries, 2 or 4 of them) and "idnName" (the
 * image host prefix). Each entry becomes one tab, by its type: "home" the home page, "door" the
 * door access page, "smarthome" the smart home page, "mine" the mine page, any other an H5 page
 * of its url. The pages of the tabs go into fl_main_container and get isZigbee and idnName in
 * their arguments; the bottom bar shows each entry's icon (idnName + icon, selectIcon when
 * chosen) and name. The tabs push their pages over the whole tab host with
 * getParentDelegate().start(...). Above the bar it shows the tip on red packets and coupons about
 * to expire that the mine page posts (MsgEvent 110 with the text, 111 to hide it).
 */
public class MainFragment extends BaseFragment {

    private boolean isZigbee;
    private String idnName;
    /**
     * The navigation entries in the order given, one tab each.
     */
    private final List<Navigation> mNavigations = new ArrayList<>();
    private final List<BaseFragment> mTabs = new ArrayList<>();
    private LinearLayout mTabBar;
    private TextView mExpireTip;
    private int mCurrentTab = -1;

    @Override
    protected Object setLayout() {
        return R.layout.fragment_main;
    }

    @Override
    protected boolean useEventBus() {
        return true;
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
        mExpireTip = findView(R.id.tv_main_expire_tip);
        for (int i = 0; i < mNavigations.size(); i++) {
            mTabBar.addView(createTabItem(i));
        }
        if (mNavigations.isEmpty()) {
            return;
        }
        if (savedInstanceState == null) {
            for (Navigation navigation : mNavigations) {
                mTabs.add(createTabPage(navigation));
            }
            loadMultipleRootFragment(R.id.fl_main_container, 0, mTabs.toArray(new BaseFragment[0]));
        } else {
            // The framework has put the pages back itself, in the order they were added.
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment instanceof BaseFragment) {
                    mTabs.add((BaseFragment) fragment);
                }
            }
        }
        selectTab(0);
    }

    /**
     * The tab host is the root page: the pages of its tabs and the pages they start all go on the
     * stack it belongs to, so it is its own parent delegate.
     */
    @Override
    public BaseFragment getParentDelegate() {
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent event) {
        if (event.action == 110) {
            mExpireTip.setText(event.msg);
            mExpireTip.setVisibility(View.VISIBLE);
        } else if (event.action == 111) {
            mExpireTip.setVisibility(View.GONE);
        }
    }

    private void readNavigations(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            List<Navigation> navigations = new Gson().fromJson(json, new TypeToken<List<Navigation>>() {
            }.getType());
            if (navigations != null) {
                mNavigations.addAll(navigations);
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }

    private BaseFragment createTabPage(Navigation navigation) {
        BaseFragment page;
        String type = navigation.getType();
        if ("home".equals(type)) {
            page = new HomeFragment();
        } else if ("door".equals(type)) {
            page = AccessControlFragment.newInstance(true);
        } else if ("smarthome".equals(type)) {
            page = SmartHomeMainFragment.newInstance(1);
        } else if ("mine".equals(type)) {
            page = MineFragment.newInstance(false);
        } else {
            page = H5Fragment.newInstance(Utils.getH5Url(navigation.getUrl()), true);
        }
        Bundle args = page.getArguments() == null ? new Bundle() : page.getArguments();
        args.putBoolean("isZigbee", isZigbee);
        args.putString("idnName", idnName);
        page.setArguments(args);
        return page;
    }

    private View createTabItem(final int position) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_main_tab, mTabBar, false);
        ((TextView) item.findViewById(R.id.tv_main_tab_name)).setText(mNavigations.get(position).getName());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position);
            }
        });
        return item;
    }

    /**
     * Shows the page of the tab at position and marks the tab as the current one.
     */
    private void selectTab(int position) {
        if (position != mCurrentTab && position < mTabs.size()) {
            showHideFragment(mTabs.get(position));
        }
        mCurrentTab = position;
        for (int i = 0; i < mTabBar.getChildCount(); i++) {
            boolean selected = i == position;
            View item = mTabBar.getChildAt(i);
            Navigation navigation = mNavigations.get(i);
            ((TextView) item.findViewById(R.id.tv_main_tab_name)).setTextColor(selected
                    ? ContextCompat.getColor(getContext(), R.color.themeColor)
                    : ContextCompat.getColor(getContext(), R.color.main_tab_normal));
            String icon = selected ? navigation.getSelectIcon() : navigation.getIcon();
            ImageView iv = item.findViewById(R.id.iv_main_tab_icon);
            Glide.with(this)
                    .load(TextUtils.isEmpty(icon) ? null : (idnName == null ? "" : idnName) + icon)
                    .apply(new RequestOptions()
                            .placeholder(selected ? R.drawable.ic_main_tab_selected : R.drawable.ic_main_tab_normal)
                            .error(selected ? R.drawable.ic_main_tab_selected : R.drawable.ic_main_tab_normal))
                    .into(iv);
        }
    }
}
