/*
 * Shows a handled repair order read-only, using the order and idnName from the intent extras. The
 * submitter details and up to three problem pictures appear as on the handling screen, plus the
 * recorded result text and the result picture. The back button is its only action.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.adapter.PicAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.RepairsInfo;
import com.welmelor.app.ui.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class RepairInfoActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvSubName;
    private TextView tvSubPhone;
    private TextView tvSubAddress;
    private TextView tvSubContent;
    private MyGridView gvSubPics;
    private PicAdapter subpicadapter;
    private TextView tvHandleContent;
    private MyGridView gvResultPics;
    private PicAdapter resultpicadapter;

    private RepairsInfo repairinfo;
    private String idnName;
    private String[] pics1;
    private String[] pics2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so both fields are set for anything the base class
        // runs during creation; initView reads both.
        repairinfo = (RepairsInfo) getIntent().getSerializableExtra("reapir");
        idnName = getIntent().getStringExtra("idnName");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_info;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvSubName = findViewById(R.id.tv_name);
        tvSubName.setText(repairinfo.getUname());
        tvSubPhone = findViewById(R.id.tv_phone);
        tvSubPhone.setText(repairinfo.getTel());
        tvSubAddress = findViewById(R.id.tv_address);
        tvSubAddress.setText(repairinfo.getBxdz());
        tvSubContent = findViewById(R.id.tv_question_content);
        tvSubContent.setText(repairinfo.getContent());

        gvSubPics = findViewById(R.id.gv_question_pic);
        // Each non-empty image name gets the idnName prefix and keeps the order 1, 2, 3; with only
        // image2 set, pics1 holds a single entry.
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(repairinfo.getImage1())) {
            list.add(idnName + repairinfo.getImage1());
        }
        if (!TextUtils.isEmpty(repairinfo.getImage2())) {
            list.add(idnName + repairinfo.getImage2());
        }
        if (!TextUtils.isEmpty(repairinfo.getImage3())) {
            list.add(idnName + repairinfo.getImage3());
        }
        pics1 = new String[list.size()];
        list.toArray(pics1);
        subpicadapter = new PicAdapter(pics1, this);
        gvSubPics.setAdapter(subpicadapter);

        tvHandleContent = findViewById(R.id.tv_result_content);
        // The result text is shown as stored on the order, with no check for an empty value.
        tvHandleContent.setText(repairinfo.getHandleContent());

        gvResultPics = findViewById(R.id.gv_result_pic);
        // The result grid holds one entry built from idnName and the handle image, or none if it is empty.
        pics2 = TextUtils.isEmpty(repairinfo.getHandleImage()) ? new String[0]
                : new String[] { idnName + repairinfo.getHandleImage() };
        resultpicadapter = new PicAdapter(pics2, this);
        gvResultPics.setAdapter(resultpicadapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here, and it just closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

}
