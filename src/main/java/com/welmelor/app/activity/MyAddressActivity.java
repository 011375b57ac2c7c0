/*
 * Lists the user's delivery addresses in a scroll-embedded list, or shows a placeholder panel when
 * there are none. Views are looked up in initView. initData then sends both clicks to the shared
 * onXmlClick dispatcher, binds an AddressAdapter to the list and sets visibility through
 * noAddress. The add button opens the address editor.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welmelor.app.R;
import com.welmelor.app.adapter.AddressAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.AddressEntity;
import com.welmelor.app.ui.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends BaseActivity{
    private ImageView iv_back;
    private LinearLayout ll_noAddress;
    private ListViewForScrollView lv_Address;
    private Button bt_addAddress;
    private AddressAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_address;
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_noAddress = (LinearLayout) findViewById(R.id.ll_no_address);
        lv_Address = (ListViewForScrollView) findViewById(R.id.lv_myaddress);
        bt_addAddress = (Button) findViewById(R.id.bt_newAddress);
    }

    @Override
    protected void initData() {
        iv_back.setOnClickListener(this);
        bt_addAddress.setOnClickListener(this);

        //TODO 获取地址信息，没有就加载ll_noAddress页面，有则显示
        List<AddressEntity> addressList = new ArrayList<>();
        AddressEntity address1 = new AddressEntity(1, "张三", "13811110000", "山西省太原市", "长治路", "高新开发区能源互联网大厦", 0);
        AddressEntity address2 = new AddressEntity(2, "李四", "13811111111", "山西省太原市", "品杨路", "高新开发区高新国际A座", 1);
        AddressEntity address3 = new AddressEntity(3, "王三五", "13811112222", "山西省太原市", "长治路", "高新开发区吴凤国家A座", 0);
        AddressEntity address4 = new AddressEntity(4, "赵柳", "13811113333", "山西省太原市", "长治路", "高新开发区于庭华府", 0);
        AddressEntity address5 = new AddressEntity(5, "天启是", "13811114444", "山西省太原市", "长治路", "高新开发区北张小区", 0);
        adapter = new AddressAdapter(this, addressList);
        lv_Address.setAdapter(adapter);

        // An empty list hides the ListView and shows the placeholder. A non-empty list keeps the
        // layout's default visibility, because noAddress(false) is never called here.
        if (addressList.size() == 0)
            noAddress(true);
    }

    @Override
    protected void onXmlClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_newAddress:
                Intent intent = new Intent(this, AddAddressActivity.class);
                // The only data sent to the next screen is the "type" extra with the value "add".
                // No address id is passed.
                intent.putExtra("type", "add");
                startActivity(intent);
                break;
        }
    }

    /**
     * 确认是否有地址需要添加
     */
    public void noAddress(boolean b){
        // The two views are always set to opposite visibilities, so only one of them is visible.
        // true shows the placeholder and false shows the list.
        if (b){
            lv_Address.setVisibility(View.GONE);
            ll_noAddress.setVisibility(View.VISIBLE);
        }else {
            lv_Address.setVisibility(View.VISIBLE);
            ll_noAddress.setVisibility(View.GONE);
        }
    }
}
