/*
 * Shows the phone number given to the constructor and two buttons. Both buttons dismiss the
 * dialog, and the call button then passes that same number to the listener, which places the call.
 * With a null listener, the call button only closes the dialog.
 */
package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 联系物业：显示电话号码，点“呼叫”后交给 callListener 拨打
 */
public class ShowContactDialog extends Dialog {

    private final String phone;
    private final callListener listener;

    public ShowContactDialog(@NonNull Context context, String phone, callListener listener) {
        super(context, R.style.CommonDialogStyle);
        this.phone = phone;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_contact);
        ((TextView) findViewById(R.id.tv_contact_phone)).setText(phone);
        findViewById(R.id.btn_contact_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_contact_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so it is already closing when the
                // listener starts a call.
                dismiss();
                if (listener != null) {
                    listener.call(phone);
                }
            }
        });
    }

    public interface callListener {
        void call(String phone);
    }
}
