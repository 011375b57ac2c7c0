/*
 * Callbacks through which HomePresenter pushes home-page sections, refresh state and navigation to
 * the screen. Each idsName it passes is an idnName taken from a server response.
 */
package com.welmelor.app.page.home;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.brirolor.global.bean.Equipment;
import com.welmelor.app.entity.Advertisement;
import com.welmelor.app.entity.CommunityLife;
import com.welmelor.app.entity.CommunityNotice;
import com.welmelor.app.entity.FunModel;
import com.welmelor.app.entity.MarketingFloor;
import com.welmelor.app.entity.ShortcutPosition;

import java.util.List;

public interface HomeView extends ViewBaseInterface {

    void showAdvertisement(List<Advertisement> data, String idsName);

    void showFunModels(List<FunModel> data, String idsName);

    void showCommunityLifes(List<CommunityLife> data);

    void showCommunityNotice(List<CommunityNotice> data);

    void setRefreshing(boolean refreshing);

    void toAlarmInfoListPage(String deviceId);

    void showMachineListDialog(List<Equipment> equipmentList);

    void showShortcuts(List<ShortcutPosition> data, String idsName);

    /**
     * data holds only floors whose group logo is "A", and mQueryCartCount is the response's
     * queryCartCount.
     */
    void showMarketFloor(List<MarketingFloor> data,int mQueryCartCount);

}
