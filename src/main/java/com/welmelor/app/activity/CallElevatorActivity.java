/*
 * Shows the elevators that serve one of the user's houses, lets the user call any of them up or
 * down, and displays a QR code built from elevator data. The house list comes from SessionCache,
 * or from the server when the cache is empty. The first house becomes myHouse, which drives both
 * setElevatorView (labels and up to four elevator rows) and getQrCodeInfo. getQrCodeInfo asks the
 * server for QR content. CreateQRCodeTask then encodes that content into PNG bytes on a background
 * thread, and showQRCode loads them into the image view with Glide. Choosing another address in
 * the picker swaps myHouse and redraws the elevator rows.
 */
package com.welmelor.app.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.global.entity.QRcodeInfo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.pub.MyHouseEntity;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.qrcode.core.BGAQRCodeUtil;
import com.brirolor.qrcode.zxing.QRCodeEncoder;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

/**
 * 智慧呼梯 的二维码 有效期5分钟
 */

public class CallElevatorActivity extends BaseActivity {
    private ImageView ivBack;
    private LinearLayout llRoomAddress;
    private TextView tvCommunityName;
    private TextView tvRoomAddress;

    /**
     * Container for all elevator rows; it is hidden when the house has no elevators.
     */
    private LinearLayout llElevatorsInfo;
    /**
     * rlElevator2 holds the second elevator, llElevators34 holds the third and fourth, and
     * rlElevator4 holds the fourth alone. Together they let setElevatorByNum show exactly as many
     * rows as there are elevators.
     */
    private RelativeLayout rlElevator2;
    private LinearLayout llElevators34;
    private RelativeLayout rlElevator4;
    /**
     * Labels and up/down buttons for elevators one to four. They match indices 0 to 3 of the
     * selected house's elevator list.
     */
    private TextView tvElevator1;
    private TextView tvElevator2;
    private TextView tvElevator3;
    private TextView tvElevator4;
    private ImageView ivElevator1Up;
    private ImageView ivElevator2Up;
    private ImageView ivElevator3Up;
    private ImageView ivElevator4Up;
    private ImageView ivElevator1Down;
    private ImageView ivElevator2Down;
    private ImageView ivElevator3Down;
    private ImageView ivElevator4Down;

    private ImageView ivQrCode;
    /**
     * All houses of the user. This list object is kept and refilled rather than replaced when
     * loaded from the server.
     */
    private List<MyHouseEntity> houseList;
    /**
     * House whose elevators and QR code are shown. It stays null until a house is loaded, and the
     * elevator buttons dereference it.
     */
    private MyHouseEntity myHouse;
    /**
     * 300000 ms is 5 × 60 × 1000, i.e. five minutes. It is added to the QR generation time to get
     * the expiry.
     */
    private static final int OVERDUE_TIME = 300000;//二维码有效期为5分钟

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_elevator;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so the cached list is already in place for any setup the
        // base class runs from onCreate.
        houseList = SessionCache.get().getMyHouses();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        llRoomAddress = (LinearLayout) findViewById(R.id.ll_family_s_address);
        llRoomAddress.setOnClickListener(this);
        tvCommunityName = (TextView) findViewById(R.id.tv_family_community);
        tvRoomAddress = (TextView) findViewById(R.id.tv_family_roomaddress);

        llElevatorsInfo = (LinearLayout) findViewById(R.id.ll_elevatorInfo);
        rlElevator2 = (RelativeLayout) findViewById(R.id.rl_elevator2);
        rlElevator4 = (RelativeLayout) findViewById(R.id.rl_elevator4);
        llElevators34 = (LinearLayout) findViewById(R.id.ll_elevators34);
        tvElevator1 = (TextView) findViewById(R.id.tv_elevator1);
        tvElevator2 = (TextView) findViewById(R.id.tv_elevator2);
        tvElevator3 = (TextView) findViewById(R.id.tv_elevator3);
        tvElevator4 = (TextView) findViewById(R.id.tv_elevator4);
        ivElevator1Up = (ImageView) findViewById(R.id.iv_elevator1_up);
        ivElevator1Up.setOnClickListener(this);
        ivElevator2Up = (ImageView) findViewById(R.id.iv_elevator2_up);
        ivElevator2Up.setOnClickListener(this);
        ivElevator3Up = (ImageView) findViewById(R.id.iv_elevator3_up);
        ivElevator3Up.setOnClickListener(this);
        ivElevator4Up = (ImageView) findViewById(R.id.iv_elevator4_up);
        ivElevator4Up.setOnClickListener(this);
        ivElevator1Down = (ImageView) findViewById(R.id.iv_elevator1_down);
        ivElevator1Down.setOnClickListener(this);
        ivElevator2Down = (ImageView) findViewById(R.id.iv_elevator2_down);
        ivElevator2Down.setOnClickListener(this);
        ivElevator3Down = (ImageView) findViewById(R.id.iv_elevator3_down);
        ivElevator3Down.setOnClickListener(this);
        ivElevator4Down = (ImageView) findViewById(R.id.iv_elevator4_down);
        ivElevator4Down.setOnClickListener(this);

        ivQrCode = (ImageView) findViewById(R.id.iv_qrcode_elevator);
        ivQrCode.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // A missing cache becomes an empty list, so the size check here and the later clear/addAll
        // both work on a real list.
        if (houseList == null) {
            houseList = new ArrayList<>();
        }
        if (houseList.size() == 0) {

            getMyHouseInfo();
        } else {
            // The first house is selected by default.
            myHouse = houseList.get(0);
            setElevatorView(myHouse);
            getQrCodeInfo(myHouse);
        }

    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;

            case R.id.iv_elevator1_up:

                // Up buttons pass direction 0 and down buttons pass 1. Button N reads element N-1
                // of the elevator list. Once setElevatorByNum has run, buttons beyond the list
                // size are hidden.
                CallElevator(myHouse.getEList().get(0).getNum(), myHouse.getRoomName(), 0, myHouse.getEList().get(0).getName());
                break;
            case R.id.iv_elevator2_up:
                CallElevator(myHouse.getEList().get(1).getNum(), myHouse.getRoomName(), 0, myHouse.getEList().get(1).getName());
                break;
            case R.id.iv_elevator3_up:
                CallElevator(myHouse.getEList().get(2).getNum(), myHouse.getRoomName(), 0, myHouse.getEList().get(2).getName());
                break;
            case R.id.iv_elevator4_up:
                CallElevator(myHouse.getEList().get(3).getNum(), myHouse.getRoomName(), 0, myHouse.getEList().get(3).getName());
                break;
            case R.id.iv_elevator1_down:
                CallElevator(myHouse.getEList().get(0).getNum(), myHouse.getRoomName(), 1, myHouse.getEList().get(0).getName());
                break;
            case R.id.iv_elevator2_down:
                CallElevator(myHouse.getEList().get(1).getNum(), myHouse.getRoomName(), 1, myHouse.getEList().get(1).getName());
                break;
            case R.id.iv_elevator3_down:
                CallElevator(myHouse.getEList().get(2).getNum(), myHouse.getRoomName(), 1, myHouse.getEList().get(2).getName());
                break;
            case R.id.iv_elevator4_down:
                CallElevator(myHouse.getEList().get(3).getNum(), myHouse.getRoomName(), 1, myHouse.getEList().get(3).getName());
                break;
            case R.id.ll_family_s_address:
                // Opens the house picker over the current list.
                setAddressSelectorPopup(houseList);
                break;
            case R.id.iv_qrcode_elevator:

                // Tapping the QR image requests a new code for the selected house, for example
                // once five minutes have passed.
                if (myHouse != null) {
                    getQrCodeInfo(myHouse);
                } else {
                    showToast("房间信息错误！");
                }
                break;
            default:
                break;
        }

    }
    /**
     * 获取我的房间信息
     */
    public void getMyHouseInfo() {
        OkHttpRequest.getMyHouseInfo(this, new JsonCallback<ResultObj<List<MyHouseEntity>>>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<List<MyHouseEntity>> resultObj, Call call, Response response) {
                // A code of 0 means success; any other code shows the server message.
                if (resultObj.getCode() == 0) {

                    List<MyHouseEntity> myHouses = resultObj.getData();
                    // An empty result leaves houseList and myHouse unchanged.
                    if (myHouses == null || myHouses.size() == 0) {
                        showToast(R.string.myhouse_null);
                        return;
                    }
                    // Caches the houses, so the next visit reads them in onCreate and skips this
                    // request.
                    SessionCache.get().setMyHouses(myHouses);
                    Log.e("lxb****", "myHouses  " + new Gson().toJson(myHouses));
                    // clear plus addAll refills the same list object instead of replacing it.
                    houseList.clear();
                    houseList.addAll(myHouses);
                    myHouse = houseList.get(0);
                    setElevatorView(myHouse);
                    getQrCodeInfo(myHouse);

                } else {
                    showToast(resultObj.getMsg());
                }
            }

            @Override
            public void onAfter(ResultObj<List<MyHouseEntity>> resultObj, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Errors are only logged. The progress dialog is still closed in onAfter.
                Timber.d("getMyHouseInfo exception:" + e.getMessage());
            }
        });
    }

    /**
     * 设置电梯界面数据
     *
     * @param myHouseEntity
     */
    public void setElevatorView(MyHouseEntity myHouseEntity) {
        tvCommunityName.setText(myHouseEntity.getCoName());
        tvRoomAddress.setText(myHouseEntity.getRName());
        // Row visibility depends only on the size of the elevator list.
        setElevatorByNum(myHouseEntity.getEList());
    }

    /**
     * 根据电梯个数显示view
     *
     * @param eList
     */
    public void setElevatorByNum(List<MyHouseEntity.Elevator> eList) {
        // A null or empty list hides the whole elevator area.
        if (eList == null) {

            llElevatorsInfo.setVisibility(View.GONE);
            return;
        }
        // For example, 3 elevators fill labels 1 to 3, show the second row and the 3–4 group, and
        // hide rlElevator4. A size above four matches no case and leaves the views as they were.
        switch (eList.size()) {

            case 0:
                llElevatorsInfo.setVisibility(View.GONE);
                break;
            case 1:
                tvElevator1.setText(eList.get(0).getName());
                llElevatorsInfo.setVisibility(View.VISIBLE);
                rlElevator2.setVisibility(View.GONE);
                llElevators34.setVisibility(View.GONE);

                break;
            case 2:
                tvElevator1.setText(eList.get(0).getName());
                tvElevator2.setText(eList.get(1).getName());
                llElevatorsInfo.setVisibility(View.VISIBLE);
                rlElevator2.setVisibility(View.VISIBLE);
                llElevators34.setVisibility(View.GONE);

                break;
            case 3:
                tvElevator1.setText(eList.get(0).getName());
                tvElevator2.setText(eList.get(1).getName());
                tvElevator3.setText(eList.get(2).getName());
                llElevatorsInfo.setVisibility(View.VISIBLE);
                llElevators34.setVisibility(View.VISIBLE);
                rlElevator2.setVisibility(View.VISIBLE);

                rlElevator4.setVisibility(View.GONE);
                break;
            case 4:

                tvElevator1.setText(eList.get(0).getName());
                tvElevator2.setText(eList.get(1).getName());
                tvElevator3.setText(eList.get(2).getName());
                tvElevator4.setText(eList.get(3).getName());

                llElevatorsInfo.setVisibility(View.VISIBLE);
                rlElevator2.setVisibility(View.VISIBLE);
                llElevators34.setVisibility(View.VISIBLE);
                rlElevator4.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * 呼叫电梯的接口
     *
     * @param elevatorNum
     * @param roomName
     */
    public void CallElevator(String elevatorNum, String roomName, int direction, final String elevatorName) {
        // The outcome is reported only through toasts carrying the elevator's name.
        OkHttpRequest.CallElevator(this, elevatorNum, roomName, direction, new JsonCallback<ResultObj>() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);


            }

            @Override
            public void onSuccess(ResultObj objectResult, Call call, Response response) {

                // Success needs code 0 and a message exactly equal to "呼叫成功". Any other message
                // counts as a failure, even with code 0.
                if (objectResult.getCode() == 0 && "呼叫成功".equals(objectResult.getMsg())) {

                    showToast("呼梯成功！已为您呼叫" + elevatorName);
                } else {
                    showToast("呼叫" + elevatorName + "失败！请重新呼叫或者另选电梯呼叫！");
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A request error shows the same failure toast as a rejected call.
                super.onError(call, response, e);

                showToast("呼叫" + elevatorName + "失败！请重新呼叫或者另选电梯呼叫！");
            }
        });
    }

    /**
     * 选择房间地址
     *
     * @param houseList
     */
    private void setAddressSelectorPopup(final List<MyHouseEntity> houseList) {
        // With no houses, the picker is not shown.
        if (houseList == null || houseList.size() == 0) {
            return;
        }
        OptionsPickerView optionsPickerView = new OptionsPickerView<String>(this);
        final ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < houseList.size(); i++) {
            // Labels are added in houseList order, so the picker index equals the house index.
            list.add(houseList.get(i).getRName());
        }
        optionsPickerView.setPicker(list);
        optionsPickerView.setTextSize(14);
        optionsPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String s1 = list.get(options1);

                tvRoomAddress.setText(s1);
                Log.e("lxb", options1 + " 角标");
                myHouse = houseList.get(options1);
                // Only the elevator view is refreshed here. The QR image keeps the previous
                // house's code until it is tapped.
                setElevatorView(myHouse);

            }
        });
        optionsPickerView.show();

    }

    /**
     * 获取二维码信息
     */
    public void getQrCodeInfo(MyHouseEntity myHouse) {
        // A house without elevators gets no QR request, and the image is left unchanged.
        if (myHouse == null || myHouse.getEList() == null || myHouse.getEList().size() == 0) {
            return;
        }
        // The floor is the room name minus its last two characters, parsed as a number. For
        // example, "1203" becomes "12", which parses to 12. The name needs at least three
        // characters, and all but the last two must be digits, or substring/parseInt throws.
        int floorNum = Integer.parseInt(myHouse.getRoomName().substring(0, myHouse.getRoomName().length() - 2));

        // Elevator numbers are joined with a trailing comma after each, e.g. "E1,E2,". Ladder
        // control numbers are collected in the same order.
        StringBuilder elevatorNum = new StringBuilder();
        List<Integer> numOfIndex = new ArrayList<>();
        for (int i = 0; i < myHouse.getEList().size(); i++) {
            elevatorNum.append(myHouse.getEList().get(i).getNum());
            elevatorNum.append(",");
            numOfIndex.add(myHouse.getEList().get(i).getLadderControlNum());
        }
        // Drops the final comma. The earlier check guarantees at least one elevator, so the string
        // is never empty here.
        OkHttpRequest.getQRCodeNet(this, elevatorNum.toString().substring(0, elevatorNum.toString().length() - 1), 30, floorNum, numOfIndex, new JsonCallback<QRcodeInfo>() {

            @Override
            public void onSuccess(QRcodeInfo qrcodeInfo, Call call, Response response) {
                // Success needs result code 10000 and a non-empty qrcode string; everything else
                // is treated as a failure.
                if (qrcodeInfo.getCode() == 10000 && !TextUtils.isEmpty(qrcodeInfo.getData().getQrcode())) {
                    String QRcodeData = qrcodeInfo.getData().getQrcode();
                    Log.e("lxb", QRcodeData);
                    // The request time is captured here and passed to the task, which derives the
                    // expiry time from it.
                    String qrCodeTimestamp = System.currentTimeMillis() + "";
                    // A 302 dp square is converted to pixels for the bitmap size.
                    int QR_CODE_SIZE = BGAQRCodeUtil.dp2px(CallElevatorActivity.this, 302);
                    new CreateQRCodeTask(QR_CODE_SIZE).execute(QRcodeData, qrCodeTimestamp);
                } else {

                    // On failure, null is loaded into the image and a toast is shown.
                    showQRCode(null, null);
                    Toast.makeText(CallElevatorActivity.this, "二维码数据请求失败！", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * 显示二维码信息
     */
    public void showQRCode(byte[] qrCodeData, String overdueTime) {

        // Glide decodes the PNG byte array into the image view. overdueTime is accepted but not
        // used.
        Glide.with(this).load(qrCodeData).into(ivQrCode);
    }

    /**
     * 异步生成二维码，因为生成二维码需要耗时操作，为了不阻塞主线程，所以在后台线程运行
     */
    private class CreateQRCodeTask extends AsyncTask<String, Void, byte[]> {
        private int qrCodeSize;
        private String qrCodeTimestamp;
        private String overdueTime;

        /**
         * qrCodeSize is the edge length of the bitmap in pixels.
         */
        public CreateQRCodeTask(int qrCodeSize) {
            this.qrCodeSize = qrCodeSize;
        }

        @Override
        protected byte[] doInBackground(String... params) {
            // params[0] is the QR content and params[1] is the generation time in milliseconds, as
            // a string.
            String content = params[0];
            Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(content, qrCodeSize);
            // 将生成二维码时的时间戳保存到成员变量中
            qrCodeTimestamp = params[1];
            // The expiry time is computed on the background thread, together with the encoding.
            overdueTime = calculateOverdueTime(qrCodeTimestamp);
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The bitmap is compressed to PNG bytes in memory, and showQRCode hands them to
                // Glide.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                return out.toByteArray();
            }
            return null;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            // Null bytes mean the encoder returned no bitmap.
            if (bytes != null) {
                showQRCode(bytes, overdueTime);
            } else {
                Logger.t(TAG).e("生成二维码失败！");
                showQRCode(null, null);
            }
        }

        /**
         * Parses the millisecond timestamp, adds OVERDUE_TIME and formats the result with
         * TimeUtil.dateToHH_mm. For example, t becomes t + 300000 ms.
         */
        private String calculateOverdueTime(String qrCodeTimestamp) {
            long currentTime = Long.parseLong(qrCodeTimestamp);
            long overtime = currentTime + OVERDUE_TIME;
            return TimeUtil.dateToHH_mm(new Date(overtime));
        }

    }

}
