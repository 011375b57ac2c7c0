/*
 * Mutable holder for one property change sent to a V2 device. Callers set op, path and value, and
 * value is an Object so that any type can be carried.
 */
package com.brirolor.smarthome.bean;

/**
 * V2 设备的控制指令（一项属性修改）：op 操作，path 属性路径，value 新值
 */
public class V2ControlBean {

    private String op;
    private String path;
    private Object value;

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
