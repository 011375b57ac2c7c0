/*
 * Shows one household member's face picture, name and phone, along with the house address, all
 * taken from the launch extras. initBundle reads the extras, initView finds the views and initData
 * fills them, loading the picture with Glide from a fixed base address plus the member's
 * head-image path. The back button finishes the page.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.FamilyFaceEntity;

/**
 * 房屋成员的人脸信息：人脸图片、姓名、电话、房屋地址。
 * extras：familyFaceInfo（FamilyFaceEntity，可为 null），address（房屋地址）
 */
public class FaceInfoActivity extends BaseActivity {

    private ImageView iv_face;
    private TextView tv_name, tv_phone, tv_address;
    private FamilyFaceEntity familyFaceInfo;
    private String address;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_info;
    }

    @Override
    protected void initBundle(Bundle extras) {
        if (extras != null) {
            familyFaceInfo = (FamilyFaceEntity) extras.getSerializable("familyFaceInfo");
            // Read even when familyFaceInfo is absent, so the address can still be shown.
            address = extras.getString("address");
        }
    }

    @Override
    protected void initView() {
        // The back arrow's click goes through this activity to onXmlClick.
        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_face = (ImageView) findViewById(R.id.iv_face_info);
        tv_name = (TextView) findViewById(R.id.tv_faceinfo_name);
        tv_phone = (TextView) findViewById(R.id.tv_faceinfo_phone);
        tv_address = (TextView) findViewById(R.id.tv_faceinfo_address);
    }

    @Override
    protected void initData() {
        // Set before the member check because it does not depend on the entity.
        tv_address.setText(address);
        String headUrl = "";
        if (familyFaceInfo != null) {
            tv_name.setText(familyFaceInfo.getName());
            tv_phone.setText(familyFaceInfo.getMobile());
            // A null path is replaced by an empty one, so the text "null" never ends up in the
            // address.
            headUrl = familyFaceInfo.getHeadImage() == null ? "" : familyFaceInfo.getHeadImage();
        }
        // Corners are rounded with a 10-pixel radius; the no_face picture shows while loading and
        // if the load fails.
        Glide.with(this)
                .load("http://faces.example/" + headUrl)
                .apply(new RequestOptions().transform(new RoundedCorners(10))
                        .placeholder(R.drawable.no_face).error(R.drawable.no_face))
                .into(iv_face);
    }

    @Override
    protected void onXmlClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
