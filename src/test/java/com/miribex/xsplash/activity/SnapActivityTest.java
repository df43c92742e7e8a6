package com.miribex.xsplash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.miribex.libsquare.SquareConfig;
import com.miribex.xsplash.R;

import org.cyvirix.lib.share.ShareBitmapHolder;
import org.cyvirix.lib.util.PreferencesUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Runs on a 360x640 dp mdpi screen, so 1 dp is 1 px and the picture view is 360 px wide. Native
 * graphics makes the drawn pixels real, so colours can be asserted exactly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapActivityTest {

    /**
     * ShareBitmapHolder.bitmap and SquareConfig.outputSize are static and outlive the activity.
     * Resetting them here keeps one test's result or output size out of the next test.
     */
    @After
    public void tearDown() {
        ShareBitmapHolder.bitmap = null;
        SquareConfig.outputSize = 0;
    }

    /** A 200x100 picture, red on the left half and blue on the right. */
    private static Uri picture() throws Exception {
        // The 2:1 ratio matters: fitted to 360 px wide, the picture becomes 360x180. Red covers x
        // 0..99 and blue covers x 100..199.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = File.createTempFile("snap", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the pure red and blue reach the
            // activity unchanged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Starts the screen as the photo picker does and waits for the picture. */
    private static SnapActivity start() throws Exception {
        Uri uri = picture();
        // The picture URI goes in both the data and the "uri" extra, the same way the picker sends
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnapActivity.class)
                .setData(uri).putExtra("uri", uri);
        SnapActivity activity = Robolectric.buildActivity(SnapActivity.class, intent).setup().get();
        View pic = activity.findViewById(R.id.snap_pic_view);
        // The picture loads off the main thread, so only real sleeps let it finish. A width of
        // zero or less means the view is not sized yet. The loop gives up after 200 rounds, about
        // 2 s of sleeping.
        for (int i = 0; i < 200 && pic.getLayoutParams().width <= 0; i++) {
            idle();
            Thread.sleep(10);
        }
        // One more pass runs whatever was posted after the view got its size.
        idle();
        return activity;
    }

    private static void idle() {
        // Moves the main looper clock 50 ms ahead and runs the tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static Bitmap render(View view) {
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Depth-first search that returns the first match in pre-order, or null if there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ViewGroup group(SnapActivity activity, int id) {
        return (ViewGroup) activity.findViewById(id);
    }

    private static void typeCaption(SnapActivity activity, String text) {
        activity.findViewById(R.id.button_TAG).performClick();
        ((EditText) activity.findViewById(R.id.editText)).setText(text);
        // Taps the first Button found anywhere under the tag container.
        find(group(activity, R.id.tagContainer), Button.class).performClick();
        idle();
    }

    private static TextView caption(SnapActivity activity) {
        // The caption is always the first child of the drag view.
        return (TextView) group(activity, R.id.mDragView).getChildAt(0);
    }

    @Test
    public void showsThePictureOverItsBlurredCopy() throws Exception {
        SnapActivity activity = start();
        activity.findViewById(R.id.button_PIC).performClick();
        idle();

        Bitmap shown = render(activity.findViewById(R.id.snap_pic_view));
        // In square mode the 360x180 picture is centred at y 90..270, so (90,180) lies in the red
        // half and (270,180) in the blue half.
        assertEquals(Color.RED, shown.getPixel(90, 180));
        assertEquals(Color.BLUE, shown.getPixel(270, 180));
        // y 20 is above the picture, in the blurred copy. At x 5 only red is nearby. At x 180, the
        // centre column, the blur mixes red and blue, so both channels exceed 60.
        int edge = shown.getPixel(5, 20);
        assertTrue(Color.red(edge) > 200 && Color.blue(edge) < 50);
        int blurred = shown.getPixel(180, 20);
        assertTrue(Color.red(blurred) > 60 && Color.blue(blurred) > 60);
    }

    @Test
    public void pictureButtonSwitchesBetweenSquareAndThePicturesRatio() throws Exception {
        SnapActivity activity = start();
        View pic = activity.findViewById(R.id.snap_pic_view);
        // The 200x100 picture fitted to 360 px wide gives 360x180.
        assertEquals(360, pic.getLayoutParams().width);
        assertEquals(180, pic.getLayoutParams().height);

        activity.findViewById(R.id.button_PIC).performClick();
        assertEquals(360, pic.getLayoutParams().height);

        activity.findViewById(R.id.button_PIC).performClick();
        assertEquals(180, pic.getLayoutParams().height);
    }

    @Test
    public void filterBarChangesThePictureAndClosesOnTheSecondTap() throws Exception {
        SnapActivity activity = start();
        ViewGroup bar = group(activity, R.id.contentLayout);
        activity.findViewById(R.id.button_FILTER).performClick();
        // Opening the filter bar adds exactly one child. Tapping the button again removes it.
        assertEquals(1, bar.getChildCount());

        ViewGroup items = (ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
        // The second filter item. Its result is asserted below as grey: equal channels at full
        // alpha.
        items.getChildAt(1).performClick();
        View pic = activity.findViewById(R.id.snap_pic_view);
        int pixel = Color.RED;
        // The filter is applied asynchronously, so the loop polls until (90,90), inside the red
        // half, stops being pure red.
        for (int i = 0; i < 200 && pixel == Color.RED; i++) {
            idle();
            Thread.sleep(10);
            pixel = render(pic).getPixel(90, 90);
        }
        assertEquals(255, Color.alpha(pixel));
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.red(pixel), Color.blue(pixel));

        activity.findViewById(R.id.button_FILTER).performClick();
        assertEquals(0, bar.getChildCount());
    }

    @Test
    public void tappedStickerIsAddedAndTheNinthShowsTheTip() throws Exception {
        SnapActivity activity = start();
        ViewGroup container = group(activity, R.id.stickerContainer);
        for (int i = 0; i < 9; i++) {
            activity.findViewById(R.id.button_STICKER).performClick();
            idle();
            GridView grid = find(container, GridView.class);
            // Every tap picks the first sticker.
            grid.performItemClick(null, 0, 0);
            if (i == 0) {
                // A pick closes the picker. The first sticker then shows at the picture's centre,
                // (180,90).
                assertEquals(0, container.getChildCount());
                assertEquals(Color.rgb(0, 200, 0), render(activity.findViewById(R.id.snap_pic_view)).getPixel(180, 90));
            }
        }
        // After the ninth tap the tip toast appears and the picker stays open, holding one child.
        assertEquals(activity.getString(R.string.sticker_num_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void typedTagBecomesTheCaptionAndDoneShowsThePromptOnce() throws Exception {
        SnapActivity activity = start();
        activity.findViewById(R.id.button_TAG).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editText).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tagContainer).getVisibility());

        ((EditText) activity.findViewById(R.id.editText)).setText("Hello");
        find(group(activity, R.id.tagContainer), Button.class).performClick();

        assertEquals("Hello", caption(activity).getText().toString());
        assertEquals(View.VISIBLE, caption(activity).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tagContainer).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.editText).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_TAG_TIP).getVisibility());
        // This preference value is what stops the prompt from showing again; the next test sets it
        // before launch.
        assertEquals("1", PreferencesUtil.get(activity, "bestsquare_popup_snap_flag", "snap_popup_flag"));
    }

    @Test
    public void promptIsNotShownAgainOnceRemembered() throws Exception {
        PreferencesUtil.put(RuntimeEnvironment.getApplication(), "bestsquare_popup_snap_flag", "snap_popup_flag", "1");
        SnapActivity activity = start();
        typeCaption(activity, "Hello");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.image_TAG_TIP).getVisibility());
    }

    @Test
    public void tappingTheCaptionEditsIt() throws Exception {
        SnapActivity activity = start();
        typeCaption(activity, "Hello");
        EditText editText = (EditText) activity.findViewById(R.id.editText);

        // Tapping the caption reopens the editor with the current text. The IME Done action then
        // commits the text just as the button does.
        caption(activity).performClick();
        assertEquals("Hello", editText.getText().toString());
        assertEquals(View.VISIBLE, editText.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tagContainer).getVisibility());

        editText.setText("Bye");
        editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Bye", caption(activity).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tagContainer).getVisibility());
    }

    @Test
    public void saveOpensShareWithThePictureAtTheOutputSize() throws Exception {
        SnapActivity activity = start();
        activity.findViewById(R.id.sizeButton).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        Bitmap result = ShareBitmapHolder.bitmap;
        // With outputSize at 0, the result is 1280x640, keeping the picture's 2:1 ratio. (320,320)
        // and (960,320) fall in the red and blue quarters.
        assertEquals(1280, result.getWidth());
        assertEquals(640, result.getHeight());
        assertEquals(Color.RED, result.getPixel(320, 320));
        assertEquals(Color.BLUE, result.getPixel(960, 320));

        // A failing saveAd must not block sharing: the second save still starts ShareActivity.
        ReflectionHelpers.setField(activity, "saveAd", new FailingSaveAd(activity));
        activity.findViewById(R.id.sizeButton).performClick();
        assertEquals(ShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedResultHoldsTheCaptionWhereItIsDraggedInsideThePicture() throws Exception {
        SnapActivity activity = start();
        typeCaption(activity, "HELLO SNAP");
        TextView caption = caption(activity);
        long t = SystemClock.uptimeMillis();
        caption.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 500, 0));
        // The move pulls the caption far above the view. It stops at y 0, the picture's top.
        caption.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20, -500, 0));
        caption.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, -500, 0));
        assertEquals(0f, caption.getY(), 0f);

        activity.findViewById(R.id.sizeButton).performClick();
        // the caption's #88000000 bar over the red half, at the picture's top; red below it
        Bitmap result = ShareBitmapHolder.bitmap;
        // The bar's alpha is 0x88, which is 136. Over red: 255 × (255 − 136) / 255 = 119.
        assertEquals(Color.rgb(119, 0, 0), result.getPixel(71, 14));
        assertEquals(Color.RED, result.getPixel(320, 320));
    }

    @Test
    public void aFilterWithoutAPictureClosesTheProgressDialog() throws Exception {
        File notAPicture = File.createTempFile("snap", ".png");
        // The file holds text, so no bitmap can be decoded from it.
        Files.write(notAPicture.toPath(), "text".getBytes());
        Uri uri = Uri.fromFile(notAPicture);
        SnapActivity activity = Robolectric.buildActivity(SnapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SnapActivity.class)
                        .setData(uri).putExtra("uri", uri)).setup().get();
        // Fixed waiting time, because no view size ever signals that loading has ended.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(10);
        }
        activity.findViewById(R.id.button_FILTER).performClick();
        ViewGroup bar = group(activity, R.id.contentLayout);
        ((ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        idle();
        // Even with nothing to filter, the "process" progress fragment must be gone afterwards.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("process"));
    }

    @Test
    public void outputSizeIsNeverSmallerThanTheShownPicture() throws Exception {
        // An outputSize of 100 is below the shown 360 px, so 360 is used. 2000 is larger, so it is
        // kept.
        SquareConfig.outputSize = 100;
        SnapActivity activity = start();
        activity.findViewById(R.id.sizeButton).performClick();
        assertEquals(360, ShareBitmapHolder.bitmap.getWidth());

        SquareConfig.outputSize = 2000;
        activity.findViewById(R.id.sizeButton).performClick();
        assertEquals(2000, ShareBitmapHolder.bitmap.getWidth());
    }

    @Test
    public void backClosesAnOpenPanelFirstThenLeaves() throws Exception {
        SnapActivity activity = start();
        activity.findViewById(R.id.button_FILTER).performClick();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // With a panel open, Back is consumed and only closes the panel. The next Back finishes
        // the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(0, group(activity, R.id.contentLayout).getChildCount());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAPictureItSaysDataWrongAndCloses() {
        SnapActivity activity = Robolectric.buildActivity(SnapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SnapActivity.class)).setup().get();
        idle();
        // With no picture in the intent, the activity toasts and finishes during setup.
        assertEquals("data wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
