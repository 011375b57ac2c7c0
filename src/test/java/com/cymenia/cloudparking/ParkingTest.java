package com.cymenia.cloudparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymenia.cloudparking.ui.activity.CPMainFragment;
import com.cymenia.cloudparking.ui.activity.CPParkRecordActivity;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.page.main.MainActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Cloud parking from the home page: the parking home, my cars, messages, records, visitor pay, card renewal. */
public class ParkingTest extends AppTestBase {

    /** Logs in as the resident and waits for the home page's modules. */
    private static MainActivity home() throws Exception {
        logIn(loginScreen(com.welmelor.app.R.id.ll_userLogin2), "13800000001", "123456");
        MainActivity main = open(nextStarted(10000));
        LinearLayout tiles = main.findViewById(com.welmelor.app.R.id.vg_fun);
        await("the home page's modules", 15000, () -> tiles.getChildCount() > 0);
        return main;
    }

    /** The parking home as the home page's cloud-parking icon opens it, once the cars show. */
    private static MainActivity parkingHome() throws Exception {
        MainActivity main = home();
        clickText(main, "云停车");
        await("the parking home's cars", 10000, () -> fragment(main) != null && texts(main).contains("粤B12345"));
        return main;
    }

    private static CPMainFragment fragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CPMainFragment && f.isAdded()) {
                return (CPMainFragment) f;
            }
        }
        return null;
    }

    @Test
    public void theParkingHomeShowsTheCarsOfTheHousesAndTheLocation() throws Exception {
        System.setProperty("standin.location", "22.54,113.95");
        System.setProperty("standin.location.address", "南山区,科技园路");
        try {
            MainActivity main = parkingHome();
            List<String> shown = texts(main);
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("粤B12345", "粤B6789D", "粤B88888",
                    "2036-12-31 23:59:59")));
            await("the location", 5000, () -> texts(main).contains("当前位置：南山区科技园路"));
            clickText(main, "粤B6789D");
            assertTrue(texts(main).contains("2025-01-31 23:59:59"));
            clickText(main, "停车记录");
            Intent next = nextStarted(3000);
            assertEquals(CPParkRecordActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("粤B6789D", next.getStringExtra("myPlateId"));
        } finally {
            System.clearProperty("standin.location");
            System.clearProperty("standin.location.address");
        }
    }
}
