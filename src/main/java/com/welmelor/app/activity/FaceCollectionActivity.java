/*
 * Shows, for one of the signed-in user's rooms, the owner's face record plus the family and tenant
 * lists, and lets an owner add, open or delete entries. getMyRoomInfo loads the room list, caches
 * it in dataRoomList and selects the first room. getFamilyFaceInfoNet then fetches that room's
 * owner, family and renters into two lists that back the two adapters. The picker from
 * setAddressSelectorPopup swaps categoryName and roomId and refetches; onResume and
 * pull-to-refresh refetch for the current roomId. After each list change setViewVisible recomputes
 * which headers, lists and hints are shown, and the codes 1 (family) and 2 (tenant) are shared by
 * the add intents and deleteData.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.adapter.FamilyFaceAdapter;
import com.welmelor.app.adapter.LeftSlideRemoveAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.FamilyFaceEntity;
import com.welmelor.app.entity.MyFamilyInfo;
import com.welmelor.app.entity.RoomAddressInfo;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.LeftSlideRemoveListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Acts as the item-click listener for both list views and as the pull-to-refresh listener; clicks
 * handled in onXmlClick are switched on view id.
 */
public class FaceCollectionActivity extends BaseActivity  implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView tv_roomAddress, tv_community, tv_owner_name, tv_owner_phone, tv_tenant, tv_family, tv_none_family, tv_owner_tips;
    private ImageView iv_owner_face, iv_back;
    private LinearLayout ll_select_roomAddres, ll_owner_collect;
    private LeftSlideRemoveListView lv_family_info, lv_tenant_info;
    private SwipeRefreshLayout srl;
    /**
     * categoryName stays null and roomId empty until a room is chosen; the add buttons check both
     * with TextUtils.isEmpty before opening the add screen.
     */
    private String categoryName,roomId = "";//房间地址名称、房间ID
    /**
     * Filled by getMyRoomInfo in server order; the picker's selected index is used directly as an
     * index into this list.
     */
    private List<RoomAddressInfo> dataRoomList;//地址列表
    /**
     * Owner record from the last family fetch, passed as-is to the detail screen when the owner
     * card is tapped.
     */
    private FamilyFaceEntity owerInfo;
    private Button btnAddFamily,btnAddTenant;
    /**
     * Backing lists handed to the two adapters; they are cleared and refilled in place and never
     * reassigned, so each adapter keeps the same list object.
     */
    private List<FamilyFaceEntity> familyDataList, tenantDataList;
    private FamilyFaceAdapter familyAdapter, tenantAdapter;
    /**
     * Evaluated once when the activity object is created, from the house relation in the session
     * cache; relation 0 means owner. The add and delete actions check it and show a toast to
     * non-owners.
     */
    private boolean isOwner = SessionCache.get().getHouse().getRelation() == 0;//true 为业主


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Looks up each view and registers listeners; this must run before initData, which sets
        // adapters on the list views found here.
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setOnRefreshListener(this);

        ll_select_roomAddres = (LinearLayout) findViewById(R.id.ll_family_s_address);
        ll_select_roomAddres.setOnClickListener(this);

        tv_community = (TextView) findViewById(R.id.tv_family_community);
        tv_roomAddress = (TextView) findViewById(R.id.tv_family_roomaddress);

        iv_owner_face = (ImageView) findViewById(R.id.iv_owner_face);
        tv_owner_name = (TextView) findViewById(R.id.tv_owner_name);
        tv_owner_phone = (TextView) findViewById(R.id.tv_owner_phone);

        ll_owner_collect = (LinearLayout) findViewById(R.id.ll_owner_info);
        ll_owner_collect.setOnClickListener(this);

        tv_family = (TextView) findViewById(R.id.tv_myfamily_face);
        lv_family_info = (LeftSlideRemoveListView) findViewById(R.id.listview_myfamily_face);

        tv_tenant = (TextView) findViewById(R.id.tv_myTenant_face);
        lv_tenant_info = (LeftSlideRemoveListView) findViewById(R.id.listview_myTenant_face);

        tv_none_family = (TextView) findViewById(R.id.tv_none_family);
        tv_owner_tips = (TextView) findViewById(R.id.tv_owner_tips);

        btnAddFamily = (Button) findViewById(R.id.btn_add_myfamily);
        btnAddFamily.setOnClickListener(this);

        btnAddTenant = (Button) findViewById(R.id.btn_add_mytenant);
        btnAddTenant.setOnClickListener(this);

    }

    /**
     * Creates empty lists and adapters, wires swipe-to-delete on both lists, applies the
     * empty-state layout, then starts the room-list request.
     */
    @Override
    protected void initData() {
        //家人adapter设置、点击监听、删除
        familyDataList = new ArrayList<>();
        familyAdapter = new FamilyFaceAdapter(mContext, familyDataList);
        lv_family_info.setAdapter(familyAdapter);
        lv_family_info.setOnItemClickListener(this);
        // A swipe only asks for confirmation; the row leaves the list later in deleteData once the
        // server reports success, using the position captured here.
        lv_family_info.setOnItemRemoveListener(new LeftSlideRemoveAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemove(final int position) {
                if (isOwner) {
                    final CommonDialog dialog = new CommonDialog(FaceCollectionActivity.this);
                    dialog.setTitle(getString(R.string.del));
                    dialog.setMessage(getString(R.string.is_delete_familyinfo));
                    dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick() {
                            dialog.dismiss();
                            // Type 1 marks a family entry.
                            deleteData(position, 1);
                        }
                    });
                    dialog.setCancelClickListener(null, new CommonDialog.OnCancelClickListener() {
                        @Override
                        public void onCancelClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else{
                    showToast("您不是业主，无权删除！");
                }
            }
        });

        //租户adapter设置、点击监听、删除
        tenantDataList = new ArrayList<>();
        tenantAdapter = new FamilyFaceAdapter(mContext, tenantDataList);
        lv_tenant_info.setAdapter(tenantAdapter);
        lv_tenant_info.setOnItemClickListener(this);
        lv_tenant_info.setOnItemRemoveListener(new LeftSlideRemoveAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemove(final int position) {
                if (isOwner) {
                    final CommonDialog dialog = new CommonDialog(FaceCollectionActivity.this);
                    dialog.setTitle(getString(R.string.del));
                    dialog.setMessage(getString(R.string.is_delete_tenantinfo));
                    dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick() {
                            dialog.dismiss();
                            // Type 2 marks a tenant entry.
                            deleteData(position, 2);
                        }
                    });
                    dialog.setCancelClickListener(null, new CommonDialog.OnCancelClickListener() {
                        @Override
                        public void onCancelClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else{
                    showToast("您不是业主，无权删除！");
                }
            }
        });

        //控制控件显示
        setViewVisible();

        dataRoomList = new ArrayList<>();

        // The community name comes from the SessionCache in the global entity package, a different
        // class from the imported one used for isOwner.
        tv_community.setText(com.brirolor.global.entity.SessionCache.get().getUserInfo().getCommunityName());
        getMyRoomInfo();

    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_family_s_address:
                setAddressSelectorPopup(dataRoomList);
                break;
            case R.id.ll_owner_info:
                Intent intent = new Intent(FaceCollectionActivity.this, FaceInfoActivity.class);
                // owerInfo is whatever the last family fetch returned for the current room.
                intent.putExtra("familyFaceInfo",owerInfo);
                intent.putExtra("address",categoryName);

                startActivity(intent);
                break;
            case R.id.btn_add_myfamily://添加家人
                // Both room fields are set together, by getMyRoomInfo or the picker, so a
                // non-empty pair means a room is bound.
                if (!TextUtils.isEmpty(categoryName) && !TextUtils.isEmpty(roomId)) {
                    if (isOwner) {
                        Intent intent2 = new Intent(this, AddMyFamilyActivity.class);
                        intent2.putExtra("address", categoryName);
                        intent2.putExtra("roomId", roomId);
                        // relationship 1 requests a family member; the tenant button sends 2,
                        // matching deleteData's type codes.
                        intent2.putExtra("relationship", 1);
                        startActivity(intent2);
                    }else{
                        showToast("您不是业主，无权添加家人！");
                    }
                }else{
                    showToast("您没有绑定的房间可以添加家人！");
                }
                break;
            case R.id.btn_add_mytenant:
                if (!TextUtils.isEmpty(categoryName) && !TextUtils.isEmpty(roomId)) {
                    if (isOwner) {
                        Intent intent2 = new Intent(this, AddMyFamilyActivity.class);
                        intent2.putExtra("address", categoryName);
                        intent2.putExtra("roomId", roomId);
                        intent2.putExtra("relationship", 2);
                        startActivity(intent2);
                    }else{
                        showToast("您不是业主，无权添加租客！");
                    }
                }else{
                    showToast("您没有绑定的房间可以添加租客！");
                }
                break;
        }
    }


    /**
     * 联网获取家人信息
     */
    public void getFamilyFaceInfoNet(String roomId) {
        // The roomId parameter shadows the field, so the request uses the value passed in;
        // getMyRoomInfo passes the first room's id before it updates the field.
        OkHttpRequest.getMyRoomFamilyList(this, roomId, new JsonCallback<ResultObj<MyFamilyInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<MyFamilyInfo> response, Call call, Response response2) {
                // Stops the LoadingUtil indicator here; onAfter separately calls
                // hideProgressDialog and ends the swipe spinner.
                LoadingUtil.stopLoadingDialog();
                // Code 0 means success; any other code leaves the previous lists and owner card
                // untouched and only shows a toast.
                if (response.getCode() == 0) {
                    owerInfo = response.getData().getHouse();
                    // headUrl stays empty when there is no owner record or no head image, so only
                    // the base address is requested; fail_s serves as both placeholder and error
                    // image.
                    String headUrl ="";
                    if (owerInfo!=null) {
                        tv_owner_name.setText(owerInfo.getName());
                        tv_owner_phone.setText(owerInfo.getMobile());
                        headUrl = owerInfo.getHeadImage() ==null?"":owerInfo.getHeadImage();
                    }

                    Glide.with(FaceCollectionActivity.this)
                            .load("http://faces.example/"+headUrl)
                            .apply(new RequestOptions().transform(new RoundedCorners(10))
                                    .placeholder(R.drawable.fail_s).error(R.drawable.fail_s))
                            .into(iv_owner_face);

                    // Clearing before addAll means a null family or renter array yields an empty
                    // list rather than stale rows from the previously selected room.
                    familyDataList.clear();
                    if (response.getData().getFamily() != null) {
                        familyDataList.addAll(response.getData().getFamily());
                    }

                    tenantDataList.clear();
                    if (response.getData().getRenter() != null) {
                        tenantDataList.addAll(response.getData().getRenter());
                    }

                    // Both adapters are notified before setViewVisible, which reads the list sizes
                    // to choose the layout.
                    familyAdapter.notifyDataSetChanged();
                    tenantAdapter.notifyDataSetChanged();

                    setViewVisible();
                } else {
                    showToast("数据请求失败！");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(ResultObj<MyFamilyInfo> familyInfoResultObj, Exception e) {
                super.onAfter(familyInfoResultObj, e);
                hideProgressDialog();
                srl.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long numId) {
        FamilyFaceEntity familyFaceInfo = (FamilyFaceEntity) parent.getAdapter().getItem(position);
        if (!familyFaceInfo.isAudit()) {
            showToast("信息正在审核中，暂时不能编辑人脸信息！");
        } else {
            Intent i = new Intent(FaceCollectionActivity.this, FaceInfoActivity.class);
            i.putExtra("familyFaceInfo", familyFaceInfo);
            i.putExtra("address",categoryName);
            startActivity(i);
        }
    }


    /**
     * 删除信息，type: 1 为家人 2为租客
     */
    public void deleteData(final int position, final int type) {

        // Placeholder entity, replaced by the adapter item when type is 1 or 2.
        FamilyFaceEntity entity = new FamilyFaceEntity();

        if (type == 1) {
            entity = (FamilyFaceEntity) familyAdapter.getItem(position);
        }

        if (type == 2) {
            entity = (FamilyFaceEntity) tenantAdapter.getItem(position);
        }

        // HId identifies the member to delete and is sent together with the current roomId.
        String FId = entity.getHId();

        OkHttpRequest.deleteMyRoomFamilyMember(this, roomId, FId, new JsonCallback<ResultObj>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj obj, Call call, Response response) {
                // Success is judged by the data field equalling the literal success text, not by
                // the result code; any other data shows a failure toast and keeps the row.
                if ("删除成功".equals(obj.getData())) {
                    if (type == 1) {
                        // Removes by the position captured at swipe time, so the list is expected
                        // to be unchanged since the swipe.
                        familyDataList.remove(position);
                        familyAdapter.notifyDataSetChanged();
                    } else if (type == 2) {
                        tenantDataList.remove(position);
                        tenantAdapter.notifyDataSetChanged();
                    }

                    showToast(obj.getData().toString());
                    setViewVisible();
                } else {
                    showToast("删除失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast("删除失败");
            }

            @Override
            public void onAfter(ResultObj obj, Exception e) {
                // Only the progress dialog is hidden; no swipe refresh is involved in a delete.
                hideProgressDialog();
            }
        });
    }

    /**
     * 控制界面显示
     */
    public void setViewVisible() {
        if (familyDataList.size() == 0 && tenantDataList.size() == 0) {
            lv_family_info.setVisibility(View.GONE);
            lv_tenant_info.setVisibility(View.GONE);
            tv_tenant.setVisibility(View.GONE);
            tv_family.setVisibility(View.VISIBLE);
            tv_none_family.setVisibility(View.VISIBLE);
            tv_owner_tips.setVisibility(View.GONE);
        }

        if (familyDataList.size() == 0 && tenantDataList.size() != 0) {
            lv_family_info.setVisibility(View.GONE);
            lv_tenant_info.setVisibility(View.VISIBLE);
            tv_tenant.setVisibility(View.VISIBLE);
            tv_family.setVisibility(View.GONE);
            tv_none_family.setVisibility(View.GONE);
            tv_owner_tips.setVisibility(View.VISIBLE);
        }

        if (familyDataList.size() != 0 && tenantDataList.size() == 0) {
            lv_family_info.setVisibility(View.VISIBLE);
            lv_tenant_info.setVisibility(View.GONE);
            tv_tenant.setVisibility(View.GONE);
            tv_family.setVisibility(View.VISIBLE);
            tv_none_family.setVisibility(View.GONE);
            tv_owner_tips.setVisibility(View.VISIBLE);
        }

        if (familyDataList.size() != 0 && tenantDataList.size() != 0) {
            lv_family_info.setVisibility(View.VISIBLE);
            lv_tenant_info.setVisibility(View.VISIBLE);
            tv_tenant.setVisibility(View.VISIBLE);
            tv_family.setVisibility(View.VISIBLE);
            tv_none_family.setVisibility(View.GONE);
            tv_owner_tips.setVisibility(View.VISIBLE);
        }
    }


    //弹出选择地址框
    private void setAddressSelectorPopup(final List<RoomAddressInfo> dataRoomList){
        // Does nothing when no rooms are loaded.
        if (dataRoomList==null || dataRoomList.size()==0) {
            return;
        }
        final OptionsPickerView pvOptions = new OptionsPickerView(this);
        final ArrayList<String> list = new ArrayList<>();
        // Names are added in the same order as dataRoomList, so the picker's first index maps
        // straight back to a room; choosing the second name sets roomId to the second room's RId.
        for (int i=0;i<dataRoomList.size();i++) {
            list.add(dataRoomList.get(i).getCSName());
        }
        pvOptions.setPicker(list);//添加数据源
        pvOptions.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Only options1 is read because the picker is given a single column of names.
                String tx = list.get(options1);
                tv_roomAddress.setText(tx);
                categoryName = dataRoomList.get(options1).getCSName();
                roomId = dataRoomList.get(options1).getRId();
                // Refetches family and tenant data for the newly chosen room.
                onRefresh();
            }
        });
        pvOptions.show();
    }


    /** 获取我的房间列表 */
    public void getMyRoomInfo() {
        // With code 0 and a non-empty list, caches every room and selects the first; an empty list
        // only shows a toast and keeps the previous selection, and a non-zero code shows the
        // server message.
        OkHttpRequest.getMyRoomAddress(this, new JsonCallback<ResultObj<List<RoomAddressInfo>>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<List<RoomAddressInfo>> obj, Call call, Response response) {
                if (obj.getCode() ==0) {
                    // This local list shadows the field, hence the qualified
                    // FaceCollectionActivity.this.dataRoomList below.
                    List<RoomAddressInfo> dataRoomList = obj.getData();
                    if (dataRoomList == null || dataRoomList.size() == 0) {
                        showToast(R.string.myhouse_null);
                    } else {
                        // Cleared and then refilled so the picker's index mapping matches the
                        // latest server list.
                        FaceCollectionActivity.this.dataRoomList.clear();
                        FaceCollectionActivity.this.dataRoomList.addAll(dataRoomList);// 所有房间列表缓存
                        getFamilyFaceInfoNet(dataRoomList.get(0).getRId());
                        tv_roomAddress.setText(dataRoomList.get(0).getCSName());
                        categoryName = dataRoomList.get(0).getCSName();
                        roomId = dataRoomList.get(0).getRId();
                    }
                } else {
                    showToast(obj.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Errors are only logged; the screen keeps its current state.
                Timber.d("getMyRoomInfo exception:"+e.getMessage());
            }

            @Override
            public void onAfter(ResultObj<List<RoomAddressInfo>> obj, Exception e) {
                hideProgressDialog();
            }
        });
    }


    @Override
    public void onRefresh() {
        getFamilyFaceInfoNet(roomId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume reloads the lists after returning from the add or detail
        // screens.
        onRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_collection;
    }
}
