/*
 * Shows the signed-in account's capture records as a paged list with pull-to-refresh and
 * load-more. Every load first fetches the account's cameras and joins their cids into one
 * comma-separated string. That string is then used to request record pages, and each non-empty
 * page is appended to a list the adapter displays. The adapter reports row actions back through
 * ICaptureListener: delete asks for confirmation and sends a DELETE request, and an image tap
 * opens PictureDisplayActivity over all records that have a url.
 */
package com.brirolor.smarthome.page.alarminfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.code.ui.loadmoreview.listener.LoadMoreListener;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecyclerView;
import com.brirolor.code.utils.ToastUtil;
import com.brirolor.global.Config;
import com.brirolor.global.bean.Camera;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.CaptureData;
import com.brirolor.smarthome.bean.CaptureRecord;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Passes itself to the adapter as the ICaptureListener, so deleteCaptureRecord and showEnlargePic
 * below handle row actions.
 */
public class CaptureRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ICaptureListener, LoadMoreListener {
    private CaptureInfoAdapter adapter;
    /**
     * This same list instance is handed to the adapter in initViews. All later changes are made to
     * it in place and followed by notifyDataSetChanged.
     */
    private List<CaptureRecord> captureMsgList = new ArrayList();
    private List<Camera> mCameraList = new ArrayList<>();
    private LoadMoreRecyclerView rcv_captureList;
    private MSwipeRefreshLayout srl_capture;
    /**
     * Set only when a page returns rows, so load-more asks for the page after the last non-empty
     * one.
     */
    private int currentPageNum;
    private int ROWS = 10;// 默认加载10个数据
    /**
     * Set to true when a page comes back empty and back to false when one has rows; loadMoreData
     * checks it before paging.
     */
    private boolean isLoadAll = false;//是否加载全部数据
    /**
     * Stays null until the first non-empty camera list arrives; loadMoreData will not page while
     * it is null.
     */
    private String cameraNums;

    public CaptureRecordFragment() {
    }

    public static CaptureRecordFragment newInstance() {
        return new CaptureRecordFragment();
    }


    @Override
    protected Object setLayout() {
        return R.layout.fragment_capture_record;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        initViews();
        initListeners();
        // The first load passes false, so the camera lookup shows no loading dialog; the page
        // query always shows one.
        refresh(false);
    }

    private void initListeners() {
        srl_capture.setOnRefreshListener(this);
    }

    private void initViews() {
        srl_capture = (MSwipeRefreshLayout) findView(R.id.srl_capture);
        rcv_captureList = (LoadMoreRecyclerView) findView(R.id.rcv_captureList);
        adapter = new CaptureInfoAdapter(getContext(), captureMsgList, this, true);
        rcv_captureList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_captureList.setAdapter(adapter);
        rcv_captureList.setLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        // The list is cleared first because record pages are appended; without this, a refresh
        // would duplicate every row.
        captureMsgList.clear();
        adapter.notifyDataSetChanged();
        refresh(true);
    }

    private void refresh(boolean showLoadingDialog) {
        RestClientBuilder builder = RestClient.builder();
        if (showLoadingDialog)
            builder.loading(getContext());
        // The camera lookup has to run first, since the record query needs the joined camera
        // numbers.
        searchCameras(showLoadingDialog);
    }

    private void searchCameras(boolean showLoadingDialog) {
        RestClientBuilder builder = RestClient.builder();
        if (showLoadingDialog)
            builder.loading(getContext());
        builder.exitPageAutoCancel(this)
                .url("/api/app/smarthome/getCameraGunList")
                .param("account", SessionCache.get().getAccount())
                .timeOut(50000L)
                .callback(new ResultListCallBack<Camera>(Camera.class) {

                    @Override
                    public void onSuccess(List<Camera> result) {
                        // The response replaces the field's list rather than being merged into it.
                        mCameraList = result;
                        StringBuilder sb=new StringBuilder();
                        // For example, cids 3 and 7 join to "3,7"; the comma goes after every
                        // entry except the last.
                        if(mCameraList.size()>0){
                            for (int i = 0; i < mCameraList.size(); i++) {
                                sb.append(mCameraList.get(i).getCid());
                                if(i<mCameraList.size()-1){
                                    sb.append(",");
                                }
                            }
                            cameraNums=sb.toString();
                            // Always restarts at page 1 with no num or childId filter, so the
                            // camera set sent by load-more matches this string.
                            getZWCaptureRecordList(1,ROWS, SessionCache.get().getAccount(),cameraNums,null,null);
                        } else {
                            // With no cameras, no record request is made and cameraNums keeps its
                            // earlier value.
                            srl_capture.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        showShort(msg);
                        srl_capture.setRefreshing(false);
                    }
                })
                .build().post();
    }
    /**
     * 查询抓拍列表
     *
     * @param pageNum     页码
     * @param row         一页的数量
     * @param account     账号
     * @param childNum    摄像机编号，逗号分隔
     * @param num         抓拍的序号
     * @param childId     摄像机id
     */
    public void getZWCaptureRecordList(final int pageNum, int row, String account, String childNum, String num, String childId) {
        // Unlike searchCameras, this request uses a full URL built from Config.BASE_URL and is
        // sent as a GET.
        String url = Config.BASE_URL + "api/app/photoRecord/queryPage";
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("rows", row);
        params.put("account", account);
        params.put("childNum", childNum);
        // The num and childId filters are sent only when they are non-null; callers in this class
        // always pass null.
        if (num != null) {
            params.put("num", num);
        }
        if (childId != null) {
            params.put("childId", childId);
        }
        RestClient.builder().exitPageAutoCancel(this)
                .loading(getContext())
                .timeOut(50000L)
                .url(url)
                .params(params)
                .callback(new ResultDataCallBack<CaptureData>(CaptureData.class) {
                    @Override
                    public void onSuccess(CaptureData captureData) {
                        // An empty first page also reaches the else branch, so it shows both
                        // toasts and sets isLoadAll.
                        if (pageNum == 1 && captureData.getDataList().size() == 0) {
                            showShort("无抓拍记录");
                        }
                        if (captureData.getDataList().size() != 0) {
                            captureMsgList.addAll(captureData.getDataList());
                            // currentPageNum only advances on a non-empty page, so an empty page
                            // can be requested again later.
                            currentPageNum = pageNum;
                            isLoadAll = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            showShort("已加载全部数据");
                            isLoadAll = true;
                        }
                        LoadingUtil.stopLoadingDialog();
                        srl_capture.setRefreshing(false);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        ToastUtil.showShort(getContext(), msg);
                        LoadingUtil.stopLoadingDialog();
                        srl_capture.setRefreshing(false);
                    }

                    // Handles failure at the transport level: shows the numeric code and stops the
                    // refresh spinner.
                    @Override
                    protected void onRequestFail(Call<String> call, int code) {
                        showShort("error:" + code);
                        srl_capture.setRefreshing(false);
                    }
                })
                .build()
                .get();
    }

    /**
     * 删除抓拍记录
     */
    @Override
    public void deleteCaptureRecord(CaptureRecord record) {
        // The id is turned into a string up front because deleteCapture matches records by
        // comparing strings.
        final String id = String.valueOf(record.getId());
        new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("是否删除该记录").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The DELETE request is sent only after the positive button is pressed.
                deleteCapture(id);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();

    }

    /**
     * 删除抓拍
     *
     * @param captureId 抓拍id
     */
    private void deleteCapture(final String captureId) {
        String url = Config.BASE_URL + "api/app/photoRecord/deleteById";
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext())
                .url(url)
                .param("id", captureId)
                .callback(new ResultDataCallBack(Object.class) {
                    @Override
                    public void onSuccess(Object response) {
                        // Removes local entries whose id string equals captureId, so the list
                        // changes without a reload.
                        for (int i = 0; i < captureMsgList.size(); i++) {
                            CaptureRecord record = captureMsgList.get(i);
                            if (String.valueOf(record.getId()).equals(captureId)) {
                                captureMsgList.remove(record);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        showShort("删除成功");
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        // Shows a fixed message; the server's msg is not displayed.
                        showShort("删除失败");
                    }
                }).build()
                .delete();
    }

    /**
     * 查看大图功能
     *
     * @param position 位置
     * @param imageUrl 图片url
     */
    @Override
    public void showEnlargePic(int position, String imageUrl) {
        // Only non-null urls are collected, in list order. The position is shifted to index that list.
        ArrayList images = new ArrayList();
        // For example, records [url, null, url] with position 2: the null at index 1 is before 2,
        // so target becomes 1, which is the third record's url in images.
        int index = 0;
        int target = position;
        for (CaptureRecord captureMsg : captureMsgList) {
            if (captureMsg.getUrl() != null) {
                images.add(captureMsg.getUrl());
            } else if (index < position) {
                target--;
            }
            index++;
        }
        Intent intent = new Intent(getActivity(), PictureDisplayActivity.class);
        intent.putExtra("position", target);
        intent.putStringArrayListExtra("enlargeImage", images);
        startActivity(intent);
    }

    @Override
    public void loadMoreData() {
        // Pages only after the camera numbers are known and while the last page was not empty.
        if(cameraNums!=null&&!isLoadAll){
            getZWCaptureRecordList(currentPageNum + 1, ROWS, SessionCache.get().getAccount(),cameraNums,null,null);
        }else{
            showShort("已加载全部数据");
        }
        // Called right after the request is queued, before its response arrives, so the load-more
        // state resets immediately.
        rcv_captureList.loadMoreFinish();
    }
}
