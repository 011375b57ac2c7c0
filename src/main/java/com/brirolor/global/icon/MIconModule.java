package com.brirolor.global.icon;

/**
 * 应用的字体图标模块，由 AppGlobal.withIcon 配置
 */
public class MIconModule {
}
