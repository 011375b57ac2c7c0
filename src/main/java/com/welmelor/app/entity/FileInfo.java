/*
 * Download file record: id, URL, file name, total length and finished count, with only length
 * changeable after construction.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 下载文件信息
 */
public class FileInfo implements Serializable {

    private int id;
    private String url;
    private String fileName;
    /**
     * An int, so a length above Integer.MAX_VALUE, about 2 GB, cannot be held.
     */
    private int length;
    private int finished;

    public FileInfo(int id, String url, String fileName, int length, int finished) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.length = length;
        this.finished = finished;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public int getLength() {
        return length;
    }

    /**
     * The only setter, so length is the one value that can change after construction.
     */
    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public String toString() {
        // Prints all five fields, including id and finished, which have no getters; string fields
        // are quoted, so a null shows as url='null'.
        return "FileInfo{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", fileName='" + fileName + '\'' +
                ", length=" + length +
                ", finished=" + finished +
                '}';
    }
}
