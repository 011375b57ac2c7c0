/*
 * Nickname editor. initBundle takes the current nickname, and initData puts it in the field.
 * Confirm rejects an empty name or one equal to the current name, then sends the new name through
 * OkHttpRequest.modifyUser. On success it stores the name in SessionCache and returns it to the
 * caller as an RESULT_OK result. updateInfo and updateNewInfo are two other update routes through
 * PrivateApi with their own progress and response handling.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.pri.UpdateHouse;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.utils.SessionCache;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;

/**
 * 设置昵称
 */
public class ModifyNicknameActivity extends BaseActivity {

    private EditText et_nickname;
    /**
     * Nickname passed in by the caller; it stays null if no bundle arrives.
     */
    private String name;

    @Override
    protected void initBundle(Bundle bundle) {
        if(bundle != null){
            name = bundle.getString("nickname");
        }
    }

    @Override
    protected void initView() {

        TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle(R.string.modify_nikname);

        et_nickname = (EditText) findViewById(R.id.et_nickname);
    }

    @Override
    protected void initData() {

        et_nickname.setText(name);
        // The cursor goes to the end only when there is text; a null name leaves the field empty.
        if (!TextUtils.isEmpty(name)) {
            et_nickname.setSelection(name.length());
        }
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                String nick_name = et_nickname.getText().toString().trim();
                if (TextUtils.isEmpty(nick_name)) {
                    showToast(R.string.nikname_is_not_null);
                    return;
                }
                // Compares the trimmed input with the untrimmed original: with name "Tom " and
                // input "Tom ", the trimmed "Tom" differs, so the request is sent.
                if (nick_name.equals(name)) {
                    showToast(R.string.nikname_is_not_same_with_old);
                    return;
                }

                modifyUjiaUserNickname(nick_name);
                break;
        }
    }

    /**
     * Shows success without any request when the name equals the cached house nickname. Otherwise
     * it sends an UpdateHouse carrying only the nickname, together with the session token. A true
     * state caches the name and closes the screen; a false state shows the server message; an
     * empty body asks the user to try again.
     */
    public void updateInfo(final String nickName) {
        if (!TextUtils.isEmpty(nickName) && nickName.equals(SessionCache.get().getHouse().getNickName())) {
            showToast(R.string.save_successful);
        } else {
            showProgressDialog();
            UpdateHouse updateHouse = new UpdateHouse();
            updateHouse.setNickName(nickName);
            try {
                PrivateApi.updateUserInfo(updateHouse, SessionCache.get().getToken()).enqueue(new com.brirolor.http.Callback<ResultObj<House>>() {
                    @Override
                    public void onResponse(RequestCall<ResultObj<House>> call, Response<ResultObj<House>> response) {
                        ResultObj<House> resultObj = response.body();
                        if (resultObj != null && resultObj.isState()) {
                            SessionCache.get().setNickName(nickName);
                            showToast(R.string.save_successful);
                            hideProgressDialog();
                            finish();
                        } else if (resultObj != null) {
                            showToast(resultObj.getMsg());
                            hideProgressDialog();
                        } else {
                            showToast(R.string.try_again);
                            hideProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(RequestCall<ResultObj<House>> call, Throwable t) {
                        t.printStackTrace();
                        hideProgressDialog();
                        showToast(t.getMessage());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Short-circuits like updateInfo, but copies the mobile and gender from the cached house into
     * the request and sends it through newUpdateUserInfo without a token argument.
     */
    public void updateNewInfo(final String nickName) {
        if (!TextUtils.isEmpty(nickName) && nickName.equals(SessionCache.get().getHouse().getNickName())) {
            showToast(R.string.save_successful);
        } else {
            showProgressDialog();
            try {
                UpdateHouse updateHouse = new UpdateHouse();
                updateHouse.setMobile(SessionCache.get().getHouse().getMobile());
                updateHouse.setNickName(nickName);
                // Gender is turned into a string by concatenation with "".
                updateHouse.setGender(SessionCache.get().getHouse().getGender() + "");

                PrivateApi.newUpdateUserInfo(updateHouse).enqueue(new com.brirolor.http.Callback<ResultObj<House>>() {
                    @Override
                    public void onResponse(RequestCall<ResultObj<House>> call, Response<ResultObj<House>> response) {
                        ResultObj<House> resultObj = response.body();
                        if (resultObj != null && resultObj.isState()) {
                            SessionCache.get().setNickName(nickName);
                            showToast(R.string.save_successful);
                            hideProgressDialog();
                            finish();
                        } else if (resultObj != null) {
                            showToast(resultObj.getMsg());
                            hideProgressDialog();
                        } else {
                            showToast(R.string.try_again);
                            hideProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(RequestCall<ResultObj<House>> call, Throwable t) {
                        t.printStackTrace();
                        hideProgressDialog();
                        showToast(t.getMessage());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void modifyUjiaUserNickname(final String nick_name) {
        // All fields except the nickname are null, so only the name is changed.
        modifyUjiaUserInfo(null, null, null, null, null, null, nick_name);
    }


    private void modifyUjiaUserInfo(String username, String usertel, String email, String address, String cardtype, String cardnumber, final String nick_name) {
        // Only nick_name reaches modifyUser, as its second argument; the other parameters of this
        // method are not forwarded.
        OkHttpRequest.modifyUser(this, null, nick_name, null, null, null, null, null, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                // onBefore shows the dialog, and onAfter hides it, on both success and error.
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString resultString, Call call, okhttp3.Response response) {

                // Utils.isState decides success from the result code. On failure the server
                // message is shown and the screen stays open with no result set.
                if (Utils.isState(resultString.getResultCode())) {
                    SessionCache.get().setNickName(nick_name);
                    Intent intent = new Intent();
                    intent.putExtra("nickname", nick_name);
                    // The caller receives the new name under "nickname" together with RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast(resultString.getMsg());
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                // Any transport error shows the generic network message; the dialog is closed in
                // onAfter.
                showToast(R.string.network_exception);
            }

            @Override
            public void onAfter(ResultString resultString, Exception e) {
                hideProgressDialog();
            }
        });
    }

    public boolean isLoginHaiNa() {
        // True only when both the stored account and the stored password are non-empty.
        String account = SessionCache.get().getAccount();
        String pwd = SessionCache.get().getPwd();
        return !(TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_nickname;
    }
}
