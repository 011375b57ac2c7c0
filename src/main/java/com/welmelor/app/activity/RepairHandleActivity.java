/*
 * Lists repair orders for the id passed in the intent, in a pending tab (type 1) and a handled tab
 * (type 2), with pull-to-refresh and paged load-more. Each reload path resets pageindex to 1,
 * clears repairs, re-enables load-more and calls netData: a tab change, a refresh, or onResume
 * while the pending tab is shown. Load-more only advances pageindex before calling netData.
 * netData tags each request with requestSeq, so only the newest reply reaches setData, which
 * appends it. The reply also sets idnName, which is forwarded to the detail screen opened from a
 * row.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.welmelor.app.R;
import com.welmelor.app.adapter.RepairsAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.RepairsInfo;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.ListViewForScrollView;
import com.zty.views.DefDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RepairHandleActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvName;
    private TextView tvExit;
    private SmartRefreshLayout smrl;
    private LinearLayout llNoRecords;
    private RadioGroup rgTitle;
    private RadioButton rbtnPre;
    private RadioButton rbtnAlready;
    private ListViewForScrollView lvRepairs;
    private RepairsAdapter adapter;

    /**
     * pageindex is the 1-based page that netData asks for, with pagesize rows per page.
     */
    private int pageindex = 1;
    private int pagesize = 10;
    private int type = 1;// 1为待处理2为已处理
    private List<RepairsInfo> repairs;
    private String id = "";
    private String name = "";
    /**
     * Set from each applied list reply and passed to both detail screens, which put it before
     * every image name they show.
     */
    private String idnName = "";
    /** Incremented for every list request, so only the latest reply is applied. */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so id and name are already set for anything
        // the base class runs during creation; initView shows name and netData sends id.
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_handle;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvExit = findViewById(R.id.tv_exit);
        tvName = findViewById(R.id.tv_name);

        tvName.setText(name);

        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        smrl = findViewById(R.id.smrl);
        llNoRecords = findViewById(R.id.vgNoRecord);
        llNoRecords.setVisibility(View.GONE);

        rgTitle = findViewById(R.id.rg_title);
        rbtnPre = findViewById(R.id.rb_pre_handle);
        // Checked before the change listener below is attached, so this does not fire it; that
        // listener clears repairs, which is only created further down.
        rbtnPre.setChecked(true);
        rbtnAlready = findViewById(R.id.rb_already_handle);

        rgTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both branches do the same reset and reload and differ only in type and
                // highlighting: the chosen tab gets the selected colour at 17sp, the other the
                // unselected colour at 14sp.
                if (checkedId == R.id.rb_pre_handle) {
                    rbtnPre.setTextColor(getResources().getColor(R.color.xuanzhong));
                    rbtnPre.setTextSize(17);
                    rbtnAlready.setTextColor(getResources().getColor(R.color.weixuan));
                    rbtnAlready.setTextSize(14);
                    type = 1;
                    pageindex = 1;
                    repairs.clear();
                    smrl.setNoMoreData(false);
                    netData();
                } else {
                    rbtnAlready.setTextColor(getResources().getColor(R.color.xuanzhong));
                    rbtnAlready.setTextSize(17);
                    rbtnPre.setTextColor(getResources().getColor(R.color.weixuan));
                    rbtnPre.setTextSize(14);
                    type = 2;
                    pageindex = 1;
                    repairs.clear();
                    smrl.setNoMoreData(false);
                    netData();
                }
            }
        });

        lvRepairs = findViewById(R.id.listview_repair);
        lvRepairs.setFocusable(false);
        repairs = new ArrayList<RepairsInfo>();
        // The row callback reads type at click time, so pending rows open RepairHandleInfoActivity
        // for handling and handled rows open the read-only RepairInfoActivity; both get the row's
        // RepairsInfo and the current idnName.
        adapter = new RepairsAdapter(RepairHandleActivity.this, repairs, new RepairsAdapter.OptionListener() {
            @Override
            public void Option(RepairsInfo info) {
                if (type == 1) {
                    Intent intent = new Intent(RepairHandleActivity.this, RepairHandleInfoActivity.class);
                    intent.putExtra("reapir", info);
                    intent.putExtra("idnName", idnName);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(RepairHandleActivity.this, RepairInfoActivity.class);
                    intent.putExtra("reapir", info);
                    intent.putExtra("idnName", idnName);
                    startActivity(intent);
                }
            }

            @Override
            public void ToCall(String phone) {

            }
        });
        lvRepairs.setAdapter(adapter);
        smrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts from page 1 and clears the list first, so the reply replaces
                // the rows instead of being appended; setNoMoreData(false) lifts a no-more-data
                // state left by an earlier empty page.
                pageindex = 1;
                repairs.clear();
                smrl.setNoMoreData(false);
                netData();
            }
        });
        smrl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; if that request fails, onError rolls it
                // back so the same page is asked for again.
                pageindex++;
                netData();
            }
        });
    }

    @Override
    protected void initData() {
        // 首次加载由 onResume 完成（type 初始为 1），这里再请求会把第一页加两遍
    }

    /**
     * 弹出确认退出登录窗口
     */
    private void showLogoutDialog() {
        DefDialog.init(this, Integer.valueOf(R.string.is_logout), null, new DefDialog.DefDialogListener() {

            @Override
            public void onPositiveButtonClick() {
                startActivity(new Intent(RepairHandleActivity.this, Login1Activity.class).putExtra("isLogout", true));
            }

            @Override
            public void onNegativeButtonClick() {
            }

            @Override
            public void onDialogCancel() {
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void netData() {
        // seq and reqPage are captured per call: if a refresh (seq 3) starts while page 2 (seq 2)
        // is still loading, the page 2 reply fails the seq check and is dropped instead of being
        // appended to the fresh list.
        final int seq = ++requestSeq;
        final int reqPage = pageindex;
        OkHttpRequest.getRepairsList(id, type, pageindex, pagesize, new JsonCallback<ResultObj<List<RepairsInfo>>>() {

            @Override
            public void onBefore(BaseRequest request) {
            }

            @Override
            public void onSuccess(ResultObj<List<RepairsInfo>> response, Call call, Response response2) {
                hideProgressDialog();
                if (seq != requestSeq) {
                    return;
                }
                // The reply's data goes to setData without any result-code check; a null or empty
                // list is treated there as the end of the data.
                idnName = response.getIdnName();
                setData(response.getData());
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
                // Rollback happens only for the newest request past page 1: a failed page 3 sets
                // pageindex back to 2, so the next load-more asks for page 3 again. Both the
                // refresh and load-more indicators are finished whatever seq is.
                if (seq == requestSeq && reqPage > 1) {
                    pageindex = reqPage - 1;
                }
                smrl.finishRefresh();
                smrl.finishLoadMore();
                showToast("数据异常！");
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the pending tab reloads on resume, so its list is fetched again from page 1 after
        // returning from a detail screen and on the first start; the handled tab keeps its rows.
        if (type == 1) {
            pageindex = 1;
            repairs.clear();
            smrl.setNoMoreData(false);
            netData();
        }
    }

    public void setData(List<RepairsInfo> infos) {
        // A null or empty page ends paging with finishLoadMoreWithNoMoreData, which blocks
        // load-more until a reset calls setNoMoreData(false); a non-empty page is appended after
        // the rows already held.
        if (infos == null || infos.size() == 0) {
            smrl.finishRefresh();
            smrl.finishLoadMoreWithNoMoreData();
        } else {
            smrl.finishRefresh();
            smrl.finishLoadMore();
            repairs.addAll(infos);
        }
        adapter.notifyDataSetChanged();
        // The empty-state view follows the adapter's count after the update, so an empty later
        // page leaves earlier rows shown and the view hidden.
        if (adapter.getCount() == 0) {
            llNoRecords.setVisibility(View.VISIBLE);
        } else {
            llNoRecords.setVisibility(View.GONE);
        }

    }

}
