package com.miribex.xsplash.rate;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateHelperTest {

    @Test
    public void countsLaunchesAndShowsFromTheThirdUntilHandled() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Context context = activity;
        RateHelper helper = new RateHelper(false);
        // Show count after each launch: none on launches 1 and 2, then one more per launch from
        // the third.
        int[] shows = {0, 0, 1, 2};
        for (int launch = 1; launch <= 4; launch++) {
            helper.showIfNeeded(activity);
            assertEquals(launch, RatePrefs.getLaunchCount(context));
            assertEquals(shows[launch - 1], RatePrefs.getShowCount(context));
        }
        RatePrefs.markHandled(context);
        // Once handled, the launch is still counted but nothing more is shown.
        helper.showIfNeeded(activity);
        assertEquals(5, RatePrefs.getLaunchCount(context));
        assertEquals(2, RatePrefs.getShowCount(context));
    }
}
