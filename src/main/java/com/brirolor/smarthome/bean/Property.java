/*
 * One property of a V2 device, read-only and Serializable so that it travels with DeviceSchema.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * V2 设备的一个属性：名字、当前值，以及可取的枚举值
 */
public class Property implements Serializable {

    private String name;
    /**
     * The value is typed as Object, so a reader must check its runtime type before using it.
     */
    private Object value;
    private List<XEnumRangeItem> xEnumRange;

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public List<XEnumRangeItem> getxEnumRange() {
        return xEnumRange;
    }

    @Override
    public String toString() {
        // xEnumRange is left out, so logs show only the name and value.
        return "Property{" +
                "name='" + name + '\'' +
                ", value=" + value +
                '}';
    }
}
