package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

import java.util.List;
import java.util.Map;

/**
 * View contract of the 5K home (Main5kActivity): the user's communities and the doors of the
 * chosen one.
 */
public interface HaiNa5kMainInterface extends ViewBaseInterface {

    /**
     * null means there is no community.
     */
    void showCommunities(List<String> communities);

    /**
     * Each map holds the keys of HaiNa5kMainPresenter.mFrom. null shows an empty grid.
     */
    void showDoors(List<Map<String, Object>> doors);

    void stopRefresh();

    String getStrById(int resId, Object... formatArgs);
}
