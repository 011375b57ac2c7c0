/*
 * Drives the home screen's banner end to end. A resident logs in and the main screen that the
 * login starts is opened. The test waits for the banner to hold its pager and dot indicator, then
 * checks the page count and which dot differs. It waits for the automatic switch to reach the
 * second page, stops the timer and taps a page. Last, it searches the fragment tree for the
 * web-page fragment that the tap opened and checks its url argument.
 */
package com.gui.cycleviewpager.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.gui.cycleviewpager.indicator.CircleIndicator;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.R;
import com.welmelor.app.fragment.H5Fragment;
import com.welmelor.app.page.main.MainActivity;

import org.junit.Test;

/** The home page's banner of adverts: its pages, dots, automatic switch and taps. */
public class BannerTest extends AppTestBase {

    @Test
    public void theHomeBannerShowsTheAdvertsSwitchesAndOpensTheTappedOne() throws Exception {
        logIn(loginScreen(R.id.ll_userLogin2), "13800000001", "123456");
        MainActivity main = open(nextStarted(10000));
        Banner banner = main.findViewById(R.id.banner);
        // The banner gets its two children, the pager at index 0 and the indicator at index 1,
        // once the adverts load; the casts on the next two lines rely on that order.
        await("the adverts", 15000, () -> banner.getChildCount() == 2);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // The dots are the children of the indicator's first child, one per advert.
        ViewGroup dots = (ViewGroup) ((CircleIndicator) banner.getChildAt(1)).getChildAt(0);
        assertEquals(3, dots.getChildCount());
        assertEquals(0, banner.getCurrentPagePosition());

        // the dot of the shown page stands out; after the switch time the next page and its dot show
        assertNotSame(dots.getChildAt(0).getBackground(), dots.getChildAt(1).getBackground());
        // The dots are told apart by object identity of their backgrounds: unselected dots share
        // one instance.
        assertSame(dots.getChildAt(1).getBackground(), dots.getChildAt(2).getBackground());
        // await moves the main looper's clock along with real time, so the banner's delayed switch
        // comes due within the six seconds.
        await("the next page", 6000, () -> banner.getCurrentPagePosition() == 1);
        assertSame(dots.getChildAt(0).getBackground(), dots.getChildAt(2).getBackground());
        assertNotSame(dots.getChildAt(1).getBackground(), dots.getChildAt(2).getBackground());

        banner.stopTimer();
        pager.getChildAt(0).performClick();
        // Polls the whole fragment tree, not just the top level, for any added H5Fragment.
        await("the advert's page", 5000, () -> h5(main.getSupportFragmentManager()) != null);
        assertEquals("http://o2o.example/view/other/banner2.html", h5(main.getSupportFragmentManager()).getArguments().getString("url"));
    }

    /**
     * Depth-first search that checks each fragment before its children and returns the first added
     * H5Fragment; null when none is found.
     */
    private static H5Fragment h5(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof H5Fragment && f.isAdded()) {
                return (H5Fragment) f;
            }
            // A fragment that is not added is skipped together with its whole subtree.
            H5Fragment child = f.isAdded() ? h5(f.getChildFragmentManager()) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
