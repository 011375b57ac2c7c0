/*
 * Abstract detail page that also inherits the selected-machine check. Subclasses receive the host
 * page's refresh layout through bindRefreshLayout.
 */
package com.brirolor.smarthome.base;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 首页下方的主机详情页（网关或猫眼），由首页传入它的下拉刷新布局
 */
public abstract class BaseGatewayDetailFragment extends CheckMachineFragment {

    public abstract void bindRefreshLayout(SwipeRefreshLayout refreshLayout);
}
