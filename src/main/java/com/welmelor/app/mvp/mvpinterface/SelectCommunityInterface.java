/*
 * Callbacks for a three-level province, city and community picker. One area request feeds all
 * three levels, and each click hook gets the chosen object for that level.
 */
package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.welmelor.app.entity.BaseCities;
import com.welmelor.app.entity.BaseCountry;
import com.welmelor.app.entity.BaseProvinces;

import java.util.List;

/**
 * 选择社区 View：省、市、社区三级
 */
public interface SelectCommunityInterface extends ViewBaseInterface {

    /**
     * 省市社区列表获取成功
     */
    void onQueryAreaSuccess(List<BaseProvinces> baseProvinces);

    /**
     * Called in place of onQueryAreaSuccess when the area list cannot be loaded.
     */
    void onQueryAreaFail();

    /**
     * 点击了省份
     */
    void onProvincesClick(BaseProvinces provinces);

    /**
     * 点击了城市
     */
    void onCitysClick(BaseCities cities);

    /**
     * 点击了社区
     */
    void onContryClick(BaseCountry country);
}
