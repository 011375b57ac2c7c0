/*
 * Presenter bound to the payment-success view, adding nothing to MvpBasePresenter.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.mvp.viewInterface.CPPaySuccessInterface;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;

public class CPPaySuccessPresenter extends MvpBasePresenter<CPPaySuccessInterface> {
}
