/*
 * Shows the user's personal page: a nickname and round avatar taken from the session cache, and a
 * set of entries that open activities, push an H5Fragment, or show dialogs. A user summary is
 * fetched over HTTP when the view is bound, on pull-to-refresh, and whenever a link-based entry is
 * tapped before the links exist. The summary supplies the service phone, the H5 link set and the
 * counts of expiring red packets and coupons. Those counts become a tip text that is posted on
 * EventBus as MsgEvent action 110, or 111 when the text is empty. Incoming MsgEvents replace the
 * avatar (101) or refetch the summary (102), and the isLoading flag keeps two summary requests
 * from overlapping.
 */
package com.welmelor.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.SPUtils;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.activity.AboutActivity;
import com.welmelor.app.activity.FaceCollectionActivity;
import com.welmelor.app.activity.HelpCenterActivity;
import com.welmelor.app.activity.Login1Activity;
import com.welmelor.app.activity.MyAddressActivity;
import com.welmelor.app.activity.MyHouseActivity;
import com.welmelor.app.activity.Person1Activity;
import com.welmelor.app.activity.SuggestActivity;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.entity.RedPacketInfo;
import com.welmelor.app.entity.UserSummmary;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.CircleTransform;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.ShowShareCodeDialog;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 我的界面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * One address serves all four order entries (pending payment, ready goods, pending receipt,
     * after-sale); each tap pushes a new H5Fragment for it with false as the second argument.
     */
    private final static String url = "http://o2o.example//view/order/orderlist.html";
    /**
     * Stays false when the fragment has no arguments bundle, because getBundleData only reads the
     * key when the bundle is non-null.
     */
    private boolean isO2O;
    // 待付款，待取货，待收货，售后，我的住房，我的房客，收货地址
    private LinearLayout ll_stayPay, ll_readyGoods, ll_stayGet, ll_afterSale, ll_myHouse, ll_myHousers, ll_myAddress, ll_servicecenter;
    private SwipeRefreshLayout srl;
    /**
     * Filled only by updateUI from a successful summary; it stays null until then.
     */
    private String serviceTel;
    /**
     * Set true in the summary request's onBefore and false in its onAfter; onBindView, onRefresh
     * and isH5UrlsNotNull check it so a second summary request is not started while one is in
     * flight.
     */
    private boolean isLoading;//是否正在加载数据
    private ImageView iv_head;
    private TextView tv_nickname;
    private CustomToolBar toolBal;
    /**
     * Null until the first successful summary; isH5UrlsNotNull treats null as a reason to load the
     * summary instead of navigating.
     */
    private UserSummmary.LinkUrlsBean h5Urls;

    /**
     * The flag goes into the arguments bundle rather than a field, so it is still there when the
     * system re-creates the fragment and onBindView reads it back.
     */
    public static MineFragment newInstance(boolean isO2O) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isO2O", isO2O);
        MineFragment fragment = new MineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // Order matters: the arguments are read first, and the views must be looked up before
        // initData, because initData writes the avatar into iv_head.
        getBundleData(getArguments());
        initView(view);
        initData();
        if (!isLoading) {
            getUserSummary();
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    private void getBundleData(Bundle bundle) {
        if (bundle != null) {
            isO2O = bundle.getBoolean("isO2O");
        }
    }

    private void initView(View view) {
        toolBal = (CustomToolBar) view.findViewById(R.id.toolBal);
        iv_head = (ImageView) view.findViewById(R.id.iv_mine_head);
        ((ImageView) view.findViewById(R.id.iv_mine_message)).setOnClickListener(this);
        srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        findView(R.id.ll_mine_person).setOnClickListener(this);
        findView(R.id.iv_mine_head).setOnClickListener(this);
        tv_nickname = (TextView) view.findViewById(R.id.tv_mine_nickname);
        // TextUtils.isEmpty is true for null as well as "", so a missing nickname falls back to
        // the mobile number.
        String nickName = SessionCache.get().getUserInfo().getNickName();
        String name = TextUtils.isEmpty(nickName) ? SessionCache.get().getUserInfo().getMobile() : nickName;
        tv_nickname.setText(name);

        ll_stayPay = (LinearLayout) findView(R.id.ll_mine_staypay);
        ll_stayPay.setOnClickListener(this);
        ll_readyGoods = (LinearLayout) findView(R.id.ll_mine_readygoods);
        ll_readyGoods.setOnClickListener(this);
        ll_stayGet = (LinearLayout) findView(R.id.ll_mine_stayget);
        ll_stayGet.setOnClickListener(this);
        ll_afterSale = (LinearLayout) findView(R.id.ll_mine_aftersales);
        ll_afterSale.setOnClickListener(this);
        srl.setOnRefreshListener(this);
        findView(R.id.ll_mine_myhouse).setOnClickListener(this);
        findView(R.id.ll_mine_housers).setOnClickListener(this);
        findView(R.id.ll_mine_receiveadds).setOnClickListener(this);
        findView(R.id.ll_mine_servicecenter).setOnClickListener(this);
        findView(R.id.ll_yjfk).setOnClickListener(this);
        findView(R.id.ll_gy).setOnClickListener(this);
        findView(R.id.ll_help).setOnClickListener(this);

        findView(R.id.ll_share_download).setOnClickListener(this);
    }

    /**
     * Picks the avatar loader: when isLoginHaiNa is true it uses Glide with a circle crop, a
     * placeholder and a cross-fade; otherwise updateHeadImage loads it through Picasso. Both build
     * the address by putting getIdnName in front of the stored head image path.
     */
    private void initData() {
        UserInfo userInfo = SessionCache.get().getUserInfo();
        //加载照片
        if (isLoginHaiNa()) {
            RequestOptions options = new RequestOptions()
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.ic_me_top_head);

            Glide.with(getContext())
                    .load(SessionCache.get().getIdnName() + SessionCache.get().getUserInfo().getHeadImage())
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(iv_head);
        } else {
            // An empty head image path is turned into "", so updateHeadImage shows the default
            // drawable instead of loading the bare prefix.
            updateHeadImage(TextUtils.isEmpty(userInfo.getHeadImage()) ? "" : SessionCache.get().getIdnName() + userInfo.getHeadImage());
        }
        updateNickname(userInfo.getNickName());
    }

    @Override
    public void onResume() {
        super.onResume();
        String nickName = SessionCache.get().getUserInfo().getNickName();
        tv_nickname.setText(TextUtils.isEmpty(nickName) ? SessionCache.get().getUserInfo().getMobile() : nickName);
    }

    //判断是否保存了智能家居账号和密码
    public boolean isLoginHaiNa() {
        // These reads go through the fully qualified mobileapi SessionCache, a different class
        // from the imported SessionCache used everywhere else here; the result is true only when
        // both the account and the password are non-empty.
        String account = com.brirolor.mobileapi.utils.SessionCache.get().getAccount();
        String pwd = com.brirolor.mobileapi.utils.SessionCache.get().getPwd();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case either starts an activity, pushes a fragment onto the parent delegate, or
        // shows a dialog; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.ll_mine_person:
            case R.id.iv_mine_head:
                // The profile row and the avatar share this branch. When the links are not loaded
                // yet, nothing opens and isH5UrlsNotNull either shows a loading toast or starts a
                // fetch, so the user has to tap again after it finishes.
                if (isH5UrlsNotNull()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", h5Urls.getAddress());
                    Intent intent = new Intent(getContext(), Person1Activity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.iv_mine_message:
                if (isH5UrlsNotNull())
                    startToH5Activity(h5Urls.getMessage());
                break;
            case R.id.ll_mine_staypay:
                // The order entries push onto the parent delegate's fragment stack instead of
                // starting an activity, so the page opens inside the current host.
                getParentDelegate().start(H5Fragment.newInstance(url, false));
                break;
            case R.id.ll_mine_readygoods:
                getParentDelegate().start(H5Fragment.newInstance(url, false));
                break;
            case R.id.ll_mine_stayget:
                getParentDelegate().start(H5Fragment.newInstance(url, false));
                break;
            case R.id.ll_mine_aftersales:
                getParentDelegate().start(H5Fragment.newInstance(url, false));
                break;
            case R.id.ll_mine_myhouse:
                Intent myHouse = new Intent(getContext(), MyHouseActivity.class);
                startActivity(myHouse);
                break;
            case R.id.ll_mine_housers:
                Intent houses = new Intent(getContext(), FaceCollectionActivity.class);
                startActivity(houses);
                break;
            case R.id.ll_mine_receiveadds:
                startActivity(new Intent(getContext(), MyAddressActivity.class));
                break;
            case R.id.ll_gy:
                Intent AboutIntent = new Intent(getContext(), AboutActivity.class);
                startActivity(AboutIntent);
                break;
            case R.id.ll_help:
                Intent helpCenter = new Intent(getContext(), HelpCenterActivity.class);
                startActivity(helpCenter);
                break;
            case R.id.ll_yjfk:
                Intent suggest = new Intent(getContext(), SuggestActivity.class);
                startActivity(suggest);
                break;
            case R.id.ll_share_download:
                shareDownloadQRCode();
                break;
            case R.id.ll_mine_servicecenter:
                // The service centre dialog shows a fixed number; its only button just dismisses
                // it.
                new AlertDialog.Builder(getContext())
                        .setTitle("客服中心")
                        .setMessage("0000-0000000")
                        .setIcon(R.drawable.logo_banana)
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            default:
                break;
        }
    }


    /**
     * Stores the phone and links for later taps, then works out the expiry tip; it changes no
     * views itself.
     */
    private void updateUI(UserSummmary userSummmary) {
        serviceTel = userSummmary.getTel();
        h5Urls = userSummmary.getLinkUrls();

        expireRedpocketAndCoupon(userSummmary.getExpireRedpocket(), userSummmary.getExpireCoupon());
    }

    /**
     * expire codes: 0 none, 1 red packets only, 2 coupons only, 3 both. The two counts are fields,
     * so each keeps its last parsed value between summaries.
     */
    private int expire = 0;
    private int expireRedpocketCount = 0;
    private int expireCouponCount = 0;

    /**
     * 计算到期红包和优惠券
     *
     * @param expireRedpocket
     * @param expireCoupon
     */
    private void expireRedpocketAndCoupon(String expireRedpocket, String expireCoupon) {
        try {
            // A null or non-numeric string throws NumberFormatException, which is caught, so the
            // count keeps its previous value (0 before the first parse) and the other count is
            // still parsed.
            expireRedpocketCount = Integer.parseInt(expireRedpocket);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            expireCouponCount = Integer.parseInt(expireCoupon);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Example: 2 red packets and 3 coupons, neither clicked today, gives the combined tip with
        // "5". If both were clicked today no branch matches and nothing is posted, so the earlier
        // tip state stays.
        if (expireRedpocketCount > 0 && expireCouponCount > 0) {
            // 红包和优惠券都有
            expire = 3;
            // The click times default to 0L, the epoch, which DateUtils.isToday reports as not
            // today, so an item never clicked counts as not clicked today.
            boolean isClickExpireRedToday = DateUtils.isToday((Long) SPUtils.get().get("clickExpireRedTime", 0L));
            boolean isClickExpireCouponToday = DateUtils.isToday((Long) SPUtils.get().get("clickExpireCouponTime", 0L));
            if (!isClickExpireRedToday && !isClickExpireCouponToday) {//当天都没有点击过即弹出红包和优惠券合并提示
                updateMainExpireTip(String.format(getString(R.string.string_expire_red_and_coupon), (expireRedpocketCount + expireCouponCount) + ""));
            } else if (!isClickExpireRedToday) {//当天点击过优惠券没有点击过红包只弹出红包提示框
                updateMainExpireTip(String.format(getString(R.string.string_expire_red), expireRedpocketCount + ""));
            } else if (!isClickExpireCouponToday) {//当天点击过红包没有点击过优惠券只弹出优惠券提示框
                updateMainExpireTip(String.format(getString(R.string.string_expire_coupon), expireCouponCount + ""));
            }
        } else if (expireRedpocketCount > 0) {
            // 只有红包
            expire = 1;
            boolean isClickExpireRedToday = DateUtils.isToday((Long) SPUtils.get().get("clickExpireRedTime", 0L));
            if (!isClickExpireRedToday) {//当天没有点击过红包即弹出红包提示框
                updateMainExpireTip(String.format(getString(R.string.string_expire_red), expireRedpocketCount + ""));
            }
        } else if (expireCouponCount > 0) {
            // 只有优惠券
            expire = 2;
            boolean isClickExpireCouponToday = DateUtils.isToday((Long) SPUtils.get().get("clickExpireCouponTime", 0L));
            if (!isClickExpireCouponToday) {//当天没有点击过优惠券即弹出优惠券提示框
                updateMainExpireTip(String.format(getString(R.string.string_expire_coupon), expireCouponCount + ""));
            }
        } else {
            // With no expiring items an empty text is posted, which updateMainExpireTip turns into
            // action 111.
            expire = 0;
            updateMainExpireTip("");
        }
    }

    /**
     * 改变主界面运营的显示状态
     *
     * @param expire
     */
    private void updateMainExpireTip(String expire) {
        // The text itself travels as the event's second argument; only whether it is empty decides
        // between 110 and 111.
        EventBus.getDefault().post(new MsgEvent(TextUtils.isEmpty(expire) ? 111 : 110, expire));
    }

    private void updateNickname(String nickname) {
    }

    /**
     * An empty path shows the default drawable at once; otherwise Picasso loads it round through
     * CircleTransform and falls back to the same drawable on error.
     */
    private void updateHeadImage(String image) {
        if (TextUtils.isEmpty(image)) {
            iv_head.setImageResource(R.drawable.ic_me_top_head);
            return;
        }
        Picasso.with(getContext()).load(image).error(R.drawable.ic_me_top_head).transform(new CircleTransform()).into(iv_head);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent msgEvent) {
        switch (msgEvent.action) {
            case 101:

                // Action 101 carries a new head image path, prefixed the same way as in initData.
                updateHeadImage(TextUtils.isEmpty(msgEvent.image) ? "" : SessionCache.get().getIdnName() + msgEvent.image);

                break;
            case 103:

                updateNickname(msgEvent.name);

                break;
            case 102:
                // Action 102 refetches the summary only when the stored "oldAccount" flag is
                // false.
                if (!SPUtils.get().getBoolean("oldAccount")) {
                    getUserSummary();
                }
                break;
            // 107 and 112 are accepted and ignored; any other action, including 110 and 111 posted
            // by this fragment, matches no case.
            case 107:
            case 112:
                break;

        }
    }

    private void getUserSummary() {
        // onBefore marks the load and shows the loading dialog; onSuccess applies the data only
        // when Utils.isState accepts the result code and the payload is non-null; onError only
        // logs, so the earlier phone, links and counts stay in place.
        OkHttpRequest.getUserSummary(this, new JsonCallback<ResultObj<UserSummmary>>() {
            @Override
            public void onBefore(BaseRequest request) {
                isLoading = true;
                LoadingUtil.showLoadingDialog(getContext());
            }

            @Override
            public void onSuccess(ResultObj<UserSummmary> data, Call call, Response response) {
                if (Utils.isState(data.getResultCode())) {
                    if (data.getData() != null) {
                        updateUI(data.getData());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onAfter(ResultObj<UserSummmary> data, Exception e) {
                // Clears the flag, the loading dialog and the pull-to-refresh spinner together, so
                // a refresh that was skipped because a load was running still sees its spinner
                // stop here.
                isLoading = false;
                LoadingUtil.stopLoadingDialog();
                srl.setRefreshing(false);
            }
        });
    }

    public void shareDownloadQRCode() {
        // The share dialog needs only a context and no state from this fragment.
        new ShowShareCodeDialog(getContext()).show();
    }


    /**
     * 获取红包活动信息
     * 传入参数：无
     */
    private void getRedPacketActivity() {
        OkHttpRequest.getRedPacketActivity(this, new JsonCallback<ResultList<RedPacketInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                LoadingUtil.showLoadingDialog(getContext());
            }

            @Override
            public void onSuccess(ResultList<RedPacketInfo> data, Call call, Response response) {
                if (Utils.isState(data.getResultCode())) {
                    if (Utils.isListNotNull(data.getData())) {

                        if (isH5UrlsNotNull())
                            startToH5Activity(h5Urls.getRecommend());
                    } else {
                        showShort(getString(R.string.proxy_is_not_setting_function));
                    }
                } else {
                    showShort(data.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<RedPacketInfo> data, Exception e) {
                LoadingUtil.stopLoadingDialog();
            }
        });
    }


    private void showCleanCacheDialog() {
        final CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(getString(R.string.clear_cache));
        dialog.setMessage(getString(R.string.is_clear_cache));
        dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                showShort(getString(R.string.already_clean_cache));
                logout();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void logout() {
        // Opens the login screen with isLogout set to true in its extras; no session data is
        // cleared in this method.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLogout", true);
        Intent intent = new Intent(getContext(), Login1Activity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void contactService() {
        if (isLoading) {
            showShort(getString(R.string.is_loading));
        } else if (TextUtils.isEmpty(serviceTel)) {
            showShort(getString(R.string.service_tel_is_null));
        } else {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceTel)));
        }
    }

    /**
     * True only when the links are loaded. Otherwise it shows a toast if a load is running, or
     * starts one if not, and returns false both times, so the caller skips navigation.
     */
    private boolean isH5UrlsNotNull() {
        if (h5Urls == null) {
            if (isLoading)
                showShort(getString(R.string.is_loading));
            else
                getUserSummary();
            return false;
        }

        return true;
    }

    private void startToH5Activity(String url) {
        Bundle bundle = new Bundle();
        // The raw link goes through Utils.getH5Url before it is put under the "url" extra that
        // H5Activity receives.
        bundle.putString("url", Utils.getH5Url(url));
        Intent intent = new Intent(getContext(), H5Activity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs the visibility change; the lifecycle handling itself is left to the
        // superclass.
        Timber.d("setUserVisibleHint: " + isVisibleToUser);
    }

    @Override
    public void onRefresh() {
        // Skips the request when one is already running; that request's onAfter then ends the
        // spinner this pull started.
        if (!isLoading) {
            getUserSummary();
        }
    }
}
