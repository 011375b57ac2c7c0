/*
 * Edits a ControlDevice's antifreeze setting: an on/off checkbox and a temperature from 5℃ to 15℃.
 * The form is filled from DEVICE once in initViews. On confirm, the checkbox is sent to the
 * callback as 1 or 0 and the spinner position as position + 5, then the dialog closes. DEVICE
 * itself is never changed here, and cancel closes the dialog without calling the callback.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.ui.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class EditHesHeatingDialog extends CommonDialog {
    private CheckBox cb_open;
    private Spinner spinner_temperature;
    private Button btn_confirm, btn_cancel;
    /**
     * Spinner index derived from DEVICE's core parameter.
     */
    private int position;

    protected final EditHesDeviceCallBack CALLBACK;
    protected ControlDevice DEVICE;

    public EditHesHeatingDialog(@NonNull Context context,
                                ControlDevice device,
                                EditHesDeviceCallBack callBack) {
        super(context);
        CALLBACK = callBack;
        DEVICE = device;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_hes_heating_edit;
    }

    @Override
    protected void initViews(View parentView) {
        cb_open = (CheckBox) parentView.findViewById(R.id.cb_open);
        spinner_temperature = (Spinner) parentView.findViewById(R.id.spinner_temperature);
        btn_confirm = (Button) parentView.findViewById(R.id.btn_confirm);
        btn_cancel = (Button) parentView.findViewById(R.id.btn_cancel);

        // Only a switch state of 1 ticks the box; any other value leaves the box as the layout
        // created it.
        if (DEVICE.getSwitchState() == 1) {
            cb_open.setChecked(true);
        }
        initSpinner();

    }

    private void initSpinner() {
        // Maps a temperature to an index by subtracting 5, and values below 5 map to 0. Example: 8
        // gives index 3, labelled "8℃".
        position = DEVICE.getCoreParamType() < 5 ? 0 : DEVICE.getCoreParamType() - 5;

        // 5℃ 到 15℃
        final List<String> temperatureList = new ArrayList<>();
        // There are 11 entries, and entry i is labelled i + 5, which covers 5 through 15.
        for (int i = 0; i < 11; i++) {
            temperatureList.add(i + 5 + "℃");
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, temperatureList);
        spinner_temperature.setAdapter(arrayAdapter);
        spinner_temperature.setSelection(position);
    }

    @Override
    protected void initListeners(View parentView) {
        parentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        parentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the initSpinner mapping, so position 3 is reported as 8.
                CALLBACK.onEdited(cb_open.isChecked()?1:0,spinner_temperature.getSelectedItemPosition()+5);
                cancel();
            }
        });
    }

    @Override
    protected String setTitle() {
        return "防冻设置";
    }

    /**
     * Receives the switch state as 1 or 0 and the temperature in ℃.
     */
    public interface EditHesDeviceCallBack {
        void onEdited(int switchState, int temperature);
    }
}
