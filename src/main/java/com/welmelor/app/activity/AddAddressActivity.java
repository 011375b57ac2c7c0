/*
 * Form for entering or editing a delivery address: name, phone, a region taken from a city picker,
 * detail text and a default flag. When opened with type "edit", it reads an AddressEntity from the
 * "data" extra and fills the fields from it. A phone number can also come from a picked contact,
 * with dashes and spaces removed. Saving checks each field in turn and, once all pass, shows a
 * success toast and closes. Deleting asks for confirmation first and then does the same.
 */
package com.welmelor.app.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airsaid.pickerviewlibrary.CityPickerView;
import com.airsaid.pickerviewlibrary.listener.OnCitySelectListener;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.AddressEntity;
import com.welmelor.app.ui.CommonDialog;

/**
 * 编辑/添加收货地址类
 */

public class AddAddressActivity extends BaseActivity {
    private EditText etName;
    private EditText etPhone;
    private EditText etDetailAddress;
    private TextView tvAddressCity;
    private TextView tvSave;
    private ImageView ivBack;
    private ImageView ivIsDefault;
    private ImageView ivMailList;
    private Button btDelete;
    private LinearLayout llAddressCity;
    /**
     * Taken from the "type" intent extra; only the value "edit" causes address to be loaded.
     */
    private String type;
    private AddressEntity address;

    /**
     * The default-address toggle. It picks the selected or unselected icon and flips on each tap
     * of ivIsDefault.
     */
    private boolean isDefault = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        // setData writes into the form views, so it relies on those views already being found when
        // this runs after super.onCreate.
        if ("edit".equals(type)) {
            address = (AddressEntity) getIntent().getSerializableExtra("data");
            setData();
        }
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);

        etName = (EditText) findViewById(R.id.et_address_name);
        etPhone = (EditText) findViewById(R.id.et_address_phone);
        etDetailAddress = (EditText) findViewById(R.id.et_address_detail_address);

        tvAddressCity = (TextView) findViewById(R.id.tv_address_city);
        tvAddressCity.setOnClickListener(this);

        ivIsDefault = (ImageView) findViewById(R.id.iv_isdefault);
        ivIsDefault.setOnClickListener(this);

        ivMailList = (ImageView) findViewById(R.id.iv_address_contact);
        ivMailList.setOnClickListener(this);

        btDelete = (Button) findViewById(R.id.bt_delete);
        btDelete.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ivIsDefault.setImageResource(isDefault ? R.drawable.ic_selected : R.drawable.ic_unselected);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                save();
                break;
            case R.id.iv_isdefault:
                isDefault = !isDefault;
                ivIsDefault.setImageResource(isDefault ? R.drawable.ic_selected : R.drawable.ic_unselected);
                break;
            case R.id.tv_address_city:
                showCityPicker();
                break;
            case R.id.bt_delete:
                delete();
                break;
            case R.id.iv_address_contact:
                toPhoneBookLabel();
                break;
            default:
                break;
        }
    }

    /**
     * A null address leaves the form blank. Region and street are joined with one space into the
     * city text, so region "A" and street "B" show "A B". getIsDefault() must be exactly 1 for the
     * address to count as default.
     */
    public void setData() {
        if (address == null) {
            return;
        }
        etName.setText(address.getName());
        etPhone.setText(address.getPhoneNum());
        tvAddressCity.setText(address.getRegion() + " " + address.getStreet());
        etDetailAddress.setText(address.getAddressDetail());
        isDefault = address.getIsDefault() == 1;
        ivIsDefault.setImageResource(isDefault ? R.drawable.ic_selected : R.drawable.ic_unselected);
    }

    /**
     * Only the one-string callback writes to the form; the province/city/district variant is
     * empty. The combined string is therefore what save later reads.
     */
    public void showCityPicker() {
        final CityPickerView mCityPickerView = new CityPickerView(this);
        mCityPickerView.setOnCitySelectListener(new OnCitySelectListener() {
            @Override
            public void onCitySelect(String city) {
                tvAddressCity.setText(city);
            }

            @Override
            public void onCitySelect(String province, String city, String district) {
            }
        });
        mCityPickerView.show();
    }

    /**
     * Fields are checked in a fixed order: name, phone, region, detail. The first empty one shows
     * its own toast and stops the method. The region also fails while it still shows the picker's
     * placeholder text.
     */
    public void save() {
        String name = etName.getText().toString();
        String phone = etPhone.getText().toString();
        String area = tvAddressCity.getText().toString();
        String street = etDetailAddress.getText().toString();
        boolean isDefaultChecked = isDefault;
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.s_receive_tip_name_null);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.s_receive_tip_phone_null);
            return;
        }
        if (TextUtils.isEmpty(area) || "请选择".equals(area)) {
            showToast(R.string.s_receive_tip_addresscity_null);
            return;
        }
        if (TextUtils.isEmpty(street)) {
            showToast(R.string.s_receive_tip_addressdetail_null);
            return;
        }

        showToast("保存成功！");

        finish();
    }

    /**
     * Nothing happens until the dialog is confirmed; only the confirm click shows the toast,
     * dismisses the dialog and finishes.
     */
    public void delete() {
        final CommonDialog dialog = new CommonDialog(AddAddressActivity.this);
        dialog.setTitle(getString(R.string.del));
        dialog.setMessage(getString(R.string.is_delete_address));
        dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                showToast("删除成功！");
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 通讯录标签
     */
    public void toPhoneBookLabel() {
        // Opens a contact phone picker; the choice comes back in onActivityResult under request
        // code 0x30.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 0x30);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a choice can return no Intent, and then the phone field is left
        // as it was.
        if (requestCode == 0x30 && data != null) {
            Uri uri = data.getData();
            String phone = null;
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = null;
            if (uri != null) {
                cursor = contentResolver.query(uri,
                        new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER},
                        null, null, null);
            }
            if (cursor != null) {
                // If the cursor has several rows, the loop keeps the number from the last one;
                // with no rows, phone stays null.
                while (cursor.moveToNext()) {
                    phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                cursor.close();
            }
            //对手机号进行去空格和"-"处理
            if (phone != null) {
                // Dashes become spaces first so that one removal pass strips both. For example,
                // "138-1234 5678" becomes "13812345678".
                phone = phone.replaceAll("-", " ");
                phone = phone.replaceAll(" ", "");
            }
            etPhone.setText(phone);
        }
    }
}
