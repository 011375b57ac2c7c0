/*
 * Holds one trigger condition of a smart scene as plain int fields: which environment-sensing
 * device, which property, the comparison operator, the value compared against, and the scene it
 * belongs to. It is Serializable, so instances can be passed or stored as a whole.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 智能场景子设备(触发条件)
 */
public class EnvironmentLinkage implements Serializable {
    /**
     * 触发条件
     */
    private int linkageID;
    /**
     * 环境感知设备ID
     */
    private int devID;
    /**
     * 环境属性名称
     */
    private int propertyName;
    /**
     * 操作符
     */
    private int operator;
    /**
     * 环境属性值
     */
    private int propertyValue;
    /**
     * 智能场景
     */
    private int sceneID;

    /**
     * Each getter returns the stored field and each setter overwrites it without checks; a field
     * never set reads as 0, the Java default for int.
     */
    public int getDevID() {
        return devID;
    }

    public int getLinkageID() {
        return linkageID;
    }

    public int getOperator() {
        return operator;
    }

    public int getPropertyName() {
        return propertyName;
    }

    public int getPropertyValue() {
        return propertyValue;
    }

    public int getSceneID() {
        return sceneID;
    }

    public void setDevID(int devID) {
        this.devID = devID;
    }

    public void setLinkageID(int linkageID) {
        this.linkageID = linkageID;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setPropertyName(int propertyName) {
        this.propertyName = propertyName;
    }

    public void setPropertyValue(int propertyValue) {
        this.propertyValue = propertyValue;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    @Override
    public String toString() {
        // Prints all six fields in declaration order as raw numbers, e.g. linkageID=1, devID=5,
        // operator=2, with no translation of the codes.
        return "EnvironmentLinkage{" +
                "linkageID=" + linkageID +
                ", devID=" + devID +
                ", propertyName=" + propertyName +
                ", operator=" + operator +
                ", propertyValue=" + propertyValue +
                ", sceneID=" + sceneID +
                '}';
    }
}
