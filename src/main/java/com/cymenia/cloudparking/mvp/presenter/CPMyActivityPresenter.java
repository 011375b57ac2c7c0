/*
 * Presenter for the user's profile screen that reads the logged-in user from the session cache and
 * fills the view with the avatar address, the nickname and the account.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyInterface;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;

public class CPMyActivityPresenter extends MvpBasePresenter<CPMyInterface> {

    private static String mToken;

    public CPMyActivityPresenter() {
        // Read once per construction into a static field, so a later instance overwrites the token
        // for all of them.
        mToken = SessionCache.get().getToken();
    }

    public void getUserInfo() {
        final UserInfo userInfo = SessionCache.get().getUserInfo();
            // With no cached user the view is left as it is.
            if (userInfo != null) {
                // The avatar address is the session's IdnName prefix joined directly to the
                // head-image path, with no separator added.
                getView().setUserLogo(SessionCache.get().getIdnName() + userInfo.getHeadImage());
                getView().setUserName(userInfo.getNickName());
                getView().setUserAccount(userInfo.getAccount());
            }
    }
    public void getAutoLockState() {
    }

    public void setAutoLock(boolean lock) {
    }
}
