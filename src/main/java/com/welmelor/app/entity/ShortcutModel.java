/*
 * Wrapper for the list of shortcuts in the home shortcut section.
 */
package com.welmelor.app.entity;

import java.util.List;

/**
 * 首页捷径模块，含若干捷径
 */
public class ShortcutModel {

    private List<ShortcutPosition> indexPoses;

    public List<ShortcutPosition> getIndexPoses() {
        return indexPoses;
    }
}
