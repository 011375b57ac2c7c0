package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

import java.util.List;
import java.util.Map;

/**
 * View contract of the guard home (SecurityMainActivity): the managed communities, the doors of
 * the chosen one, and the forced logout.
 */
public interface SecurityMainInterface extends ViewBaseInterface {

    /**
     * null means there is no community.
     */
    void showCommunities(List<String> communities);

    /**
     * Each map holds the keys of SecurityMainPresenter.mFrom. null shows an empty grid.
     */
    void showDoors(List<Map<String, Object>> doors);

    void stopRefresh();

    String getStrById(int resId, Object... formatArgs);

    void logout();
}
