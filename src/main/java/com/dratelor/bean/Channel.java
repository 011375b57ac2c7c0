/*
 * Plain state holder for one channel. Device creates every channel with a back reference to
 * itself, and the flags change only through their setters.
 */
package com.dratelor.bean;

/**
 * 设备的一个通道及其播放状态；index 是它在设备通道列表里的下标，也是连接它所用的窗口号
 */
public class Channel {

    /**
     * Set once by the constructor with no setter, so a channel stays bound to one device.
     */
    private Device parent;
    private int index;
    /**
     * 通道号，从1开始
     */
    private int channel;

    /**
     * All the flags start as false, and nothing here keeps them consistent with one another.
     */
    private boolean connected;
    private boolean paused;
    /**
     * 码流：1 高清，2 标清，3 流畅
     */
    private int streamIndex;
    private boolean voiceCalling;
    private boolean singleVoice;
    /**
     * 云台自动巡航
     */
    private boolean auto;

    /**
     * Device passes the list position and the position + 1, so index 0 gets channel number 1.
     */
    public Channel(Device parent, int index, int channel) {
        this.parent = parent;
        this.index = index;
        this.channel = channel;
    }

    public Device getParent() {
        return parent;
    }

    public int getIndex() {
        return index;
    }

    public int getChannel() {
        return channel;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getStreamIndex() {
        return streamIndex;
    }

    /**
     * Until this runs the value is 0, which is none of the 1, 2 and 3 codes.
     */
    public void setStreamIndex(int streamIndex) {
        this.streamIndex = streamIndex;
    }

    public boolean isVoiceCalling() {
        return voiceCalling;
    }

    public void setVoiceCalling(boolean voiceCalling) {
        this.voiceCalling = voiceCalling;
    }

    public boolean isSingleVoice() {
        return singleVoice;
    }

    public void setSingleVoice(boolean singleVoice) {
        this.singleVoice = singleVoice;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }
}
