/*
 * Background music commands as pairs of key code and display name through IKeyAndName.
 */
package com.brirolor.smarthome.enums.devicekey;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * 背景音乐（类型 52）的控制值
 */
public enum BgMusicKey implements IKeyAndName {
    /**
     * Codes are not contiguous: 32 to 35 are playback, then 38 is volume and 41 is play mode, so a
     * code cannot be derived from ordinal().
     */
    PLAY(32, "播放"),
    PAUSE(33, "暂停"),
    PREVIOUS(34, "上一首"),
    NEXT(35, "下一首"),
    VOLUME(38, "音量"),
    PLAY_MODE(41, "播放模式");

    private final int key;
    private final String name;

    BgMusicKey(int key, String name) {
        this.key = key;
        this.name = name;
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public String getName() {
        return name;
    }
}
