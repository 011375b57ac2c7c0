/*
 * Login screen for a second kind of account. The launching intent's "type" extra picks the title
 * and whether a login request is sent. checkData requires both fields to be non-empty. For any
 * type other than 1, it calls loginToRepairs. A successful reply stores the account's id and name
 * in preferences and opens RepairHandleActivity with them. An error reply has its body read and
 * matched against known error strings to pick a message.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.RepairsPeopleInfo;
import com.welmelor.app.http.OkHttpRequest;

import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * description：用于保安登陆、维修登陆
 */


public class SubLoginActivity extends BaseActivity {


    /**
     * Defaults to 1 when the extra is missing. 1 shows the security title and any other value
     * shows the repair title.
     */
    private int type;
    private Button btnLogin;
    private EditText etAccount, etPassword;
    private ImageView ivBack;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so type is already set when any setup the base onCreate
        // performs runs.
        type = getIntent().getIntExtra("type", 1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sub_login;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(type == 1 ? "保安登录" : "维修登录");
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);

        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkData();
            }
        });
    }

    @Override
    protected void initData() {

    }

    public void checkData() {
        String mobile = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码！");
            return;
        }
        // Only non-1 types send a request. For type 1, validation passes with no further action.
        if (type != 1) {
            loginToRepairs(mobile, password);
        }

    }

    private void loginToRepairs(String account, String password) {
        OkHttpRequest.loginToRepairs(account, password, new JsonCallback<ResultObj<RepairsPeopleInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<RepairsPeopleInfo> resultObj, Call call, Response response) {
                hideProgressDialog();
                // A reply without data counts as a failed login, and the server's message is
                // shown. With data, the id and name are saved as repairsPid and repairsPname and
                // also passed as extras. The login screen then closes, so back skips it.
                if (resultObj.getData() == null) {
                    showToast(resultObj.getMsg());

                } else {
                    String id = resultObj.getData().getId();
                    String name = resultObj.getData().getName();
                    SPUtils.get().put("repairsPname", name);
                    SPUtils.get().put("repairsPid", id);
                    startActivity(new Intent(SubLoginActivity.this, RepairHandleActivity.class).putExtra("id", id).putExtra("name", name));
                    finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
                try {
                    // If the response or its body is missing, the resulting exception lands in the
                    // catch below, which shows the original error's message.
                    ResponseBody body = response.body();
                    BufferedSource source = body.source();
                    // Requesting Long.MAX_VALUE makes the source load the whole body into its
                    // buffer. Reading from a clone leaves that buffer's own bytes in place.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer();
                    Buffer clone = buffer.clone(); //copy一份内容
                    String json = clone.readString(Charset.forName("UTF-8"));
                    // This check has to come before the "invalid_username" one, because
                    // "invalid_username_or_password" also contains "invalid_username" and would
                    // otherwise get the wrong message.
                    if (json.contains("invalid_username_or_password")) {
                        showToast("用户名或密码不正确");

                        hideProgressDialog();
                    } else if (json.contains("invalid_username")) {
                        showToast("无效的用户！");
                        hideProgressDialog();
                    } else {
                        showToast("服务器数据异常!");

                    }
                } catch (Exception ex) {
                    hideProgressDialog();
                    showToast(e.getMessage());

                }


            }
        });


    }
}
