/*
 * Presenter for the search view. Its search method takes a keyword plus a page number and a page
 * size.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPSearchInterface;

public class CPSearchActivityPresent extends MvpBasePresenter<CPSearchInterface>{

    private String mToken;

    public void search(String keyword, int p, int pageSize){
    }
}
