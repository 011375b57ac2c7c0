/*
 * Holds one scene's ID and name, as listed by SearchSceneCallBack together with a total count.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 场景
 */
public class Scene {
    /**
     * 场景ID
     */
    private int sceneID;
    /**
     * 场景名称
     */
    private String name;

    /**
     * sceneID is the value that DeviceLinkage, SceneLinkage and TimedTask carry in their own
     * sceneID fields.
     */
    public int getSceneID() {
        return sceneID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Scene{" +
                "sceneID=" + sceneID +
                ", name='" + name + '\'' +
                '}';
    }
}
