package com.miribex.xsplash.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.miribex.xsplash.R;
import com.miribex.xsplash.activity.LanuchAndHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RateDialogFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static LanuchAndHomeActivity launchHome() {
        return Robolectric.buildActivity(LanuchAndHomeActivity.class).setup().get();
    }

    /**
     * Idling commits the pending fragment transaction. The result is null when no dialog was
     * shown.
     */
    private static RateDialogFragment dialog(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (RateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rate");
    }

    /** The home screen at its third launch, with the rate dialog up. */
    private LanuchAndHomeActivity homeWithDialog() {
        // Two recorded launches plus launchHome make the third launch.
        RatePrefs.increaseLaunchCount(context);
        RatePrefs.increaseLaunchCount(context);
        return launchHome();
    }

    private static View view(FragmentActivity home, int id) {
        return dialog(home).getView().findViewById(id);
    }

    @Test
    public void appearsOnTheThirdLaunch() {
        assertNull(dialog(launchHome()));
        assertNull(dialog(launchHome()));
        assertNotNull(dialog(launchHome()));
        // Showing the dialog once counts once.
        assertEquals(1, RatePrefs.getShowCount(context));
    }

    @Test
    public void starsOneToFourLeadToFeedback() {
        LanuchAndHomeActivity home = homeWithDialog();
        view(home, R.id.star3).performClick();
        // Lets delayed star updates run before the drawables are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Stars up to the tapped one are full; the ones after it are empty.
        assertEquals(R.drawable.rate_star_full,
                shadowOf(((ImageView) view(home, R.id.star3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.rate_star_empty,
                shadowOf(((ImageView) view(home, R.id.star4)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, view(home, R.id.btn_rate).getVisibility());

        view(home, R.id.btn_later).performClick();
        // A rating of one to four stars leads to a mail intent. Afterwards the dialog is gone and
        // the rating is marked handled.
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:feedback@example.com"), mail.getData());
        assertNull(dialog(home));
        assertTrue(RatePrefs.isHandled(context));
    }

    @Test
    public void fiveStarsLeadToTheStore() {
        LanuchAndHomeActivity home = homeWithDialog();
        view(home, R.id.star5).performClick();
        // Five stars hide the later button and leave only the store button.
        assertEquals(View.GONE, view(home, R.id.btn_later).getVisibility());

        view(home, R.id.btn_rate).performClick();
        assertEquals(Uri.parse("market://details?id=com.miribex.xsplash"),
                shadowOf(home).getNextStartedActivity().getData());
        assertNull(dialog(home));
        assertTrue(RatePrefs.isHandled(context));
    }

    @Test
    public void closeDismisses() {
        LanuchAndHomeActivity home = homeWithDialog();
        view(home, R.id.btnClose).performClick();
        assertNull(dialog(home));
        assertNull(shadowOf(home).getNextStartedActivity());
        // Closing opens nothing and does not mark the rating handled, so the dialog can still come
        // back.
        assertFalse(RatePrefs.isHandled(context));
    }

    @Test
    public void doesNotAppearOnceHandled() {
        RatePrefs.markHandled(context);
        // Once handled, the dialog stays away even on the third launch.
        assertNull(dialog(homeWithDialog()));
    }
}
