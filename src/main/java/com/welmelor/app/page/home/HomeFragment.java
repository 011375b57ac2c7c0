/*
 * Builds the home tab: a swipe-to-refresh page with an advertising banner, a grid of function
 * icons, a two-column shortcut grid, a list of marketing floors and a rotating help-text line. The
 * presenter fetches the data, and its results come back through the HomeView callbacks
 * (showAdvertisement, showFunModels, showShortcuts, showMarketFloor), which rebuild their sections
 * from scratch each time. Function icons and shortcuts keep their target string in the view tag.
 * Shared click listeners read that tag to open fragments, activities, H5 pages, a mini program or
 * a phone dialog. onBindView must bind the views and create the adapter and banner config before
 * the first refresh delivers data.
 */
package com.welmelor.app.page.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvania.melinphone.LinphoneManager;
import com.gui.cycleviewpager.banner.Banner;
import com.gui.cycleviewpager.core.DisplayConfig;
import com.cymenia.cloudparking.ui.activity.CPMainFragment;
import com.cymenia.cloudparking.ui.activity.CPMsgTableListActivity;
import com.cymenia.cloudparking.ui.activity.CPMyCarActivity;
import com.cymenia.cloudparking.ui.activity.CPValetpayActivity;
import com.squareup.picasso.Picasso;
import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.ui.selectstringdialog.OnSelectStringListener;
import com.brirolor.global.ui.selectstringdialog.SelectStringListDialog;
import com.brirolor.global.util.MD5Utils;
import com.brirolor.global.util.SPUtils;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentry.activity.ChooseDoorActivity;
import com.brirolor.smarthome.page.alarminfo.AlarmInfoListActivity;
import com.brirolor.smarthome.page.main.SmartHomeMainFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welmelor.app.R;
import com.welmelor.app.activity.CallElevatorActivity;
import com.welmelor.app.activity.HelpCenterActivity;
import com.welmelor.app.activity.RepairHandleActivity;
import com.welmelor.app.activity.SubLoginActivity;
import com.welmelor.app.activityh5.H5ActiveActivity;
import com.welmelor.app.adapter.MarketFloorAdapter;
import com.welmelor.app.entity.ADEnity;
import com.welmelor.app.entity.Advertisement;
import com.welmelor.app.entity.CommunityLife;
import com.welmelor.app.entity.CommunityNotice;
import com.welmelor.app.entity.FunModel;
import com.welmelor.app.entity.MarketingFloor;
import com.welmelor.app.entity.ShortcutPosition;
import com.welmelor.app.entity.ViewPoses;
import com.welmelor.app.enums.FunModelEnum;
import com.welmelor.app.enums.ShortcutModelEnum;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.fragment.H5Fragment;
import com.welmelor.app.fragment.MineFragment;
import com.welmelor.app.page.doorlock.AccessControlFragment;
import com.welmelor.app.ui.NoScrollLinearLayoutManager;
import com.welmelor.app.ui.SetWhiteListDialog;
import com.welmelor.app.ui.ShowContactDialog;
import com.welmelor.app.ui.TextViewAD;
import com.welmelor.app.utils.ActivityUtils;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the MVP view for HomePresenter, the click handler for the toolbar and notice row, and
 * the refresh listener for the SwipeRefreshLayout, so one instance is wired into all three roles.
 */
public class HomeFragment extends MvpBaseFragment<HomeView, HomePresenter> implements HomeView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Both constants are used together: the function grid holds funModelLineNum icons per row, and
     * funModelLineNum * shortcutModelLineNum (5 * 2 = 10) caps the icons shown.
     * shortcutModelLineNum alone sets the shortcut grid to two items per row.
     */
    private static final int funModelLineNum = 5;
    private static final int shortcutModelLineNum = 2;

    private SwipeRefreshLayout srl;
    private CustomToolBar toolBal;
    private Banner banner;
    private LinearLayout vg_fun, vg_shortcut;
    private LinearLayout communityNotice;
    private TextViewAD myview_help;
    private  TextView tvBaoan, tvWeixiu;
    private  RecyclerView mRecyclerView;
    private MarketFloorAdapter mAdapter;

    private List<Advertisement> advertisementList;
    private DisplayConfig displayConfig;
    /**
     * Local fallback icons, indexed by a function model's position when it has no logo. Index 9 is
     * also the icon of the "更多" item, so the array must keep at least 10 entries to match the
     * 10-icon cap.
     */
    private int[] imgs = {R.drawable.ic_home_yxcs, R.drawable.ic_home_sqst,
            R.drawable.ic_home_uhd, R.drawable.ic_home_znjj,
            R.drawable.ic_home_ytc, R.drawable.ic_home_yhq,
            R.drawable.ic_home_ufl, R.drawable.ic_home_znmj,
            R.drawable.ic_home_wy, R.drawable.ic_home_gd};
    /**
     * Entries for the rotating help text; each ADEnity pairs an item with the one that follows it,
     * so the three entries form a cycle.
     */
    private List<ADEnity> help_list = new ArrayList<ADEnity>();
    /**
     * Shared by every function icon; the tag set in createFunModelItem or createMoreFunModelItem
     * selects the action by comparing it with the FunModelEnum URLs first, then by its prefix.
     */
    private View.OnClickListener funModelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Items created without a URL have no tag, so tapping them does nothing here.
            if (v.getTag() == null || !(v.getTag() instanceof String)) return;
            String url = (String) v.getTag();
            if (url.equals(FunModelEnum.CloudParking.getUrl())) {//云停车
                getParentDelegate().start(CPMainFragment.newInstance(false));
            } else if (url.equals(FunModelEnum.DoorLock.getUrl())) {//门禁
                // Old accounts need the access-control login (isLoginHaiNa) before the door-lock
                // page opens; new accounts go straight through.
                if(SPUtils.get().getBoolean("oldAccount") && !isLoginHaiNa()){
                    showShort(getResources().getString(R.string.access_control_unavailable));
                    return;
                }
                getParentDelegate().start(AccessControlFragment.newInstance(false));
            } else if (url.equals(FunModelEnum.SmartHome.getUrl())) {//智能家居
                getParentDelegate().start(SmartHomeMainFragment.newInstance(0));
            } else if (url.equals(FunModelEnum.CallElevator.getUrl())) {//智能呼梯
                Intent intent = new Intent(getContext(), CallElevatorActivity.class);
                startActivity(intent);
            } else if (url.equals(FunModelEnum.Mine.getUrl())) {
                //我的
                getParentDelegate().start(MineFragment.newInstance(false));
            }else if (url.equals(FunModelEnum.MineO2O.getUrl())) {//个人中心
                getParentDelegate().start(MineFragment.newInstance(true));
            }else if (url.equals(FunModelEnum.Property.getUrl())) {//物业管理
                // The property phone comes from the current house; when it is empty the dialog
                // shows a placeholder text instead of a number.
                String property_call_num = SessionCache.get().getHouse().getCoTel();
                boolean flag = TextUtils.isEmpty(property_call_num);
                String show_call_num = flag ? "暂无物业联系方式" : property_call_num;
                new ShowContactDialog(getContext(), show_call_num, new ShowContactDialog.callListener() {
                    @Override
                    public void call(String property_call_num) {
                        // The number chosen in the dialog is stored in callNum so that
                        // onRequestPermissionsResult can still dial it after the permission prompt
                        // returns.
                        callNum = property_call_num;
                        checkCallPermission();
                    }
                }).show();
            } else if (url.equals(FunModelEnum.UnAvailable.getUrl())) {//敬请期待
                showShort(getResources().getString(R.string.access_control_unavailable));
            } else {
                // Tags that match no known enum URL are routed by form: a web URL opens in an H5
                // fragment, and a "Housekeeping" prefix launches a mini program. Anything else
                // only shows an error toast with the raw tag.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    H5Fragment fragment = H5Fragment.newInstance(url, false);
                    getParentDelegate().start(fragment);
                }else if(url.startsWith("Housekeeping")){//管家
                    // Everything after the first colon is the mini program id; for
                    // "Housekeeping:abc" the id is "abc". If there is no colon, indexOf returns -1
                    // and the whole tag is used.
                    String oid = url.substring(url.indexOf(":")+1);
                    IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = oid; //填小程序原始id
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版,0正式版  1开发版  2体验版
                    api.sendReq(req);
                } else  {
                    showShort("url err:  " + url);
                }

            }
        }
    };
    /**
     * Holds the number to dial across the asynchronous permission request; it is set by the
     * property-contact dialog and read by both checkCallPermission and onRequestPermissionsResult.
     */
    private String callNum = "";
    /**
     * 捷径的点击事件
     */
    private View.OnClickListener shortcutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shortcut items use the same tag scheme as function icons, but with ShortcutModelEnum
            // URLs, and unlike function icons they have no mini program branch.
            if (v.getTag() == null || !(v.getTag() instanceof String)) return;
            String url = (String) v.getTag();
            if (url.equals(ShortcutModelEnum.CloudParkingMyCar.getUrl())) {//我的爱车
                Intent intent = new Intent(getActivity(), CPMyCarActivity.class);
                getContext().startActivity(intent);
            } else if (url.equals(ShortcutModelEnum.CloudParkingPayGuest.getUrl())) {//访客缴费
                Intent intent = new Intent(getActivity(), CPValetpayActivity.class);
                getActivity().startActivity(intent);
            }else if(url.equals(ShortcutModelEnum.CloudParkingNotify.getUrl())){//云停车消息
                startActivity(new Intent(getContext(), CPMsgTableListActivity.class));
            } else if (url.equals(ShortcutModelEnum.DoorLockView.getUrl())) {//访客
                // Both door-lock shortcuts need the access-control login, whatever the account
                // type; the alarm-record shortcut below does not check it.
                if(!isLoginHaiNa()){
                    showShort(getResources().getString(R.string.access_control_unavailable));
                    return;
                }
                startActivity(new Intent(getContext(), ChooseDoorActivity.class).putExtra("is_unlock",false));
            } else if (url.equals(ShortcutModelEnum.DoorLockPassword.getUrl())) {//随机密码
                if(!isLoginHaiNa()){
                    showShort(getResources().getString(R.string.access_control_unavailable));
                    return;
                }
               // Only starts the presenter's request; this listener does nothing with the result.
               mPresenter.getHaiNaRandomUnlockPwd();
            } else if (url.equals(ShortcutModelEnum.DoorLockAlarmRecord.getUrl())) {//报警记录
               mPresenter.getIndoorList();
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                H5Fragment fragment = H5Fragment.newInstance(url, false);
                getParentDelegate().start(fragment);
            } else {
                showShort("url err:  " + url);
            }
        }
    };
    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        initViews();
        initListeners();
        mPresenter.refresh(false);
        initlinphone();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    /**
     * Finds and configures every view once per view creation; it also sets the toolbar title, sets
     * up the market floor list and banner, loads the two fixed images and may show the whitelist
     * dialog.
     */
    private void initViews() {
        makeStatusBarTransparent(getActivity());
        srl = findView(R.id.srl);
        toolBal = findView(R.id.toolBal);
        toolBal.setMFLangQianFontType();
        toolBal.getTitleTv().setIncludeFontPadding(false);
        toolBal.setRightBtnImgSrc(R.drawable.icon_cart);
        toolBal.getRightBtn().setVisibility(View.VISIBLE);
        toolBal.setRightSecondBtnImgSrc(R.drawable.icon_search);
        toolBal.getRightSecondBtn().setVisibility(View.VISIBLE);
        banner = findView(R.id.banner);
        vg_fun = findView(R.id.vg_fun);
        vg_shortcut = findView(R.id.vg_shortcut);
        mRecyclerView = findView(R.id.rv_market_floor);

        communityNotice = findView(R.id.community_notice);
        communityNotice.setOnClickListener(this);
        myview_help = findView(R.id.community_noticetext);
        // The list is a field that survives view re-creation, so it is cleared first to keep the
        // help entries from being duplicated.
        help_list.clear();
        help_list.add(new ADEnity("业主如何添加家人或租客?","如何采集人脸?",null));
        help_list.add(new ADEnity("如何采集人脸?","APP下载安装流程",null));
        help_list.add(new ADEnity("APP下载安装流程","业主如何添加家人或租客?",null));
        myview_help.setmTexts(help_list);
        tvBaoan = findView(R.id.tv_baoan_login);
        tvWeixiu = findView(R.id.tv_weixiu_login);
        tvBaoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShort("功能完善中...");
            }
        });
        tvWeixiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored repairs id means the user has not signed in as repair staff. The
                // sign-in screen is opened with type 2; otherwise the stored id and name are
                // passed to the repair-handling screen.
                if(TextUtils.isEmpty(SPUtils.get().getString("repairsPid"))){
                    Intent intent = new Intent(getContext() , SubLoginActivity.class);
                    intent.putExtra("type",2);
                    startActivity(intent);
                }else {

                    String id = SPUtils.get().getString("repairsPid");
                    String name = SPUtils.get().getString("repairsPname");
                    Intent intent = new Intent(getContext() , RepairHandleActivity.class);
                    intent.putExtra("id",id).putExtra("name",name);
                    startActivity(intent);
                }

            }
        });

        // Two different SessionCache classes are used: the imported one holds the access-control
        // account and room, the fully qualified one holds user info. The room's name wins, then
        // the community name; if neither is available the title stays unset.
        if (isLoginHaiNa()&&SessionCache.get().hasBoundRoom()) {
            String title = SessionCache.get().getCurRoom().getCOName();
            toolBal.setTitle(title);
        }else if (com.brirolor.global.entity.SessionCache.get().getUserInfo() != null) {
            toolBal.setTitle(com.brirolor.global.entity.SessionCache.get().getUserInfo().getCommunityName());
        }
        initMarketFloor();
        initBanner();
        testFunction();
        isWhiteList();
    }

    /**
     * Registers with LinphoneManager only when the access-control login exists and the manager is
     * ready. The user id is the account, and the password is the MD5 of "company" followed by that
     * id. In any other case this method does nothing.
     */
    public void initlinphone(){
        if(isLoginHaiNa()){
            if(LinphoneManager.isReady()){
                Log.e("dbg测试",com.brirolor.global.entity.SessionCache.get().getUserInfo().getId());
                LinphoneManager.getInstance().lilin_reg("203.0.113.10", com.brirolor.global.entity.SessionCache.get().getUserInfo().getId(), MD5Utils.getMD5Str("company" + com.brirolor.global.entity.SessionCache.get().getUserInfo().getId()), "8060");

            }
        }

    }

    /**
     * Loads two bundled images with 30 px rounded corners through Glide, and makes each open a
     * fixed H5 page in an H5 fragment.
     */
    public void  testFunction(){
        ImageView iv1 = (ImageView) findView(R.id.iv_1);
        ImageView iv2 = (ImageView) findView(R.id.iv_2);
        RequestOptions options = new RequestOptions().transform(new RoundedCorners(30));
        Glide.with(getContext()).load(R.drawable.img_home_sq1).apply(options).into(iv1);
        Glide.with(getContext()).load(R.drawable.img_home_sq2).apply(options).into(iv2);

        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = "http://o2o.example/" + "/view/other/banner1.html";
                H5Fragment fragment  =  H5Fragment.newInstance(s,false);
                getParentDelegate().start(fragment);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = "http://rke.example/" + "Api/Open/qunyan/Page/qunyan.html"+"?id=CP210623000005";
                H5Fragment fragment  =  H5Fragment.newInstance(s,false);
                getParentDelegate().start(fragment);
            }
        });
    }

    /**
     * 使状态栏透明，内容延伸到状态栏下方。
     */
    public void makeStatusBarTransparent(Activity activity) {
        // Below API 19 the status bar is left unchanged. API 19 and 20 only get the translucent
        // flag. API 21 and up clear that flag, draw the bar background themselves and lay the
        // content out under the bar.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }

        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            // 清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 布局延伸到状态栏下方
            int visibility = window.getDecorView().getSystemUiVisibility();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            // LAYOUT_STABLE is combined with the existing visibility flags so that insets stay the
            // same when system bars change.
            window.getDecorView().setSystemUiVisibility(visibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        } else {
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    /**
     * Disables the list's own scrolling and routes taps on its four image slots to the matching
     * ViewPoses entry (slot 1 to index 0 through slot 4 to index 3).
     */
    private void initMarketFloor() {
        NoScrollLinearLayoutManager mLayoutMgr = new NoScrollLinearLayoutManager(getContext());
        mLayoutMgr.setScrollEnabled(false);
        mLayoutMgr.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutMgr);
        mAdapter = new MarketFloorAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                Object item = adapter.getItem(position);
                switch (viewId) {
                    case R.id.iv_market_floor1:
                        ViewPoses market1 = getViewPoses(item, 0);
                        toH5ActiveActivity(market1);
                        break;
                    case R.id.iv_market_floor2:
                        ViewPoses market2 = getViewPoses(item, 1);
                        toH5ActiveActivity(market2);
                        break;
                    case R.id.iv_market_floor3:
                        ViewPoses market3 = getViewPoses(item, 2);
                        toH5ActiveActivity(market3);
                        break;
                    case R.id.iv_market_floor4:
                        ViewPoses market4 = getViewPoses(item, 3);
                        toH5ActiveActivity(market4);
                        break;
                }
            }
        });
    }

    /**
     * Builds the H5 target from the entry type. "1", "2" and "5" build a relative page path with
     * the ids and set isall true. "3" passes the entry's own link with isall false. "4" and any
     * other type return without opening anything. A null entry, from a missing slot, is ignored.
     */
    private void toH5ActiveActivity(ViewPoses market) {
        if (market == null) {
            return;
        }
        String type = market.getType();
        Bundle bundle = new Bundle();
        switch (type) {
            case "1":
                bundle.putString("url", "view/goods/goodsevent.html?sid=" + market.getId() + "&type=" + market.getType());
                bundle.putBoolean("isall", true);
                break;
            case "2":
                bundle.putString("url", "view/product/productmore.html?gid=" + market.getComdityId() + "&plid=" + market.getComdityPlid());
                bundle.putBoolean("isall", true);
                break;
            case "3":
                bundle.putString("url", market.getLinkUrl());
                bundle.putBoolean("isall", false);
                break;
            case "4":
            default:
                return;
            case "5":
                bundle.putString("url", "view/business/businessinfo.html?plid=" + market.getComdityPlid()+"&sid="+market.getStoreid());
                bundle.putBoolean("isall", true);
                break;
        }
        Intent intent = new Intent(getContext(), H5ActiveActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);


    }

    /**
     * Returns the entry at num, or null when the floor has fewer than num + 1 entries or none at
     * all. For example, a floor with 2 entries gives null for slots 3 and 4, and
     * toH5ActiveActivity then ignores the tap.
     */
    private ViewPoses getViewPoses(Object item, int num) {
        MarketingFloor marketingFloor = (MarketingFloor) item;
        List<ViewPoses> viewPoses = marketingFloor.getViewPoses();
        if (item instanceof MarketingFloor && viewPoses != null && viewPoses.size() > 0 && viewPoses.size() > num) {
            return marketingFloor.getViewPoses().get(num);
        } else {
            return null;
        }
    }

    /**
     * The click handler is shared by every page, so it reads the banner's current page position
     * and looks the advertisement up in advertisementList. The size check keeps the lookup in
     * range when the list is still null or shorter than the page index.
     */
    private void initBanner() {
        displayConfig = new DisplayConfig();
        displayConfig.setImageType(1);
        displayConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pagePosition = banner.getCurrentPagePosition();
                if(advertisementList!=null&&advertisementList.size()>pagePosition){
                    Advertisement advertisement = advertisementList.get(pagePosition);
                     Log.e("dbg",  String.valueOf(advertisement.getLinkUrl()));
                    if(!TextUtils.isEmpty(advertisement.getLinkUrl())){
                        H5Fragment fragment = H5Fragment.newInstance(advertisement.getLinkUrl(), false);
                        getParentDelegate().start(fragment);
                    }
                }
            }
        });

        banner.setCycleWidth(getResources().getDimension(R.dimen.qb_px_10));
        banner.setCycleHeight(getResources().getDimension(R.dimen.qb_px_10));
        banner.setIndicatorType(8);
        banner.setCycleSelectedColor(getResources().getColor(R.color.themeColor));
        banner.setIndicatorLocation(2);
        // Pages switch every 4000 ms once showAdvertisement starts the timer.
        banner.setSwitchTime(4000L);
        banner.initBanner();
    }

    /**
     * Must run after initViews, because srl and toolBal are only found there.
     */
    private void initListeners() {
        srl.setOnRefreshListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getRightSecondBtn().setOnClickListener(this);
    }


    /**
     * 添加功能模块的图标，每行5列
     */
    void addFunModelItem(FunModel fledge, String mAllIconUrl, boolean needMore, int index) {
        // Adds the icon to the last row while that row has fewer than funModelLineNum items, and
        // starts a new row otherwise. The "更多" item is only added in the not-full branch; the
        // tenth icon always lands there, because a second row of five then holds four.
        if (vg_fun.getChildCount() > 0) {
            LinearLayout lastlayout = (LinearLayout) vg_fun.getChildAt(vg_fun.getChildCount() - 1);
            if (lastlayout.getChildCount() >= funModelLineNum) {
                createNewLine(fledge, mAllIconUrl, index);
            } else {
                if (needMore) {
                    lastlayout.addView(createMoreFunModelItem(fledge, mAllIconUrl, index));
                } else {
                    lastlayout.addView(createFunModelItem(fledge, mAllIconUrl, index));
                }
            }
        } else {
            createNewLine(fledge, mAllIconUrl, index);
        }
    }

    /**
     * 创建一行
     */
    private void createNewLine(FunModel fledge, String mAllIconUrl, int index) {
        // Rows started here always get a regular item, never the "更多" item.
        LinearLayout linearLayout = createModelLine();
        linearLayout.addView(createFunModelItem(fledge, mAllIconUrl, index));
        vg_fun.addView(linearLayout);
    }

    /**
     * 添加捷径的图标
     */
    private void addShortcutModelItem(ShortcutPosition fledge, String mAllIconUrl) {
        // Same row filling as the function grid, but with shortcutModelLineNum (2) items per row
        // and no "更多" item or count cap.
        if (vg_shortcut.getChildCount() > 0) {
            LinearLayout lastlayout = (LinearLayout) vg_shortcut.getChildAt(vg_shortcut.getChildCount() - 1);
            if (lastlayout.getChildCount() >= shortcutModelLineNum) {
                LinearLayout linearLayout = createModelLine();
                linearLayout.addView(createShortcutItem(fledge, mAllIconUrl));
                vg_shortcut.addView(linearLayout);
            } else {
                lastlayout.addView(createShortcutItem(fledge, mAllIconUrl));
            }
        } else {
            LinearLayout linearLayout = createModelLine();
            linearLayout.addView(createShortcutItem(fledge, mAllIconUrl));
            vg_shortcut.addView(linearLayout);
        }
    }

    /**
     * 创建一个横向的行容器
     */
    private LinearLayout createModelLine() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each row gets a small top margin and a larger bottom margin, both taken from dimension
        // resources.
        lp.setMargins(0, (int) getResources().getDimension(R.dimen.qb_px_5), 0, (int) getResources().getDimension(R.dimen.qb_px_25));
        linearLayout.setLayoutParams(lp);
        return linearLayout;
    }

    /**
     * 创建功能模块的更多按钮
     */
    private LinearLayout createMoreFunModelItem(FunModel funModel, String mAllIconUrl, int imgindex) {
        // Ignores its model and icon-URL arguments: it always shows imgs[9] and the "更多" label.
        // The tag is an H5 URL built from the base URL, so funModelClickListener opens it through
        // the web-URL branch.
        LinearLayout itemlayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_model_fun, null, true);
        ImageView iv = itemlayout.findViewById(R.id.imv);
        Picasso.with(getContext())
                .load(imgs[9])
                .error(R.drawable.icon_pic_load_error)
                .into(iv);
        TextView tv = itemlayout.findViewById(R.id.tv);
        tv.setText("更多");
        itemlayout.setTag(Utils.getH5BaseUrl() + "view/index/icon.html");
        itemlayout.setOnClickListener(funModelClickListener);
        return itemlayout;
    }

    /**
     * 创建功能模块item
     */
    private LinearLayout createFunModelItem(FunModel funModel, String mAllIconUrl, int imgindex) {
        LinearLayout itemlayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_model_fun, null, true);
        ImageView iv = itemlayout.findViewById(R.id.imv);
        // A logo is joined to the icon base URL with a "/". Without a logo, the bundled icon at
        // this item's index is used, so the index must stay below imgs.length (10).
        if (!TextUtils.isEmpty(funModel.getLogo())) {
            Picasso.with(getContext())
                    .load(mAllIconUrl + "/" + funModel.getLogo())
                    .error(R.drawable.icon_pic_load_error)
                    .into(iv);
        }else{
            Picasso.with(getContext())
                    .load(imgs[imgindex])
                    .error(R.drawable.icon_pic_load_error)
                    .into(iv);
        }
        TextView tv = itemlayout.findViewById(R.id.tv);
        tv.setText(funModel.getName());
        // Items with a null URL get neither a tag nor a listener and are not clickable.
        if (funModel.getUrl() != null) {
            itemlayout.setTag(funModel.getUrl());
            itemlayout.setOnClickListener(funModelClickListener);
        }
        return itemlayout;
    }

    /**
     * 创建捷径item
     */
    private LinearLayout createShortcutItem(ShortcutPosition shortcutModel, String mAllIconUrl) {
        LinearLayout itemlayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_model_shortcut, null, true);
        ImageView iv = itemlayout.findViewById(R.id.imv);
        // Unlike function icons, the shortcut logo is appended to the base URL with no separator.
        // An empty logo leaves the layout's default image.
        if (!TextUtils.isEmpty(shortcutModel.getPosLogo())) {
            Picasso.with(getContext())
                    .load(mAllIconUrl + shortcutModel.getPosLogo())
                    .error(R.drawable.icon_pic_load_error)
                    .into(iv);
        }
        TextView tv_title = itemlayout.findViewById(R.id.tv_title);
        TextView tv_subTitle = itemlayout.findViewById(R.id.tv_subTitle);
        tv_title.setText(shortcutModel.getPosName());
        tv_subTitle.setText(shortcutModel.getPosDetail());
        if (shortcutModel.getPosUrl() != null) {
            itemlayout.setTag(shortcutModel.getPosUrl());
            itemlayout.setOnClickListener(shortcutClickListener);
        }
        return itemlayout;
    }

    /**
     * 创建社区生活item
     */
    public ImageView createCommunityLifeItem() {
        LinearLayout itemlayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_community_life, null, true);
        return itemlayout.findViewById(R.id.community_life_img);
    }

    @Override
    public void showAdvertisement(List<Advertisement> advertisements, String mAllImgUrl) {
        // Stored for the banner click handler, which indexes this list by page position, so it
        // must match the order of the pages added below.
        this.advertisementList = advertisements;
        // Pages are cleared and re-added on every refresh; with an empty list the banner is hidden
        // but still refreshed and its timer restarted.
        banner.setVisibility(advertisements.isEmpty() ? View.GONE : View.VISIBLE);
        banner.clearPage();
        for (Advertisement adv : advertisements) {
            banner.addPage(mAllImgUrl + adv.getTableUrl(), displayConfig);
        }
        banner.refresh();
        banner.startTimer();
    }

    @Override
    public void showFunModels(List<FunModel> funModels, String mAllIconUrl) {
        // Rebuilds the whole grid each time, so repeated refreshes do not append duplicate rows.
        vg_fun.removeAllViews();
        boolean needMore = false;
        int size = funModels.size();
        for (int i = 0; i < funModels.size(); i++) {
            // Shows at most 10 icons. If there are more, the tenth slot (i == 9) becomes "更多". For
            // 12 models, icons 0 to 8 are normal, slot 9 is "更多" and the loop stops at i == 10.
            // With exactly 10 models all ten are shown.
            if (i >= funModelLineNum * shortcutModelLineNum) {
                break;
            }
            if (i == funModelLineNum * shortcutModelLineNum - 1 && size > funModelLineNum * shortcutModelLineNum) {
                needMore = true;
            }
            addFunModelItem(funModels.get(i), mAllIconUrl, needMore, i);
        }
    }

    @Override
    public void showShortcuts(List<ShortcutPosition> shortcutModels, String mAllIconUrl) {
        // Clears the old rows first; an empty list leaves the shortcut area empty.
        vg_shortcut.removeAllViews();
        for (int i = 0; i < shortcutModels.size(); i++) {
            addShortcutModelItem(shortcutModels.get(i), mAllIconUrl);
        }
    }

    @Override
    public void showCommunityLifes(List<CommunityLife> communityLifes) {
    }

    @Override
    public void toAlarmInfoListPage(String houseCode) {
        startActivity(AlarmInfoListActivity.newInstance(getContext(), houseCode, null));
    }

    @Override
    public void showMachineListDialog(List<Equipment> machineList) {
        // Names are collected in the same order as machineList, so the index the dialog returns
        // also selects the device whose number opens the alarm list.
        List<String> machineNames = new ArrayList<>();
        for (Equipment equipment : machineList) {
            machineNames.add(equipment.getDevice_name());
        }
        new SelectStringListDialog(getContext(), "请选择网关", new OnSelectStringListener() {
            @Override
            public void onSelected(int position) {
                toAlarmInfoListPage(machineList.get(position).getDevice_num());
            }
        }, machineNames).show();
    }

    @Override
    public void showMarketFloor(List<MarketingFloor> marketingFloors, int cartNum) {
        // Replaces the floor data; the cart count goes on the toolbar's right button, which opens
        // the cart page.
        mAdapter.setNewData(marketingFloors);
        toolBal.getRightImageView().setNum(cartNum);

    }

    @Override
    public void showCommunityNotice(List<CommunityNotice> communityNotices) {
        // Only logs the count; null or empty input returns before logging, and the notice row
        // itself is not updated here.
        if (communityNotices == null || communityNotices.size() == 0) {
            return;
        }
        Log.e("dbg_communityNotices", "size=" + communityNotices.size());
    }

    @Override
    public void onClick(View v) {
        // The notice row opens the help center. The toolbar buttons are matched by comparing ids
        // taken at click time, so the cart and search pages open through loadWebView.
        int i = v.getId();
        if (i == R.id.community_notice) {
            startActivity(new Intent(getContext(), HelpCenterActivity.class));
        }
        if (v.getId() == toolBal.getRightBtn().getId()) {
            loadWebView("view/product/productshoppingcartedit.html");
        } else if (v.getId() == toolBal.getRightSecondBtn().getId()) {
            loadWebView("view/product/firstsearch.html");

        }
    }

    /**
     * True only when both the stored account and password of the access-control session are
     * non-empty; the door-lock entries and the LinphoneManager registration all depend on it.
     */
    public  boolean isLoginHaiNa(){
        String account = SessionCache.get().getAccount();
        String pwd = SessionCache.get().getPwd();
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd) ){
            return false;
        }
        return true;
    }

    public void  checkCallPermission(){
        // Without CALL_PHONE the fragment asks for it with request code 1, and
        // onRequestPermissionsResult resumes the call; with it, the stored number is dialed at
        // once.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            callPhone(callNum);
        }
    }

    private void callPhone(String callnum) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // ACTION_CALL dials directly rather than opening the dialer, which is why the CALL_PHONE
        // permission is checked first.
        intent.setData(Uri.parse("tel:" + callnum));
        getActivity().startActivity(intent);
    }

    /**
     * Passes a relative page path with isall true to H5ActiveActivity, the same extras
     * toH5ActiveActivity uses for its built paths.
     */
    private void loadWebView(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isall", true);
        ActivityUtils.to(getContext(), H5ActiveActivity.class, bundle);
    }


    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the same data as the first bind; the presenter ends the
        // spinner through setRefreshing.
        mPresenter.refresh(false);
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        srl.setRefreshing(isRefreshing);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent event) {
        // Only events with action 102 are handled, and only when user info exists. The title
        // switches to the community name except for old accounts, then the data is reloaded.
        if (event.action == 102 && com.brirolor.global.entity.SessionCache.get().getUserInfo() != null) {
            if(!SPUtils.get().getBoolean("oldAccount")){
                toolBal.setTitle(com.brirolor.global.entity.SessionCache.get().getUserInfo().getCommunityName());
            }
            mPresenter.refresh(false);
        }

    }

    public void  isWhiteList(){
        /**
         * 应用不在系统白名单且未选择不再提示时，弹出设置白名单对话框
         */
        boolean whiteList = Utils.isSystemWhiteList(getContext());
        // The dialog appears on every view bind until the app is whitelisted or this preference is
        // set.
        boolean flag = SPUtils.get().getBoolean("do_not_tip_set_white_list");
        if(!whiteList && !flag){
            Log.e("dbg","应用不在白名单  并且允许提示");
            new SetWhiteListDialog(getContext()).show();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Responds only to request code 1 from checkCallPermission; the stored callNum is
                // dialed only if the first result is a grant, and a denial leaves it unused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(callNum);
                }
                break;
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped before the banner reference is cleared, so the banner stops paging
        // once the fragment is destroyed.
        banner.stopTimer();
        banner = null;
    }
}
