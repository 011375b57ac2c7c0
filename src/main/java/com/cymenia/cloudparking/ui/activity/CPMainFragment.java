/*
 * Runs the cloud parking home screen: a title bar with a notice icon, a location line with a
 * refresh button, and up to four car cards with a pay time line under them. The presenter does the
 * fetching, and the CPMainInterface methods here put its results into myCars, mCarInfos and the
 * card views. Reloads come from the first lazy init, pull-to-refresh, two app broadcasts handled
 * by mReceiver, and sticky JPushMsg events from EventBus. The position field links a card click to
 * the car whose plate goes to the parking record screen. mReceiver is registered in onBindView and
 * unregistered in onDestroyView, so those two calls must stay paired.
 */
package com.cymenia.cloudparking.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo2;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.presenter.CPMainActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMainInterface;
import com.cymenia.cloudparking.utils.StringUtils;
import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.brirolor.code.utils.StatusBarUtil;
import com.brirolor.global.JPushMsg;
import com.brirolor.global.entity.PushExtras;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CPMainFragment extends MvpBaseFragment<CPMainInterface,CPMainActivityPresenter> implements
        CPMainInterface, View.OnClickListener {
    /**
     * Index of the selected car card, 0 to 3. Card clicks set it, and it goes back to 0 when a new
     * list is too short or there are no cars. The parking record click reads myCars at this index.
     */
    private int position = 0;
    private boolean isHome;
    private TextView mTitleBack, mTitleCenter, mTitlRight, mTxtLocation;
    private ImageButton mIBlocation;
    private MSwipeRefreshLayout mRefreshLayout;
    /**
     * updateCarInfo replaces this list and updateNoCarInfo clears it. Card clicks and the
     * parking record read it by position.
     */
    private List<CarInfo2> myCars = new ArrayList<>();//个人中心的爱车列表

    private TextView tv_pay_time;//缴费时间，显示在最底部,根据不同的卡片位置，显示不同时间
    private LinearLayout myCarInfo1, myCarInfo2, myCarInfo3, myCarInfo4;
    private TextView tv_car1_num, tv_car2_num, tv_car3_num, tv_car4_num;
    private String status = "0";
    //预约车辆状态
    private TextView mTxtValetPayment;//代客缴费
    private TextView mTxtBookingState;
    private LinearLayout mLlyBookingCarNum;
    private TextView mTxtBookingCarNum;
    //入场车辆状态
    private TextView mTxtMyCar;//我的车辆
    private TextView mTxtParkingRecord;//停车记录
    private TextView mTxtPayLog;//缴费记录
    private LinearLayout mLlyInboundCarNum;
    /**
     * Set by setCarsInfo. It is the same list object the presenter passed in, already cut down to
     * the cars whose in_out is "1".
     */
    private List<CarInfo> mCarInfos = new ArrayList<>();
    /**
     * Handles two app actions. A payment result refreshes only the inbound state, while a main
     * refresh reloads both booking and inbound state.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.brirolor.cp.pay.result".equals(action)) {//支付结果
                mPresenter.getInboundState();
            } else if ("com.brirolor.cp.main.refresh".equals(action)) {
                mPresenter.getBookingState();
                mPresenter.getInboundState();
            }
        }
    };


    /**
     * Sticky subscription on the main thread, so a push posted before this fragment subscribed
     * still reaches it. The extras JSON is parsed into PushExtras. Types 2 and 3 show the unread
     * icon and reload the car list. Types 0, 1 and 4 to 7 only show the unread icon. Any other
     * type, or empty extras, changes nothing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void Event(JPushMsg msg) {
        Log.i("cpdebug", "CPMainFragment JPushMsg:" + msg.toString());
        if (msg != null && !TextUtils.isEmpty(msg.getExtras())) {
            PushExtras pushExtras = JsonConvert.fromJson(msg.getExtras(), PushExtras.class);
            if (pushExtras != null && pushExtras.getType() != null)
                switch (pushExtras.getType()) {
                    case "2":
                    case "3":
                        changeNoticeIconState(false);
                        mPresenter.getMyCarsList(false);
                        break;
                    case "0":
                    case "1":
                    case "4":
                    case "5":
                    case "6":
                    case "7":
                        changeNoticeIconState(false);
                        break;
                }
        }
    }


    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onBindView on the same context. Each bind registers
        // once, so each destroy must unregister once.
        getContext().unregisterReceiver(mReceiver);
        super.onDestroyView();

    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_cp_main;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // Views are looked up before listeners are attached, because initListeners uses the fields
        // that initView assigns.
        regReceiver();
        initView();
        initListeners();
        // The flag comes from the arguments stored by newInstance. When it is true the back button
        // is hidden. When it is false the button is shown, so the pop branch of onClick can be
        // reached.
        isHome = getArguments().getBoolean("isHome");
        mTitleBack.setVisibility(isHome ? View.GONE : View.VISIBLE);
    }

    /**
     * Stores isHome in the arguments bundle. onBindView reads it back, so a fragment created any
     * other way has no arguments to read.
     */
    public static CPMainFragment newInstance(boolean isHome) {
        Bundle args = new Bundle();
        args.putBoolean("isHome", isHome);
        CPMainFragment fragment = new CPMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        StatusBarUtil.setViewStatusBarHeight(findView(R.id.viewStatusBar), getContext());
        mTitleBack = (TextView) findView(R.id.cp_title_back);
        mTitleCenter = (TextView) findView(R.id.cp_center_title);
        mTitlRight = (TextView) findView(R.id.cp_right_icon);
        mTitlRight.setVisibility(View.VISIBLE);
        mTitleCenter.setText(R.string.cloud_parking);
        // The title font is loaded from the app assets again each time the view is bound.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/title_font.otf");
        mTitleCenter.setTypeface(typeFace);
        mTxtLocation = (TextView) findView(R.id.txt_location);
        mIBlocation = (ImageButton) findView(R.id.imgBtn_location_refresh);
        mRefreshLayout = (MSwipeRefreshLayout) findView(R.id.cp_main_srl);

        LinearLayoutManager ll = new LinearLayoutManager(getActivity());
        ll.setOrientation(LinearLayoutManager.HORIZONTAL);

        tv_pay_time = (TextView) findView(R.id.tv_pay_time);
        myCarInfo1 = (LinearLayout) findView(R.id.ll_card1);
        myCarInfo2 = (LinearLayout) findView(R.id.ll_card2);
        myCarInfo3 = (LinearLayout) findView(R.id.ll_card3);
        myCarInfo4 = (LinearLayout) findView(R.id.ll_card4);
        tv_car1_num = (TextView) findView(R.id.tv_car_name1);
        tv_car2_num = (TextView) findView(R.id.tv_car_name2);
        tv_car3_num = (TextView) findView(R.id.tv_car_name3);
        tv_car4_num = (TextView) findView(R.id.tv_car_name4);

        new PagerSnapHelper();

        boolean pickUpCar = isHome ? false : true;
        mPresenter.startLocate();

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mPresenter.getMyCarsList(false);
    }

    private void initListeners() {
        mTitleBack.setOnClickListener(this);
        mTitlRight.setOnClickListener(this);
        findView(R.id.txt_location).setOnClickListener(this);
        mIBlocation.setOnClickListener(this);
        findView(R.id.tv_parking_record).setOnClickListener(this);
        findView(R.id.cp_right_icon2).setOnClickListener(this);
        findView(R.id.tv_pay_log).setOnClickListener(this);

        //个人中心车卡 样式
        myCarInfo1.setOnClickListener(this);
        myCarInfo2.setOnClickListener(this);
        myCarInfo3.setOnClickListener(this);
        myCarInfo4.setOnClickListener(this);

        // Pull-to-refresh only reloads the car list. afterRefresh then stops the spinner and
        // enables the gesture again.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getMyCarsList(false);

            }
        });

        //定位图标刷新，有旋转的动画效果
        ObjectAnimator anim = ObjectAnimator.ofFloat(mIBlocation, "rotation", 0f, 360f);
        anim.setDuration(1000);
        anim.start();
        mPresenter.reLocate();
    }

    /**
     * When noNew is true it shows the no-message icon, used when the message list is opened. When
     * false it shows the unread icon, used when a push arrives. The drawable goes on the left side
     * of the right title text.
     */
    private void changeNoticeIconState(boolean noNew) {
        Drawable drawable = null;
        if (noNew) {//无新消息
            drawable = getResources().getDrawable(R.drawable.notice_icon_no_msg);

        } else {
            drawable = getResources().getDrawable(R.drawable.ic_msg_noread);

        }
// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        mTitlRight.setCompoundDrawables(drawable, null, null, null);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("cpdebug", "onHiddenChanged====hidden:" + hidden);
        if (!hidden) {//显示主页面时刷新
            mPresenter.startLocate();
            mPresenter.getInboundState();
            mPresenter.getBookingState();
        }
    }

    private void regReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brirolor.cp.pay.result");
        filter.addAction("com.brirolor.cp.main.refresh");
        // Registered on the context from getContext. onDestroyView has to unregister on that same
        // context.
        getContext().registerReceiver(mReceiver, filter);
    }

    @Override
    protected CPMainActivityPresenter createPresenter() {
        return new CPMainActivityPresenter(getContext());
    }

    @Override
    public void updateLocationTextView(String location) {
        // The location goes through StringUtils.checkStrinNull before it is placed into the
        // current_location_colon format string.
        String txt = getString(R.string.current_location_colon, StringUtils.checkStrinNull(location));
        mTxtLocation.setText(txt);
    }

    @Override
    public void updateParkingLot(List<ParkingLotView> datas) {
    }

    @Override
    public void setBookingState(String unlock_time, String lot_name, String park_name) {
        mTxtBookingState.setText(park_name);
    }

    @Override
    public void setBookingStateTips() {
        mTxtBookingState.setText(R.string.no_booking);
    }

    @Override
    public void setInboundState(String unlock_time, String lot_name, String park_name) {

    }

    @Override
    public void setInboundStateTips() {

    }

    @Override
    public void setCarsInfo(List<CarInfo> info) {
        // 只保留在场的车辆
        if (Utils.isListNotNull(info)) {
            Iterator<CarInfo> iterator = info.iterator();
            while (iterator.hasNext()) {
                CarInfo car = iterator.next();
                if (!TextUtils.equals("1", StringUtils.checkStrinNull(car.getIn_out()))) {
                    iterator.remove();
                }
            }
        }
        mCarInfos = info;

    }

    @Override
    public void afterRefresh() {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setEnabled(true);

    }

    @Override
    public void updateCarInfo(int length, List<CarInfo2> mDatas) {
        // Replaced on each load. Card positions index into this list.
        if (position >= mDatas.size()) position = 0;
        // The elements are copied into myCars instead of keeping mDatas, so adding to or removing
        // from the presenter's list later does not change what card clicks read.
        myCars.clear();
        myCars.addAll(mDatas);
        if (length == 1) {
            myCarInfo1.setVisibility(View.VISIBLE);
            myCarInfo2.setVisibility(View.INVISIBLE);
            myCarInfo3.setVisibility(View.INVISIBLE);
            myCarInfo4.setVisibility(View.INVISIBLE);
            tv_car1_num.setText(mDatas.get(0).getPlateNum());
        } else if (length == 2) {
            myCarInfo1.setVisibility(View.VISIBLE);
            myCarInfo2.setVisibility(View.VISIBLE);
            myCarInfo3.setVisibility(View.INVISIBLE);
            myCarInfo4.setVisibility(View.INVISIBLE);

            tv_car1_num.setText(mDatas.get(0).getPlateNum());
            tv_car2_num.setText(mDatas.get(1).getPlateNum());

        } else if (length == 3) {
            myCarInfo1.setVisibility(View.VISIBLE);
            myCarInfo2.setVisibility(View.VISIBLE);
            myCarInfo3.setVisibility(View.VISIBLE);
            myCarInfo4.setVisibility(View.INVISIBLE);

            tv_car1_num.setText(mDatas.get(0).getPlateNum());
            tv_car2_num.setText(mDatas.get(1).getPlateNum());
            tv_car3_num.setText(mDatas.get(2).getPlateNum());

        } else {
            myCarInfo1.setVisibility(View.VISIBLE);
            myCarInfo2.setVisibility(View.VISIBLE);
            myCarInfo3.setVisibility(View.VISIBLE);
            myCarInfo4.setVisibility(View.VISIBLE);

            tv_car1_num.setText(mDatas.get(0).getPlateNum());
            tv_car2_num.setText(mDatas.get(1).getPlateNum());
            tv_car3_num.setText(mDatas.get(2).getPlateNum());
            tv_car4_num.setText(mDatas.get(3).getPlateNum());
        }

        tv_pay_time.setText(mDatas.get(0).getTime());
    }

    @Override
    public void updateNoCarInfo() {
        myCarInfo1.setVisibility(View.VISIBLE);
        myCarInfo2.setVisibility(View.INVISIBLE);
        myCarInfo3.setVisibility(View.INVISIBLE);
        myCarInfo4.setVisibility(View.INVISIBLE);
        tv_car1_num.setText("暂无车辆");
        tv_pay_time.setText("");
        position = 0;
        myCars.clear();
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    void Request() {
        if (Build.VERSION.SDK_INT >= 23) {
            int check = getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (check != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cp_title_back) {
            pop();
        } else if (id == R.id.imgBtn_topBar_search) {
            showShort(getString(R.string.not_open));
        } else if (id == R.id.cp_right_icon) {
            // Both title icons switch to the no-message icon and open the message table list.
            changeNoticeIconState(true);
            startActivity(new Intent(getContext(), CPMsgTableListActivity.class));

        } else if (id == R.id.cp_right_icon2) {
            changeNoticeIconState(true);
            startActivity(new Intent(getContext(), CPMsgTableListActivity.class));
        } else if (id == R.id.txt_location) {

        } else if (id == R.id.imgBtn_location_refresh) {
            //点击刷新图标
            Request();
            // Refresh icon: ask for permission, spin the icon once and request a new location.
            ObjectAnimator anim = ObjectAnimator.ofFloat(mIBlocation, "rotation", 0f, 360f);
            anim.setDuration(1000);
            anim.start();
            mPresenter.reLocate();

            //个人中心停车记录页面
        } else if (id == R.id.tv_parking_record) {
            Intent intent = new Intent(getActivity(), CPParkRecordActivity.class);//个人中心停车记录界面
            // Passes the plate of the selected card, or an empty string when there are no cars, so
            // position has to stay inside myCars.
            intent.putExtra("myPlateId", myCars.size() != 0 ? myCars.get(position).getPlateNum() : "");
            getActivity().startActivity(intent);

            //个人中心停车缴费
        } else if (id == R.id.tv_pay_log) {
            showShort("暂未开发！");

        } else if (id == R.id.ll_card1) {

            //显示第一张，隐藏其余三张
            if (myCars.size() != 0) {
                tv_pay_time.setText(myCars.get(0).getTime());
                this.position = 0;
            }

            // The card backgrounds act as a single selection. The clicked card's background is
            // shown and the other three are removed from the layout.
            findView(R.id.img_card_bg1).setVisibility(View.VISIBLE);
            findView(R.id.img_card_bg2).setVisibility(View.GONE);
            findView(R.id.img_card_bg3).setVisibility(View.GONE);
            findView(R.id.img_card_bg4).setVisibility(View.GONE);


        } else if (id == R.id.ll_card2) {
            // Cards 2 to 4 read myCars directly. This relies on updateCarInfo making a card
            // visible only when it has a car for it.
            findView(R.id.img_card_bg2).setVisibility(View.VISIBLE);
            tv_pay_time.setText(myCars.get(1).getTime());
            findView(R.id.img_card_bg1).setVisibility(View.GONE);
            findView(R.id.img_card_bg3).setVisibility(View.GONE);
            findView(R.id.img_card_bg4).setVisibility(View.GONE);
            position = 1;


        } else if (id == R.id.ll_card3) {
            findView(R.id.img_card_bg3).setVisibility(View.VISIBLE);
            tv_pay_time.setText(myCars.get(2).getTime());

            findView(R.id.img_card_bg1).setVisibility(View.GONE);
            findView(R.id.img_card_bg2).setVisibility(View.GONE);
            findView(R.id.img_card_bg4).setVisibility(View.GONE);
            position = 2;

        } else if (id == R.id.ll_card4) {
            findView(R.id.img_card_bg4).setVisibility(View.VISIBLE);
            tv_pay_time.setText(myCars.get(3).getTime());

            findView(R.id.img_card_bg1).setVisibility(View.GONE);
            findView(R.id.img_card_bg2).setVisibility(View.GONE);
            findView(R.id.img_card_bg3).setVisibility(View.GONE);
            position = 3;

        } else if (id == R.id.tv_lock) {


        } else {

        }
    }

    @Override
    public void showLockCarConfirmDialog(final CarInfo info) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm_lock, null);
        Button btnSure = (Button) contentView.findViewById(R.id.dialog_btn_sure);
        Button btnCancel = (Button) contentView.findViewById(R.id.dialog_btn_cancel);
        TextView input_password = (TextView) contentView.findViewById(R.id.input_password);
        if (TextUtils.equals("0", info.getLockStatus())) {
            btnSure.setText(R.string.unclock_car);
            input_password.setText(R.string.clock_tips);
        }
        // The dialog is not cancelable, so only the two buttons close it. show() runs before
        // setContentView on the window, so the custom layout replaces the content the dialog
        // builds when it is shown.
        final Dialog dialog = builder.setCancelable(false).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(contentView);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_lock_dialog_bg));
        // Clearing these flags lets the window take focus and text input so the soft keyboard can
        // appear. The input mode asks for the keyboard to be visible.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the car to the presenter and then dismisses at once. The dialog does not
                // wait for the result.
                mPresenter.lockCar(info);
                dialog.dismiss();

            }
        });

    }
}
