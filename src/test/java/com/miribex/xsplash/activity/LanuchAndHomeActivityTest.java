package com.miribex.xsplash.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.miribex.xsplash.R;
import com.miribex.xsplash.rate.RateDialogFragment;
import com.miribex.xsplash.rate.RatePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LanuchAndHomeActivityTest {

    /**
     * Both storage permissions in this order; assertArrayEquals compares order as well as content.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Runs create, start and resume with the given intent and returns the controller so later
     * lifecycle steps can be driven.
     */
    private static ActivityController<LanuchAndHomeActivity> launch(Intent intent) {
        return Robolectric.buildActivity(LanuchAndHomeActivity.class, intent).setup();
    }

    /**
     * A plain launcher start, the case in which the start panel appears.
     */
    private static LanuchAndHomeActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
    }

    /**
     * Advances the paused main looper's clock so delayed posts run without real waiting.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the activity the click started, or null when it started none.
     */
    private static Intent click(LanuchAndHomeActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startPanelCoversHomeAndLeavesAfterThreeAndAHalfSeconds() {
        LanuchAndHomeActivity home = launch();
        View panel = home.findViewById(R.id.panelView);
        assertEquals(View.VISIBLE, panel.getVisibility());
        idleFor(3400); // starting the screen has already taken a few frames
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Together 3500 ms: the panel must still show at 3400 and be gone by 3500.
        idleFor(100);
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void dismissViewClickDismissesStartPanelAtOnce() {
        LanuchAndHomeActivity home = launch();
        View dismiss = home.findViewById(R.id.dismissView);
        assertEquals(View.VISIBLE, dismiss.getVisibility());
        dismiss.performClick();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.panelView).getVisibility());
    }

    @Test
    public void startPanelDoesNotComeBackHome() {
        ActivityController<LanuchAndHomeActivity> controller =
                launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        idleFor(3500);
        // A round trip through stop and restart must not bring the panel back.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.panelView).getVisibility());

        // With the backhome extra the panel and the start icon stay hidden from the first frame.
        LanuchAndHomeActivity home = launch(new Intent().putExtra("backhome", true)).get();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.panelView).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.start_ico).getVisibility());
    }

    @Test
    public void aTurnedHomeKeepsItsOneRateDialog() {
        Context context = RuntimeEnvironment.getApplication();
        // Two earlier launches; this launch is the third, which shows the rate dialog once.
        RatePrefs.increaseLaunchCount(context);
        RatePrefs.increaseLaunchCount(context);
        ActivityController<LanuchAndHomeActivity> controller =
                launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(1, RatePrefs.getShowCount(context));
        // Recreation must neither add a second dialog nor count another launch or another show.
        controller.recreate();
        int dialogs = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            dialogs += fragment instanceof RateDialogFragment ? 1 : 0;
        }
        assertEquals(1, dialogs);
        assertEquals(3, RatePrefs.getLaunchCount(context));
        assertEquals(1, RatePrefs.getShowCount(context));
    }

    @Test
    public void photoButtonsAskForStorageThenOpenThePickerInTheirMode() {
        int[] buttons = {R.id.button_photo_mode1, R.id.button_photo_mode2, R.id.button_photo_mode3};
        // A fresh activity each round, so one mode's request and started intents don't leak into
        // the next.
        for (int i = 0; i < 3; i++) {
            LanuchAndHomeActivity home = launch();
            Intent asked = click(home, buttons[i]);
            // The permission request is itself recorded as a started activity, so it is consumed
            // here before the picker is looked for.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
            ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
            assertArrayEquals(STORAGE, request.requestedPermissions);

            home.onRequestPermissionsResult(request.requestCode, STORAGE,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            Intent picker = shadowOf(home).getNextStartedActivity();
            assertEquals(PhotoSelectorActivity.class.getName(), picker.getComponent().getClassName());
            // Buttons map to modes 1, 2 and 3 in order.
            assertEquals(i + 1, picker.getIntExtra("act_mode", 0));
        }
    }

    @Test
    public void deniedStorageOpensNothingAndGrantedOpensAtOnce() {
        LanuchAndHomeActivity home = launch();
        click(home, R.id.button_photo_mode2); // the permission request
        int code = shadowOf(home).getLastRequestedPermission().requestCode;
        // One denial out of the two permissions is enough to open nothing.
        home.onRequestPermissionsResult(code, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivity());

        // With the permissions already held, the click skips the request and starts the picker
        // directly.
        shadowOf(home.getApplication()).grantPermissions(STORAGE);
        assertEquals(2, click(home, R.id.button_photo_mode2).getIntExtra("act_mode", 0));
    }

    @Test
    public void storeButtonOpensThisAppsStorePage() {
        Intent store = click(launch(), R.id.button_recommend);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link names this app's own package.
        assertEquals(Uri.parse("market://details?id=com.miribex.xsplash"), store.getData());
    }

    @Test
    public void appButtonOpensTheMirrorAppsStorePageOrLaunchesIt() {
        LanuchAndHomeActivity home = launch();
        assertEquals(Uri.parse("market://details?id=com.miribex.stylesquaremirror"),
                click(home, R.id.button_photo_app).getData());

        // Once the mirror package is installed, the same button launches its home screen instead
        // of the store page.
        PackageInfo mirror = new PackageInfo();
        mirror.packageName = "com.miribex.stylesquaremirror";
        shadowOf(home.getPackageManager()).installPackage(mirror);
        assertEquals("com.miribex.stylesquaremirror.activity.HomeActivity",
                click(home, R.id.button_photo_app).getComponent().getClassName());
    }

    @Test
    public void giftButtonOpensTheGiftScreen() {
        assertEquals(GiftRecommendActivity.class.getName(),
                click(launch(), R.id.button_gift).getComponent().getClassName());
    }

    @Test
    public void privacyLinkOpensTheBrowser() {
        Intent browser = click(launch(), R.id.privacypolicy);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the scheme is checked, not the full address.
        assertEquals("http", browser.getData().getScheme());
    }
}
