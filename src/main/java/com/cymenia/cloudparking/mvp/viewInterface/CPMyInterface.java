/*
 * Contract for the profile page: avatar address, display name and account are each set separately.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;

/**
 * 我的
 */
public interface CPMyInterface extends MvpBaseInterface {

    void setUserLogo(String url);

    void setUserName(String name);

    void setUserAccount(String account);
}
