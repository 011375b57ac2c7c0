/*
 * Presenter for a message list screen that keeps a message type, which defaults to 1, and a paging
 * position that starts at page 1 with PAGE_SIZE rows per page.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMsgListInterface;

public class CPMsgListActivityPresenter extends MvpBasePresenter<CPMsgListInterface> {
    private final String TAG = getClass().getSimpleName();
    private int mType = 1;
    private int mCurPage = 1;
    public static final int PAGE_SIZE = 20;

    public void addCurPage() {
        this.mCurPage++;
    }

    /**
     * Counts the rows covered by all pages so far; page 4 gives 4 * 20 = 80.
     */
    public int getCurMaxRaws() {
        return this.mCurPage * PAGE_SIZE;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        mCurPage = curPage;
    }

    /**
     * Stores the type only; nothing in this presenter reloads the data when the type changes.
     */
    public void setType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public void getData() {
    }

    public void del(String msgId) {
    }

    public void clear() {
    }
}
