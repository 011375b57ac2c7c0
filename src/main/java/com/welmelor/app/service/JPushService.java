package com.welmelor.app.service;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送的常驻服务
 */
public class JPushService extends JCommonService {
}
