/*
 * Collects the old password, a new password and its confirmation. It checks them locally, then
 * sends a machine config request over the local network to the host at IP and NUM. On success it
 * hands the new password to CALLBACK and closes. On failure it stays open and shows a toast built
 * from the error code. The loading dialog is started before the request and stopped in both
 * callbacks.
 */
package com.brirolor.smarthome.page.machinemanage.machineedit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.MachineConfigCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.LoadingUtil;

/**
 * 局域网修改密码
 */

public class ChangeAreaPswDialog extends CommonDialog {

    private EditText edt_oldPsw;
    private EditText edt_newPsw;
    private EditText edt_confirmPsw;
    /**
     * Called only from the request's success callback, and only with the new password that was
     * sent.
     */
    private final ChangePswCallBack CALLBACK;
    /**
     * Both IP and NUM are passed unchanged to AreaNetClient.machineConfig. MachineEditFragment
     * supplies the address found by its local-network search.
     */
    private final String IP;
    private final String NUM;

    ChangeAreaPswDialog(@NonNull Context context, String ip, String num, ChangePswCallBack changePswCallBack) {
        super(context);
        this.CALLBACK = changePswCallBack;
        this.IP = ip;
        this.NUM = num;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_change_psw;
    }

    @Override
    protected String setTitle() {
        return "修改主机控制密码";
    }

    @Override
    protected void initViews(View view) {
        edt_oldPsw = (EditText) view.findViewById(R.id.edt_oldPsw);
        edt_newPsw = (EditText) view.findViewById(R.id.edt_newPsw);
        edt_confirmPsw = (EditText) view.findViewById(R.id.edt_confirmPsw);
    }

    @Override
    protected void initListeners(View view) {
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkForm()) {
                    LoadingUtil.showLoadingDialog(CONTEXT);
                    // The new password is read once into a final local. The success callback then
                    // reports exactly the value that was sent, even if the field is edited while
                    // the request runs.
                    final String newPassWord = edt_newPsw.getText().toString();
                    AreaNetClient.machineConfig(IP, NUM, edt_oldPsw.getText().toString(), newPassWord, 7800, new MachineConfigCallBack() {
                        @Override
                        public void onSuccess() {
                            LoadingUtil.stopLoadingDialog();
                            CALLBACK.onChangeSuccess(newPassWord);
                            // The dialog closes only here. After a failure it stays open with the
                            // typed values, so the user can retry.
                            cancel();
                        }

                        @Override
                        public void onFail(int errorCode, String errMsg) {
                            LoadingUtil.stopLoadingDialog();
                            Toast.makeText(CONTEXT, SmartHomeAreaUtil.getErrMsg(errorCode), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Emptiness is checked before the match. For example, a new password "a" with an empty
     * confirmation shows the empty-password message, not the mismatch message. The old and new
     * passwords are never compared, so an unchanged password passes.
     */
    private boolean checkForm() {
        String oldPsw = edt_oldPsw.getText().toString();
        String newPsw = edt_newPsw.getText().toString();
        String confirmPsw = edt_confirmPsw.getText().toString();
        if (oldPsw.equals("") || newPsw.equals("") || confirmPsw.equals("")) {
            Toast.makeText(CONTEXT, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!newPsw.equals(confirmPsw)) {
            Toast.makeText(CONTEXT, "两次新密码不一致", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public interface ChangePswCallBack {
        void onChangeSuccess(String psw);
    }
}
