/*
 * Builds control payloads for devices in three forms. One is a flat parameter map whose keys
 * depend on the device type, one is a JSON array holding a single replace of one property, and the
 * rest are ints that pack small status values into bytes through ByteUtil.
 */
package com.brirolor.smarthome.util;

import com.alibaba.fastjson.JSONObject;
import com.brirolor.code.utils.ByteUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.V2ControlBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceControlUtil {

    public static Map<String, Object> getControlParams(Equipment equipment, ControlDevice controlDevice, int subOp) {
        Map<String, Object> map = new HashMap<>();
        // Types 47 and 48 use the num/id/outletSwitch/subType keys, and every other type uses
        // devId/opid/type/status. Both branches send subOp and the type as strings.
        if (controlDevice.getType() == 47 || controlDevice.getType() == 48) {
            //公共插座&灯，控制参数不同
            //0-关；1-开
            map.put("account", SessionCache.get().getAccount());
            map.put("num", equipment.getDevice_num());
            map.put("id", controlDevice.getId());
            map.put("outletSwitch", subOp + "");
            map.put("subType", controlDevice.getType() + "");
        } else {
            map.put("account", SessionCache.get().getAccount());
            map.put("devId", equipment.getDevice_num());
            map.put("opid", controlDevice.getId());
            map.put("type", controlDevice.getType() + "");
            map.put("status", subOp + "");
        }
        return map;
    }


    /**
     * For property "switch" and value 1, the list holds one bean with op "replace", path "/switch"
     * and value 1, serialised by fastjson.
     */
    public static String getV2ControlBody(String property, Object object) {
        List<V2ControlBean> list = new ArrayList<>();
        V2ControlBean controlBean = new V2ControlBean();
        controlBean.setOp("replace");
        controlBean.setPath("/" + property);
        controlBean.setValue(object);

        list.add(controlBean);

        return JSONObject.toJSONString(list);
    }

    public static int appendCenterAirStatus(int tem, int relay, int pumpRun) {
        byte[] statusByte = new byte[4];
        statusByte[0] = ((byte) tem);
        // relay fills the high four bits and pumpRun the low four, e.g. relay 1 and pumpRun 2 give
        // 0x12. Values above 15 overlap or are cut off by the byte casts.
        statusByte[1] = (byte) (((byte) (relay << 4)) + (byte) (pumpRun));
        return ByteUtil.getInt(statusByte);
    }

    public static int appendZhongXingWindStatus(int windLdwSta,int windMode){
        byte[] statusByte = new byte[4];
        statusByte[0] = ((byte) windLdwSta);
        // The two inputs take the first two bytes, and the last two stay zero.
        statusByte[1] = (byte) windMode;
        return ByteUtil.getInt(statusByte);
    }
}
