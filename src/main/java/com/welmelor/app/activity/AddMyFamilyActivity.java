/*
 * Form that adds a household member to a room. The room ID, address and relationship mode arrive
 * as intent extras, and the user enters name, phone, relationship, document type and number. Mode
 * 1 offers the family relationship list; any other mode offers only the tenant entry, which
 * initData also pre-fills when the mode is 2. checkAddData validates the input, turns the chosen
 * texts into numeric codes and posts them through OkHttpRequest.addMyFamilyMember, closing the
 * screen only on the expected success reply. Touching outside a focused text field hides the soft
 * keyboard.
 */
package com.welmelor.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.http.ResultObj;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.utils.IdcardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AddMyFamilyActivity extends BaseActivity {
    private TextView tvTitle;
    private EditText etName;
    private EditText etPhone;
    private EditText etCardNum;
    private TextView tvRoomAddress;
    private TextView tvRelationShip;
    private TextView tvCardType;
    private CheckBox ckIsChild;
    private Button btnSave;
    private ImageView ivBack;
    /**
     * Comes from the "relationship" extra. A value of 1 adds family members and any other value
     * uses the tenant list; the mode also decides the Relation value sent.
     */
    private int relationship = 1; //1业主
    private String roomId;
    private String roomAddress;

    /**
     * Family relationships. An entry's index is the Relation code sent, so the order matters: the
     * second entry, for example, sends 1.
     */
    private List<String> shipList1 = new ArrayList<String>() {{
        add("业主");
        add("配偶");
        add("父母");
        add("亲友");
        add("女儿");
        add("儿子");
        add("同事");
    }};
    /**
     * The only tenant choice; its Relation code is a fixed 7 rather than an index.
     */
    private List<String> shipList2 = new ArrayList<String>() {{
        add("租客");
    }};
    /**
     * Order shown in the document picker. Each entry must also be a key in datamap.
     */
    private List<String> cardTypeList = new ArrayList<String>() {{
        add("身份证");
        add("普通护照");
        add("出入境通行证");
        add("暂住证");
        add("永居证");
        add("港澳台居住证");
        add("其他");
    }};
    /**
     * Maps the document type text to the IdentityType code sent. Keys must match the cardTypeList
     * entries exactly or get returns null; the second entry, for example, maps to 14.
     */
    private Map<String, Integer> datamap = new HashMap<String, Integer>() {{
        put("身份证", 10);
        put("普通护照", 14);
        put("出入境通行证", 20);
        put("暂住证", 38);
        put("永居证", 50);
        put("港澳台居住证", 60);
        put("其他", 99);
    }};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_addfamily_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvRoomAddress = (TextView) findViewById(R.id.tv_addfamily_roomaddress);
        etName = (EditText) findViewById(R.id.et_addfamily_name);
        etPhone = (EditText) findViewById(R.id.et_addfamily_phone);
        tvRelationShip = (TextView) findViewById(R.id.tv_addfamily_relationship);
        tvRelationShip.setOnClickListener(this);
        tvCardType = (TextView) findViewById(R.id.tv_addfamily_cardtype);
        tvCardType.setOnClickListener(this);
        etCardNum = (EditText) findViewById(R.id.et_addfamily_cardNum);
        ckIsChild = (CheckBox) findViewById(R.id.ckb_ischild);
        btnSave = (Button) findViewById(R.id.btn_addfamily_add);
        btnSave.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        roomId = getIntent().getStringExtra("roomId");
        roomAddress = getIntent().getStringExtra("address");
        // Falls back to 1, the family mode, when the extra is missing.
        relationship = getIntent().getIntExtra("relationship", 1); //判断添加业主/租客
        // The community name comes from the session's user info, which must already be set when
        // this screen opens.
        tvRoomAddress.setText("当前房屋(" + SessionCache.get().getUserInfo().getCommunityName() + roomAddress + ")");
        tvTitle.setText(relationship == 1 ? "添加家人" : "添加租客");
        if (relationship == 2) {
            tvRelationShip.setText("租客");
        }
        // Pre-selects the first document type, so the ID-card number check applies unless the user
        // picks another type.
        tvCardType.setText("身份证");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_my_family;
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_addfamily_relationship:
                // The list shown follows the mode, which keeps the displayed relationship in line
                // with the Relation code computed on save.
                selectRelationShip(relationship == 1 ? shipList1 : shipList2);
                break;
            case R.id.tv_addfamily_cardtype:
                selectCardType(cardTypeList);
                break;
            case R.id.btn_addfamily_add:
                checkAddData();
                break;
        }
    }

    /**
     * 弹出底部选择关系对话框
     *
     * @param datalist
     */
    public void selectRelationShip(final List<String> datalist) {
        // options1 is the index into datalist; the other two indexes are ignored because only one
        // list is set.
        OptionsPickerView optionsPickerView = new OptionsPickerView(this);
        optionsPickerView.setPicker((ArrayList) datalist);
        optionsPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String data = datalist.get(options1);
                tvRelationShip.setText(data);

            }
        });
        optionsPickerView.show();
    }

    /**
     * 弹出底部选择证件对话框
     *
     * @param datalist
     */
    public void selectCardType(final List<String> datalist) {
        OptionsPickerView optionsPickerView = new OptionsPickerView(this);
        optionsPickerView.setPicker((ArrayList) datalist);
        optionsPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String data = datalist.get(options1);
                tvCardType.setText(data);

            }
        });
        optionsPickerView.show();
    }

    /**
     * 检查控件是否为空
     */
    public void checkAddData() {
        String name = etName.getText().toString();
        String phone = etPhone.getText().toString();
        String cardnum = etCardNum.getText().toString();
        String ship = tvRelationShip.getText().toString();
        String cardtype = tvCardType.getText().toString();
        boolean isChecked = ckIsChild.isChecked();
        // Each check shows its toast and returns, so only the first failure is reported.
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.plese_input_name);
            return;
        }
        // A ticked child box skips both phone checks, so a child's phone may be empty or any
        // length; otherwise it must be exactly 11 characters.
        if (!isChecked && TextUtils.isEmpty(phone)) {
            showToast(R.string.plese_input_phone);
            return;
        }
        if (!isChecked && phone.length() != 11) {
            showToast(R.string.plese_input_sure_phone);
            return;
        }
        if ("请选择".equals(ship) || TextUtils.isEmpty(ship)) {
            showToast(R.string.plese_input_relationship);
            return;
        }
        if ("请选择".equals(cardtype) || TextUtils.isEmpty(cardtype)) {
            showToast(R.string.plese_input_cardtype);
            return;
        }
        // The number is checked only for ID cards and only when it is filled in; an empty number
        // passes.
        if ("身份证".equals(cardtype)) {
            if (!TextUtils.isEmpty(cardnum) && !IdcardUtils.validateCard(cardnum)) {
                showToast(R.string.plese_check_cardnum);
                return;
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("RId", roomId);               //房屋ID
        map.put("Name", name);             //成员名字
        map.put("Mobile", phone); //成员手机号码
        map.put("IdentityType", datamap.get(cardtype));         //证件类型
        map.put("IdentityNo", cardnum);         //证件号码
        // Family mode sends the chosen text's index in shipList1, so the third entry gives 2.
        // Tenant mode always sends 7. Text not found in the list would give -1.
        map.put("Relation", relationship == 1 ? shipList1.indexOf(ship) : 7);        //家庭成员关系
        map.put("IsChild", isChecked);         //是否儿童
        //添加家庭成员
        OkHttpRequest.addMyFamilyMember(this, map, new JsonCallback<ResultObj>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj result, Call call, Response response) {
                // Code 0 alone does not close the screen. It closes only when the data equals the
                // exact success text; otherwise the returned text is shown and the form stays
                // open.
                if (result.getCode() == 0) {
                    if ("添加成功".equals(result.getData())) {
                        showToast(result.getData().toString());
                        finish();
                    } else {
                        showToast(result.getData().toString());
                    }
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The exception message becomes the toast; the progress dialog is still hidden in
                // onAfter.
                showToast(e.getMessage());
            }

            @Override
            public void onAfter(ResultObj result, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Sees every press before the views do. The event is still passed on afterward, so taps keep
     * working while the keyboard closes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 用来判断是否隐藏软键盘
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // The field's bounds are taken in window coordinates and compared with strict
        // inequalities, so a touch exactly on an edge counts as outside. Example: a field at left
        // 40 and top 200, 300 wide and 60 high, spans to 340 and 260; a press at (100, 300) is
        // below it, so the keyboard is hidden.
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏软键盘
     *
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        // A null token means there is no window to act on, so nothing happens. HIDE_NOT_ALWAYS
        // leaves a keyboard that was forced open.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
