/*
 * Holds one timed task that runs a scene at a set hour, minute and second, following a
 * seven-character repeat pattern, with a name, status and ID. All values are stored as given.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 定时任务
 */
public class TimedTask {
    /**
     * 任务ID
     */
    private int taskId;
    /**
     * 任务名称
     */
    private String taskName;
    /**
     * 任务状态
     */
    private int status;
    /**
     * 时
     */
    private int h;
    /**
     * 分
     */
    private int m;
    /**
     * 秒
     */
    private int s;
    /**
     * 重复周期，7个'0'/'1'字符
     */
    private String cyclic;
    /**
     * 执行的场景ID
     */
    private int sceneID;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * h, m and s are separate ints with no range check, so values such as 25, 61 or -1 are kept;
     * for 07:30:00, set h=7, m=30 and s=0.
     */
    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public String getCyclic() {
        return cyclic;
    }

    /**
     * cyclic is not checked against the seven '0'/'1' characters its field comment expects, so any
     * string, such as "1111100" or an empty one, is kept as given.
     */
    public void setCyclic(String cyclic) {
        this.cyclic = cyclic;
    }

    /**
     * sceneID matches Scene.getSceneID of the scene that the task runs.
     */
    public int getSceneID() {
        return sceneID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    @Override
    public String toString() {
        return "TimedTask{" +
                "taskId=" + taskId +
                ", taskName='" + taskName + '\'' +
                ", status=" + status +
                ", h=" + h +
                ", m=" + m +
                ", s=" + s +
                ", cyclic='" + cyclic + '\'' +
                ", sceneID=" + sceneID +
                '}';
    }
}
