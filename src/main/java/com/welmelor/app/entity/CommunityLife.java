package com.welmelor.app.entity;

/**
 * 社区生活（首页的图片栏目）
 */
public class CommunityLife {
}
