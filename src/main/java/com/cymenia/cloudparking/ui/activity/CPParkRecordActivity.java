/*
 * Lists parking records for the plate passed in the "myPlateId" extra, one page at a time, with
 * pull-to-refresh and load-more. Every request goes through the presenter's getMyCarRecordList
 * with the shared filter fields beginTimeStr, endTimeStr and myPlateId, while the presenter keeps
 * the page counter (setCurPage, addCurPage, getCurPage). The month picker sets beginTimeStr to
 * "yyyy-MM" and reloads from page 1. A second start/end date dialog exists, but its title-bar
 * entry is hidden. The presenter reports back through setData, loadMoreFail and afterRefresh,
 * which update the adapter, the empty view and the refresh spinner.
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
import com.cymenia.cloudparking.entity.cloudparkingentity.CarParkRecord1;
import com.cymenia.cloudparking.mvp.presenter.CPParkRecordPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPParkRecordInterface;
import com.cymenia.cloudparking.ui.adapter.CPParkRecordAdapter;
import com.brirolor.code.mvp.view.MvpBaseActivity;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 停车记录
 */
public class CPParkRecordActivity extends MvpBaseActivity<CPParkRecordInterface, CPParkRecordPresenter>
        implements CPParkRecordInterface, View.OnClickListener
{
    /**
     * Reassigned each time showTimeSelectDialog builds its dialog; they point at the views of the
     * most recently built dialog.
     */
    private TextView mTVStartTime;
    private TextView mTVEndTime;
    private TextView mTitleBack;
    private TextView mTitleCenter;
    private TextView mTitlRight;
    private TextView tvDateSelect;
    private LinearLayout llDateSelect;

    private RecyclerView mRecyclerView;
    private CPParkRecordAdapter mAdapter;

    /**
     * Holds either "yyyy-MM" from the month picker or a year-month-day string from the date
     * dialog; it starts empty, so the first load runs without a date filter.
     */
    private String beginTimeStr = ""; //开始日期
    private String endTimeStr = "";//结束日期
    private String myPlateId = "";//汽车车牌
    private RelativeLayout rlNoData;//停车记录为空时展示
    private MSwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState)
    {
        mTitleBack = (TextView) findView(R.id.cp_title_back);
        mTitleCenter = (TextView) findView(R.id.cp_center_title);
        mTitlRight = (TextView) findView(R.id.cp_right_icon);
        mTitleCenter.setText("停车记录");
        Drawable drawable = getResources().getDrawable(R.drawable.date_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTitlRight.setCompoundDrawables(drawable, null, null, null);
        // With the icon hidden, showTimeSelectDialog can only be reached if this view is made
        // visible again.
        mTitlRight.setVisibility(View.GONE); // 隐藏时间筛选弹窗入口，使用自定义选择器

        mSwipeRefreshLayout = (MSwipeRefreshLayout) findView(R.id.park_record_swipe_refresh);
        tvDateSelect = (TextView) findView(R.id.tv_dateSelect);
        llDateSelect = (LinearLayout) findView(R.id.ll_dateSelect);
        llDateSelect.setOnClickListener(this);
        rlNoData = (RelativeLayout) findView(R.id.rl_no_records);

        mRecyclerView = (RecyclerView) findView(R.id.rcv_park_record);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null when the extra is absent, and that value is passed to every
        // record request.
        myPlateId = getIntent().getStringExtra("myPlateId");
        initListeners();

        // The spinner is shown before the first load and cleared in afterRefresh or loadMoreFail.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    /**
     * @Title: initListeners
     * @Description: 初始化监听器
     */
    private void initListeners()
    {
        // Only fires if the hidden title icon is shown again.
        mTitleBack.setOnClickListener(this);
        mTitlRight.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.cp_title_back)
        {
            this.finish();
        }
        else if (id == R.id.cp_right_icon)
        {
            showTimeSelectDialog();
        }
        else if (id == R.id.ll_dateSelect)
        {
            showDatePicker();
        }
    }

    private void showTimeSelectDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_park_record_time_select, null);
        final Button mconfirmselect = (Button) view.findViewById(R.id.confirm_select);
        mTVStartTime = (TextView) view.findViewById(R.id.select_start_time);
        mTVEndTime = (TextView) view.findViewById(R.id.select_end_time);
        final Dialog dialog = builder.setCancelable(true).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_lock_dialog_bg));
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is 85% of the display width; on a 1080 px wide display that gives 918 px.
        params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.85);
        window.setAttributes(params);
        mconfirmselect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When both dates are still empty, the dialog just closes without reloading.
                // Unlike the month picker, this path does not reset the presenter's page.
                if (!TextUtils.isEmpty(beginTimeStr) || !TextUtils.isEmpty(endTimeStr))  // 至少填写了一个时间
                {
                    Log.e("dev  beginTimeStr:   ", beginTimeStr);
                    Log.e("dev  endTimeStr:   ", endTimeStr);
                    mPresenter.getMyCarRecordList(true, true, beginTimeStr, endTimeStr, myPlateId);
                    dialog.dismiss();
                }
                else
                {
                    dialog.dismiss();
                }
            }
        });

        mTVStartTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDatePickerDialog(1);
            }
        });

        mTVEndTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDatePickerDialog(2);
            }
        });

        // Shows the previously chosen dates when the dialog is reopened.
        mTVStartTime.setText(beginTimeStr);
        mTVEndTime.setText(endTimeStr);
    }

    /**
     * Type 1 edits the start date; any other value edits the end date.
     */
    private void showDatePickerDialog(final int type)
    {
        DatePickerDialog dialog;
        Calendar calendar = Calendar.getInstance();
        dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                if (type == 1)
                {

                    // DatePicker months are zero-based, hence the +1. Parts are not zero-padded,
                    // so month index 2 and day 5 become "-3-5".
                    beginTimeStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                    mTVStartTime.setText(beginTimeStr);
                }
                else
                {

                    endTimeStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                    mTVEndTime.setText(endTimeStr);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The picker opens on today's date, taken from the Calendar above.
        dialog.show();
    }

    public void showDatePicker()
    {
        //时间选择器
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
        //不循环滚动
        pvTime.setCyclic(false);
        pvTime.setTextSize(4);
        Calendar calendar = Calendar.getInstance();  //获取Calendar实例
        // Allows the current year and the ten before it, eleven years in all.
        pvTime.setRange(calendar.get(Calendar.YEAR) - 10, calendar.get(Calendar.YEAR));//设置年份范围
        //时间默认值,设置当前系统时间
        pvTime.setTime(new Date());
        //设置选择回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener()
        {
            @Override
            public void onTimeSelect(Date date)
            {
                // This pattern is only for the label shown on the page; the request uses the
                // "yyyy-MM" string from setDateArea.
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
                setDateArea(date);  //设置当前日期范围
                tvDateSelect.setText(format.format(date));    //设置页面显示日期
                // Resets to page 1 so the new month's list starts from the beginning and is not
                // appended to the old one.
                mPresenter.setCurPage(1);
                mPresenter.getMyCarRecordList(true, true, beginTimeStr, endTimeStr, myPlateId);

            }
        });
        pvTime.show();
    }

    /**
     * Sets only beginTimeStr, as year-month; endTimeStr is left as it was.
     */
    public void setDateArea(Date date)
    {
        int month = date.getMonth();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        beginTimeStr = format.format(date);
    }

    @Override
    protected CPParkRecordPresenter createPresenter()
    {
        return new CPParkRecordPresenter();
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_park_record;
    }

    @Override
    public void setData(boolean isRefresh, List<CarParkRecord1> parkRecords)
    {
        // Created lazily on the first result with the presenter, and the load-more listener is
        // attached only then.
        if (mAdapter == null) {
            mAdapter = new CPParkRecordAdapter(mPresenter, parkRecords);
            mAdapter.setOnLoadMoreListener(mLoadMoreListener);
            mAdapter.openLoadAnimation(3);
            mRecyclerView.setAdapter(mAdapter);
        }

        // A null list is treated as an empty page.
        int size = parkRecords == null ? 0 : parkRecords.size();
        if (isRefresh)
        {
            // A refresh replaces the whole list; a later page is appended only when it is
            // non-empty.
            mAdapter.setNewData(parkRecords);
        }
        else if (size > 0)
        {
            mAdapter.addData(parkRecords);
        }

        // Uses the adapter's total count, so an empty later page does not bring the empty view
        // back.
        int listCount = mAdapter.getItemCount();
        if (listCount <= 0) {
            rlNoData.setVisibility(View.VISIBLE);
        } else {
            rlNoData.setVisibility(View.GONE);
        }

        // Pages hold up to 10 records, so a shorter page means the end. On a refresh, isRefresh is
        // passed as the "gone" flag, which hides the end-of-list footer.
        if (size < 10) {
            mAdapter.loadMoreEnd(isRefresh);
        } else
        {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFail() {
        // A failed page stops the footer's load and also clears the pull-to-refresh spinner.
        if (mAdapter != null) mAdapter.loadMoreFail();

        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void afterRefresh() {
        // Re-enables load-more, which starts again from the freshly loaded first page.
        if (mAdapter != null) mAdapter.setEnableLoadMore(true);

        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 刷新记录数据
     */
    private void refresh() {
        // Resets to page 1 but keeps the current date filters and plate.
        mPresenter.setCurPage(1);
        mPresenter.getMyCarRecordList(true, false, beginTimeStr, endTimeStr, myPlateId);
    }

    /********************  Listener Definitions ********************/
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    /**
     * 停车记录加载更多
     */
    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            Log.d("dev", "回调加载更多~");
            // Advances the page before requesting it; the first flag is true only if the counter
            // is still 1.
            mPresenter.addCurPage();
            mPresenter.getMyCarRecordList(mPresenter.getCurPage() == 1, false, beginTimeStr, endTimeStr, myPlateId);
        }
    };
}
