/*
 * Renewal screen for a VIP parking card. onBindView binds the views, wires the listeners and fills
 * in the card details from the CarInfo parcel in the "data" extra, which is kept in carInfo for
 * the later renew request. The user picks yearly or monthly renewal; for monthly renewal, a count
 * from 1 to 12 is held in cardCount and shown in mTVcount, whose text watcher greys out the minus
 * and plus buttons at those limits. Confirming sends the request through the presenter, which
 * calls back toPay to open the order payment screen, and a successful PayResultEvent closes this
 * screen.
 */
package com.cymenia.cloudparking.ui.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.CardRenewBean;
import com.cymenia.cloudparking.eventbus.event.PayResultEvent;
import com.cymenia.cloudparking.mvp.presenter.CPVipCardRenewPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPVipCardRenewInterface;
import com.cymenia.cloudparking.utils.DateUtil;
import com.cymenia.cloudparking.utils.StringUtils;
import com.brirolor.code.mvp.view.MvpBaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Vip卡续费
 */
public class VipCardRenewActivity extends MvpBaseActivity<CPVipCardRenewInterface,
        CPVipCardRenewPresenter> implements CPVipCardRenewInterface, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private TextView mTitleBack;
    private TextView mTitleCenter;
    private TextView mTVparklot;
    private TextView mTVindate;
    private TextView mTVnumber;
    private TextView mTVcardtyper;
    private TextView mTVtimeremain;
    private TextView mTitlRight;
    private RadioGroup mRGcheck;
    private TextView mTVcount;
    private TextView mTVcancel;
    private TextView mTVrenew;
    private TextView mTVreduce;
    private TextView mTVadd;
    private CarInfo carInfo;
    /**
     * Months to renew, kept between 1 and 12 by the add and reduce branches of onClick; it starts
     * at 1, the lower bound.
     */
    private int cardCount = 1;

    /**
     * Runs on the main thread, so finish() is called from the UI thread; an unsuccessful result is
     * ignored and leaves the screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PayResultEvent event) {
        if (event.isPaySuccess()) {
            finish();
        }
    }

    /**
     * Returning true opts this activity into event-bus delivery from the base class, which Event
     * relies on.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    private void initListeners() {
        mTitleBack.setOnClickListener(this);
        mRGcheck.setOnCheckedChangeListener(this);
        mTVcancel.setOnClickListener(this);
        mTVrenew.setOnClickListener(this);
        mTVreduce.setOnClickListener(this);
        mTVadd.setOnClickListener(this);

        mTVcount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only styles the buttons, since onClick enforces the limits itself: a count of "1"
            // greys the left minus button, "12" greys the right plus button, and any other value
            // uses the theme colour on both.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.equals("1", s.toString().trim())) {
                    mTVreduce.setBackgroundDrawable(getResources().getDrawable(R.drawable
                            .bg_gray_radius_left));
                } else {
                    mTVreduce.setBackgroundDrawable(getResources().getDrawable(R.drawable
                            .bg_theme_radius_left));
                }
                if (TextUtils.equals("12", s.toString().trim())) {
                    mTVadd.setBackgroundDrawable(getResources().getDrawable(R.drawable
                            .bg_gray_radius_right));
                } else {
                    mTVadd.setBackgroundDrawable(getResources().getDrawable(R.drawable
                            .bg_theme_radius_right));
                }
            }
        });

    }

    @Override
    protected CPVipCardRenewPresenter createPresenter() {
        return new CPVipCardRenewPresenter();
    }


    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        mTitleBack = findView(R.id.cp_title_back);
        mTitleCenter = findView(R.id.cp_center_title);
        mTitleCenter.setText(R.string.card_renew);
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        mTitleCenter.setTypeface(fontFace);


        findView(R.id.car_number_parent).setVisibility(View.GONE);
        findView(R.id.item_extension).setVisibility(View.GONE);
        mTVparklot = findView(R.id.item_parkling_lot);
        mTVindate = findView(R.id.item_indate);
        mTVnumber = findView(R.id.item_carnumber);
        mTVcardtyper = findView(R.id.item_cardtype);
        mTVtimeremain = findView(R.id.item_time_remain);
        mTVcancel = findView(R.id.btn_renew_cancel);
        mTVrenew = findView(R.id.btn_renew_sure);
        mRGcheck = findView(R.id.rg_check_card);
        mTVreduce = findView(R.id.vip_renew_reduce);
        mTVadd = findView(R.id.vip_renew_add);
        mTVcount = findView(R.id.vip_renew_count);


        initListeners();
        setVipCardData();
    }

    private void setVipCardData() {
        // carInfo must be set here because onClick later reads its plate, park ID and expiry time
        // to build the renew request.
        carInfo = this.getIntent().getParcelableExtra("data");
        mTVparklot.setText(String.format(getResources().getString(R.string
                .parking_lot), carInfo.getParkName()));
        String startTime = DateUtil.getFormatDate(carInfo.getEffectieTime(), DateUtil
                .mFormat4yMd1);
        String endTime = DateUtil.getFormatDate(carInfo.getExpiredTime(), DateUtil.mFormat4yMd1);
        mTVindate.setText(String.format(getResources().getString(R.string.indate_time), startTime,
                endTime));
        String carNo = StringUtils.checkStrinNull(carInfo.getPlateId());

        // The plate string is split after its second character into two format arguments, so a
        // seven-character plate gives its first two characters and its remaining five; the plate
        // needs at least two characters.
        mTVnumber.setText(String.format(getResources().getString(R.string.card_number),carNo.substring
                (0,2), carNo.substring(2, carNo.length())));
        mTVcardtyper.setText(TextUtils.equals("1", carInfo.getCardType()) ? getResources()
                .getString(R.string.year) : getResources().getString(R.string.month));

        // The card type text is filled in but then hidden, so it has no visible effect.
        mTVcardtyper.setVisibility(View.GONE);
        String remainingTime = StringUtils.checkStrinNull(carInfo.getRemainingTime());
        // A negative remaining time means the card has expired: "-5" uses the expired template
        // with "5", while "5" uses the normal one; both pass through Html.fromHtml so markup in
        // the string resources is rendered.
        if (!remainingTime.startsWith("-")) {
            mTVtimeremain.setText(Html.fromHtml(String.format(getResources().getString(R.string
                    .card_remain_time), remainingTime)));
        } else {
            mTVtimeremain.setText(Html.fromHtml(String.format(getResources().getString(R.string
                    .card_remain_time_expired), remainingTime.replaceFirst("-",""))));
        }


    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_vip_renew;
    }

    private boolean isYearSelect() {
        // True only when the year radio button is checked; a month selection or no selection
        // returns false.
        return mRGcheck.getCheckedRadioButtonId() == R.id.rb_renew_year;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cp_title_back) {
            ActivityCompat.finishAfterTransition(this);
        } else if (id == R.id.btn_renew_cancel) {
            ActivityCompat.finishAfterTransition(this);
        } else if (id == R.id.btn_renew_sure) {
            // A yearly renewal always sends "12" whatever cardCount holds, while a monthly one
            // sends the count as text, so a cardCount of 3 sends "3"; the current expiry time is
            // formatted with mFormat4All.
            mPresenter.renewCard(carInfo.getPlateId(), carInfo.getParkId(),
                    isYearSelect()?("12"):("" + cardCount),
                    DateUtil.getFormatDate(carInfo.getExpiredTime(), DateUtil
                            .mFormat4All));

        } else if (id == R.id.vip_renew_add) {
            // Each guard stops at its bound before the count changes, and setting the text
            // afterwards triggers the watcher that restyles the buttons.
            if (cardCount == 12) {
                return;
            }
            cardCount++;
            mTVcount.setText("" + cardCount);
        } else if (id == R.id.vip_renew_reduce) {
            if (cardCount == 1) {
                return;
            }
            cardCount--;
            mTVcount.setText(""+cardCount);
        }
    }

    /**
     * Presenter callback carrying the renewal result; the bean goes to the payment screen as
     * "data1" and the year flag as "type".
     */
    @Override
    public void toPay(CardRenewBean bean) {
        Intent intent = new Intent(this, CPOrderPayActivity.class);
        intent.putExtra("data1", bean);
        intent.putExtra("type", isYearSelect());
        // Shared-element transitions need API 21, so on older devices the payment screen starts
        // without the animation from the card view named "share".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View transitionView = findView(R.id.vip_card_parent);
            ActivityOptions transitionActivityOptions = ActivityOptions
                    .makeSceneTransitionAnimation(this, transitionView, "share");
            startActivity(intent, transitionActivityOptions.toBundle());
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Yearly renewal disables the count buttons because its amount is fixed at 12; switching
        // back to monthly re-enables them without resetting cardCount.
        if (i == R.id.rb_renew_month) {
            mTVadd.setEnabled(true);
            mTVreduce.setEnabled(true);
        } else if (i == R.id.rb_renew_year) {
            mTVadd.setEnabled(false);
            mTVreduce.setEnabled(false);

        }
    }


}
