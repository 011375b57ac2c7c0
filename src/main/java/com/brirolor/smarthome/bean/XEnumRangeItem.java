/*
 * One allowed value of a property plus its display names keyed by language; it is Serializable so
 * that it travels inside Property.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 属性的一个枚举值及它在各语言下的显示名（键为 "zh"、"en"）
 */
public class XEnumRangeItem implements Serializable {

    private Object value;
    private Map<String, String> display;

    public Object getValue() {
        return value;
    }

    public Map<String, String> getDisplay() {
        return display;
    }
}
