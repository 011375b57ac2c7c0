/*
 * Holds one action inside a scene as five plain ints, with getters, setters and a toString, as
 * listed by SearchSceneLinkageCallBack.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 情景联动(情景下的一个设备动作)
 */
public class SceneLinkage {
    /**
     * sceneID matches Scene.getSceneID and groups the actions that belong to one scene.
     */
    private int sceneID;
    /**
     * Both deviceID and remoteID are held and neither is checked, so a field that is never set
     * stays at 0.
     */
    private int deviceID;
    private int remoteID;
    private int status;
    private int time;

    public int getSceneID() {
        return sceneID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public int getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(int remoteID) {
        this.remoteID = remoteID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SceneLinkage{" +
                "sceneID=" + sceneID +
                ", deviceID=" + deviceID +
                ", remoteID=" + remoteID +
                ", status=" + status +
                ", time=" + time +
                '}';
    }
}
