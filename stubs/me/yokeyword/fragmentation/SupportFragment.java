// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves:
// a support Fragment that starts, pops and loads other fragments on a back stack, and calls
// onLazyInitView the first time it is visible.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment implements ISupportFragment {

    private boolean lazyInitDone;
    private Bundle lazySavedState;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazySavedState = savedInstanceState;
        checkLazyInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkLazyInit();
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).checkLazyInit();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkLazyInit();
        }
    }

    private void checkLazyInit() {
        if (lazyInitDone || getView() == null || !isShown()) {
            return;
        }
        lazyInitDone = true;
        onLazyInitView(lazySavedState);
    }

    /** Visible when neither this fragment nor any parent is hidden. */
    private boolean isShown() {
        for (Fragment f = this; f != null; f = f.getParentFragment()) {
            if (f.isHidden() || !f.getUserVisibleHint()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /** Puts the root fragment of a child container of this fragment. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        TransactionHelper.loadRoot(getChildFragmentManager(), containerId, toFragment);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        TransactionHelper.loadMultipleRoot(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    /** Shows one of the roots loaded with loadMultipleRootFragment and hides the others. */
    public void showHideFragment(ISupportFragment showFragment) {
        TransactionHelper.showHide(getChildFragmentManager(), showFragment);
    }

    /** Pushes a fragment on the stack this fragment belongs to. */
    public void start(ISupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        TransactionHelper.start(getFragmentManager(), this, toFragment, launchMode);
    }

    /** Replaces this fragment (the top of its stack) with another. */
    public void startWithPop(ISupportFragment toFragment) {
        TransactionHelper.startWithPop(getFragmentManager(), this, toFragment);
    }

    /** Pops the top fragment of the stack this fragment belongs to. */
    public void pop() {
        TransactionHelper.pop(getFragmentManager());
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        TransactionHelper.popTo(getFragmentManager(), targetFragmentClass, includeTargetFragment);
    }
}
