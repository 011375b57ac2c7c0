/*
 * Shows a paged list of pay records for one plate, optionally narrowed to a date span. refresh and
 * the load-more listener drive the presenter's page counter and request pages, and the presenter
 * answers through setData, loadMoreFail and afterRefresh. beginTimeStr and endTimeStr are shared
 * by every request. They are set either per day in the two-field dialog or to a whole year by the
 * year picker, and once set they stay applied to later refreshes and pages.
 */
package com.cymenia.cloudparking.ui.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airsaid.pickerviewlibrary.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarPayRecord;
import com.cymenia.cloudparking.mvp.presenter.CPPayRecordPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPPayRecordInterface;
import com.cymenia.cloudparking.ui.adapter.CPPayRecordAdapter;
import com.brirolor.code.mvp.view.MvpBaseActivity;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CPPayRecord1Activity extends MvpBaseActivity<CPPayRecordInterface, CPPayRecordPresenter> implements CPPayRecordInterface,View.OnClickListener {

    private TextView mTitleBack;
    private TextView mTitleCenter;
    private TextView mTitlRight;
    private RelativeLayout rlNoData;
    private MSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CPPayRecordAdapter mAdapter;
    private TextView mTVStartTime;
    private TextView mTVEndTime;
    /**
     * Empty means no bound; when set, both strings hold year-month-day followed by a midnight
     * time.
     */
    private String beginTimeStr = "";
    private String endTimeStr = "";
    /**
     * Overwritten in onCreate from the myPlateId intent extra, which gives null when the extra is
     * absent.
     */
    private String myPlateId = "";
    private LinearLayout llDateSelect;
    private TextView tvDateSelect;

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        mTitleBack = findView(R.id.cp_title_back);
        mTitleCenter = findView(R.id.cp_center_title);
        mTitlRight = findView(R.id.cp_right_icon);
        mTitleCenter.setText("缴费记录");
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first or the icon would not show.
        Drawable mDrawableLeft = getResources().getDrawable(R.drawable.date_icon);
        mDrawableLeft.setBounds(0, 0, mDrawableLeft.getMinimumWidth(), mDrawableLeft.getMinimumHeight());
        mTitlRight.setCompoundDrawables(mDrawableLeft, null, null, null);

        mTitlRight.setVisibility(View.GONE);

        mSwipeRefreshLayout = findView(R.id.parkpay_record_swipe_refresh);
        tvDateSelect = findView(R.id.tv_dateSelect);
        llDateSelect = findView(R.id.ll_dateSelect);
        llDateSelect.setOnClickListener(this);
        rlNoData = findView(R.id.rl_no_records);
        mRecyclerView = findView(R.id.rcv_parkpay_record);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myPlateId = getIntent().getStringExtra("myPlateId");
        initListeners();
        // The spinner is turned on by hand because this first load is not started by a swipe;
        // afterRefresh or loadMoreFail turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    @Override
    protected Object setLayout() {
        return  R.layout.activity_cppay_record1;
    }

    @Override
    protected CPPayRecordPresenter createPresenter() {
        return new CPPayRecordPresenter();
    }

    @Override
    public void setData(boolean isDropDownRefresh,List<CarPayRecord> data) {
        // The adapter is created on the first response, so until then mAdapter is null, which
        // loadMoreFail and afterRefresh check for.
        if (mAdapter == null) {
            mAdapter = new CPPayRecordAdapter(mPresenter, data);
            mAdapter.setOnLoadMoreListener(mLoadMoreListener);
            mAdapter.openLoadAnimation(3);
            mRecyclerView.setAdapter(mAdapter);
        }

        int thisLoadSize = data == null ? 0 : data.size();
        // A refresh replaces the list even with empty or null data; a later page is appended only
        // when it has items.
        if (isDropDownRefresh) {
            mAdapter.setNewData(data);
        } else if (thisLoadSize > 0) {
            mAdapter.addData(data);
        }

        // The empty-state view follows the adapter's item count after the merge, not the size of
        // this page.
        if (mAdapter.getItemCount() <= 0) {
            rlNoData.setVisibility(View.VISIBLE);
        }else{
            rlNoData.setVisibility(View.GONE);
        }
        // A page with fewer than 10 items is taken as the last one. For example, 7 items end
        // load-more, while exactly 10 leave it open for another request, which may then come back
        // empty.
        if (thisLoadSize < 10) {
            mAdapter.loadMoreEnd(isDropDownRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFail() {
        if (mAdapter != null) {
            mAdapter.loadMoreFail();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void afterRefresh() {
        if (mAdapter != null) {
            mAdapter.setEnableLoadMore(true);
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }
    @Override
    public void onClick(View view) {
        int clickViewId = view.getId();
        if(clickViewId == R.id.cp_title_back){
            finish();
        }else if(clickViewId == R.id.cp_right_icon){
            showTimeSelectDialog();
        }else if(clickViewId == R.id.ll_dateSelect){
            showDatePicker();
        }
    }

    private void initListeners() {
        mTitleBack.setOnClickListener(this);
        mTitlRight.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
    }

    /**
     * Resets to the first page and requests with the refresh flag set, keeping whatever date span
     * and plate are current.
     */
    private void refresh() {
        mPresenter.setCurPage(1);

        mPresenter.getMyCarPayRecordList(true,false,beginTimeStr,endTimeStr,myPlateId);
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout
            .OnRefreshListener() {

        @Override
        public void onRefresh() {
            refresh();
        }
    };

    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter
            .RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            Log.d("lmy", "回调加载更多~");
            // The page is advanced before the request. After a refresh at page 1, the next call
            // asks for page 2 and, with the first flag false, setData appends it.
            mPresenter.addCurPage();
            mPresenter.getMyCarPayRecordList(mPresenter.getCurPage() == 1,false,beginTimeStr,endTimeStr,myPlateId);
        }
    };


    private void showTimeSelectDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(CPPayRecord1Activity.this);
        final View viewDialog = LayoutInflater.from(CPPayRecord1Activity.this).inflate(R.layout.dialog_park_record_time_select,null);
        Button btnConfirmSelect = (Button)viewDialog.findViewById(R.id.confirm_select);
        // The start and end fields are rebound to this dialog's views each time it opens, so the
        // date listeners write into whichever dialog is current.
        mTVStartTime = (TextView)viewDialog.findViewById(R.id.select_start_time);
        mTVEndTime = (TextView)viewDialog.findViewById(R.id.select_end_time);
        // The dialog is shown first; its window then gets the custom view, the background and a
        // width of 85 percent of the display width.
        final Dialog dialog= builder.setCancelable(true).create();
        dialog.show();

        Window mWindow = dialog.getWindow();
        mWindow.setContentView(viewDialog);
        mWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_lock_dialog_bg));

        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.85);
        mWindow.setAttributes(layoutParams);

        btnConfirmSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With neither bound set nothing is requested; with only one set, the request goes
                // out with the other still empty.
                if (TextUtils.isEmpty(beginTimeStr) && TextUtils.isEmpty(endTimeStr)) {
                    dialog.dismiss();
                    return;
                }
                mPresenter.getMyCarPayRecordList(true,true,beginTimeStr,endTimeStr,myPlateId);
                dialog.dismiss();
            }
        });

        mTVStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(1);
            }
        });
        mTVEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(2);
            }
        });
        // Re-shows bounds chosen earlier, since the strings outlive the dialog.
        mTVStartTime.setText(beginTimeStr);
        mTVEndTime.setText(endTimeStr);
    }

    /**
     * type 1 sets the start bound and any other value sets the end bound; the picker opens on
     * today's date.
     */
    private void showDatePickerDialog(final int type){
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(CPPayRecord1Activity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                if(type == 1){
                    // DatePicker months are zero-based, hence the +1. Month and day are not
                    // zero-padded, so month index 2 and day 5 are written as -3-5.
                    beginTimeStr = year + "-" + (month+1) + "-" +day+" 00:00:00";
                    mTVStartTime.setText(beginTimeStr);
                }else{
                    endTimeStr = year + "-" + (month+1) + "-" +day+" 00:00:00";
                    mTVEndTime.setText(endTimeStr);
                }
            }
        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * 按年查询
     */
    public void showDatePicker(){
        TimePickerView pickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
        pickerView.setCyclic(false);
        pickerView.setTextSize(4.0f);//前后时间的文字大小
        Calendar calendar = Calendar.getInstance();
        //时间选择器可选范围
        pickerView.setRange(calendar.get(Calendar.YEAR) - 10, calendar.get(Calendar.YEAR));
        pickerView.setTime(new Date());
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年", Locale.CHINA);
                // Replaces any span chosen in the day dialog, then restarts at page 1 with a
                // refreshing request.
                setDateArea(date);
                tvDateSelect.setText(sdf.format(date));
                mPresenter.setCurPage(1);

                    mPresenter.getMyCarPayRecordList(true,true,beginTimeStr,endTimeStr,myPlateId);
            }
        });
        pickerView.show();
    }

    public void setDateArea(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINA);
        beginTimeStr = sdf.format(date) + "-01-01 00:00:00";
        // The + operators are evaluated left to right, so parseInt plus 1 is added as a number
        // before the text is appended. A picked year Y therefore gives a begin of Y-01-01 and an
        // end of Y+1-01-01, covering exactly that year.
        endTimeStr = Integer.parseInt(sdf.format(date)) + 1 + "-01-01 00:00:00";
    }
}
