/*
 * Builds the avatar URL, display name and address line for the "my" page from SessionCache,
 * choosing fields by account type, then passes them to the view.
 */
package com.welmelor.app.mvp.presenter;

import android.text.TextUtils;

import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.mvp.MvpBasePresenter;
import com.welmelor.app.mvp.mvpinterface.HaiNaMyInterface;

/**
 * Description:我的View逻辑层实现
 */

public class HaiNaMyPresenter extends MvpBasePresenter<HaiNaMyInterface> {

    public void getUserInfo() {
        String headUrl = "";
        String name = "";
        String address = "";

        // Type 0 uses the house profile: it falls back to the account name when the nickname is
        // empty and fills the address only for a bound room. Type 1 puts the security account
        // string in the address slot. Any other type sends three empty strings.
        switch (SessionCache.get().getCurAccountType()) {
            case 0:
                headUrl = SessionCache.get().getHouse().getHeadImage();
                name = SessionCache.get().getHouse().getNickName();
                if (TextUtils.isEmpty(name)) name = SessionCache.get().getAccount();
                if (SessionCache.get().hasBoundRoom()) {
                    address = SessionCache.get().getCurRoom().getCOName() + SessionCache.get().getCurRoom().getAddressR();
                }
                break;

            case 1:
                headUrl = SessionCache.get().getSecurity().getHeadImage();
                name = SessionCache.get().getSecurity().getName();
                address = SessionCache.get().getSecurity().getAccount();
                break;
        }
        getView().showUserInfo(headUrl,name,address);
    }

}
