/*
 * Bean for one remote file whose two fields stay null until their setters run.
 * StreamRemoteVideoAdapter shows fileDate as each row's label.
 */
package com.dratelor.bean;

/**
 * 设备存储卡上的一个远程文件（录像或图片）
 */
public class StreamFile {

    /**
     * 文件在设备上的路径，下载和远程回放都用它
     */
    private String filePath;
    /**
     * 列表里显示的日期时间
     */
    private String fileDate;

    public StreamFile() {
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileDate() {
        return fileDate;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }
}
