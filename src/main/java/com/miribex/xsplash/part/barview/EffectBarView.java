/*
 * Builds a horizontal bar with one original-image button and eleven effect buttons from an
 * inflated layout, and reports taps to a single SplashBarChangeListener. Each effect button gets a
 * ShapeClickListener that holds the button's 1-based position and passes that number to
 * clickSplash. The original button calls clickOriFunc instead. The selected look is kept by
 * resetting every button to the shared style with applyStyleToAll and then marking one button,
 * either from the click listener or from outside through selectShape and showOriginal. The layout
 * must be inflated before initViews runs, because initViews looks up all eleven buttons by id.
 */
package com.miribex.xsplash.part.barview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.miribex.xsplash.R;

/**
 * 效果选择栏，包含原图按钮和11个效果按钮
 */
public class EffectBarView extends LinearLayout {


    /**
     * Filled by initViews from ids shape1 to shape11. The number in each name is the index passed
     * to the listener and used by selectShape and scrollToShape.
     */
    private EffectSelectView shapeView1, shapeView2, shapeView3, shapeView4, shapeView5, shapeView6, shapeView7, shapeView8, shapeView9, shapeView10, shapeView11;


    /**
     * Null until setOnSplashBarChangeListener is called. Every callback checks it, so taps before
     * then report nothing, though the style reset still happens.
     */
    private SplashBarChangeListener splashBarChangeListener;
    /**
     * Only set to STYLE_1, in the constructors. applyStyleToAll applies it to every button as the
     * common base look before one button is marked.
     */
    private EffectSelectView.StyleBtnMode styleBtnMode;
    /**
     * The 1-based index of the last button reported through onSplashSelected. 0 means none yet, so
     * the first selection of any button resets all styles.
     */
    private int selectedIndex;

    public EffectBarView(Context context) {
        super(context);
        styleBtnMode = EffectSelectView.StyleBtnMode.STYLE_1;
        selectedIndex = 0;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout's views are added directly under this LinearLayout,
        // which initViews then searches by id.
        inflater.inflate(R.layout.view_toolbar_effect, this, true);
        initViews();
    }

    public EffectBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        styleBtnMode = EffectSelectView.StyleBtnMode.STYLE_1;
        selectedIndex = 0;
        // Inflated here too, since a layout declaring this view holds none of its children.
        LayoutInflater.from(context).inflate(R.layout.view_toolbar_effect, this, true);
        initViews();
    }


    /**
     * Resets all eleven effect buttons to styleBtnMode. Callers run it first and then mark a
     * single button, so only that one differs.
     */
    private void applyStyleToAll(){
        shapeView1.applyStyle(styleBtnMode);
        shapeView2.applyStyle(styleBtnMode);
        shapeView3.applyStyle(styleBtnMode);
        shapeView4.applyStyle(styleBtnMode);
        shapeView5.applyStyle(styleBtnMode);
        shapeView6.applyStyle(styleBtnMode);
        shapeView7.applyStyle(styleBtnMode);
        shapeView8.applyStyle(styleBtnMode);
        shapeView9.applyStyle(styleBtnMode);
        shapeView10.applyStyle(styleBtnMode);
        shapeView11.applyStyle(styleBtnMode);
    }

    /**
     * 初始化view
     */
    public void initViews() {
        // Each findViewById result is cast without a check. If the inflated layout lacks one of
        // these ids, the setBgResource call below throws a NullPointerException.
        shapeView1 = (EffectSelectView) findViewById(R.id.shape1);
        shapeView2 = (EffectSelectView) findViewById(R.id.shape2);
        shapeView3 = (EffectSelectView) findViewById(R.id.shape3);
        shapeView4 = (EffectSelectView) findViewById(R.id.shape4);
        shapeView5 = (EffectSelectView) findViewById(R.id.shape5);
        shapeView6 = (EffectSelectView) findViewById(R.id.shape6);
        shapeView7 = (EffectSelectView) findViewById(R.id.shape7);
        shapeView8 = (EffectSelectView) findViewById(R.id.shape8);
        shapeView9 = (EffectSelectView) findViewById(R.id.shape9);
        shapeView10 = (EffectSelectView) findViewById(R.id.shape10);
        shapeView11 = (EffectSelectView) findViewById(R.id.shape11);

        // Each button gets a pair of drawables, the plain one first and the _s_ one second.
        // selectShape later sets the second one as the image of the chosen button.
        shapeView1.setBgResource(R.drawable.splash01,R.drawable.splash_s_01);
        shapeView2.setBgResource(R.drawable.splash02,R.drawable.splash_s_02);
        shapeView3.setBgResource(R.drawable.splash03,R.drawable.splash_s_03);
        shapeView4.setBgResource(R.drawable.splash04,R.drawable.splash_s_04);
        shapeView5.setBgResource(R.drawable.splash05,R.drawable.splash_s_05);
        shapeView6.setBgResource(R.drawable.splash06,R.drawable.splash_s_06);
        shapeView7.setBgResource(R.drawable.splash07,R.drawable.splash_s_07);
        shapeView8.setBgResource(R.drawable.splash08,R.drawable.splash_s_08);
        shapeView9.setBgResource(R.drawable.splash09,R.drawable.splash_s_09);
        shapeView10.setBgResource(R.drawable.splash10,R.drawable.splash_s_10);
        shapeView11.setBgResource(R.drawable.splash11,R.drawable.splash_s_11);

        // One listener per button, each holding its own 1-based number, which is what reaches
        // clickSplash. For example, tapping shape7 reports 7.
        ShapeClickListener shapeClickListener1 = new ShapeClickListener(1);
        ShapeClickListener shapeClickListener2 = new ShapeClickListener(2);
        ShapeClickListener shapeClickListener3 = new ShapeClickListener(3);
        ShapeClickListener shapeClickListener4 = new ShapeClickListener(4);
        ShapeClickListener shapeClickListener5 = new ShapeClickListener(5);
        ShapeClickListener shapeClickListener6 = new ShapeClickListener(6);
        ShapeClickListener shapeClickListener7 = new ShapeClickListener(7);
        ShapeClickListener shapeClickListener8 = new ShapeClickListener(8);
        ShapeClickListener shapeClickListener9 = new ShapeClickListener(9);
        ShapeClickListener shapeClickListener10 = new ShapeClickListener(10);
        ShapeClickListener shapeClickListener11 = new ShapeClickListener(11);
        shapeView1.setOnSplashClickListener(shapeClickListener1);
        shapeView2.setOnSplashClickListener(shapeClickListener2);
        shapeView3.setOnSplashClickListener(shapeClickListener3);
        shapeView4.setOnSplashClickListener(shapeClickListener4);
        shapeView5.setOnSplashClickListener(shapeClickListener5);
        shapeView6.setOnSplashClickListener(shapeClickListener6);
        shapeView7.setOnSplashClickListener(shapeClickListener7);
        shapeView8.setOnSplashClickListener(shapeClickListener8);
        shapeView9.setOnSplashClickListener(shapeClickListener9);
        shapeView10.setOnSplashClickListener(shapeClickListener10);
        shapeView11.setOnSplashClickListener(shapeClickListener11);
        // The original-image button only forwards to clickOriFunc. It does not change
        // selectedIndex or reset the effect styles.
        findViewById(R.id.ly_ori).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (splashBarChangeListener != null) {
                    splashBarChangeListener.clickOriFunc();
                }
            }
        });

    }

    /**
     * 延迟后平滑滚动到第index个效果的位置
     */
    public void scrollToShape(final int index) {
        // Both views are looked up at call time, and the delayed task uses these references.
        final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.ly_scroll);
        final LinearLayout contentLayout = (LinearLayout) findViewById(R.id.splashShape1);
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one. getWidth is read when the task runs 1500 ms later, not at call
        // time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The offset assumes every effect item is as wide as splashShape1. For index 3 and
                // a width of 120 px the bar scrolls to x = 2 * 120 = 240, and index 1 scrolls to
                // 0.
                scrollView.smoothScrollTo((index - 1) * contentLayout.getWidth(), 0);
            }
        }, 1500);
    }


    /**
     * true only sets the original button's background to splash00. false resets all effect buttons
     * and sets splash_s_00 on it. Neither branch touches selectedIndex.
     */
    public void showOriginal(boolean selected) {
        if (selected) {
            findViewById(R.id.img_ori).setBackgroundResource(R.drawable.splash00);
        } else {
            applyStyleToAll();
            findViewById(R.id.img_ori).setBackgroundResource(R.drawable.splash_s_00);
        }
    }

    /**
     * Marks a button from outside after resetting all of them. An index outside 1 to 11 matches no
     * case, so every button is left reset. selectedIndex is not updated, so onSplashSelected still
     * compares against the last tapped index.
     */
    public void selectShape(int index) {
        applyStyleToAll();
        switch (index) {
            case 1:
                shapeView1.setImageResource(R.drawable.splash_s_01);
                break;
            case 2:
                shapeView2.setImageResource(R.drawable.splash_s_02);
                break;
            case 3:
                shapeView3.setImageResource(R.drawable.splash_s_03);
                break;
            case 4:
                shapeView4.setImageResource(R.drawable.splash_s_04);
                break;
            case 5:
                shapeView5.setImageResource(R.drawable.splash_s_05);
                break;
            case 6:
                shapeView6.setImageResource(R.drawable.splash_s_06);
                break;
            case 7:
                shapeView7.setImageResource(R.drawable.splash_s_07);
                break;
            case 8:
                shapeView8.setImageResource(R.drawable.splash_s_08);
                break;
            case 9:
                shapeView9.setImageResource(R.drawable.splash_s_09);
                break;
            case 10:
                shapeView10.setImageResource(R.drawable.splash_s_10);
                break;
            case 11:
                shapeView11.setImageResource(R.drawable.splash_s_11);
                break;
        }
    }


    /**
     * 效果栏点击监听
     */
    public interface SplashBarChangeListener {
        /**
         * Receives the 1-based effect number, from 1 to 11, from either callback of
         * ShapeClickListener.
         */
        void clickSplash(int id);
        void clickOriFunc();
    }

    /**
     * 设置效果栏点击监听
     */
    public void setOnSplashBarChangeListener(SplashBarChangeListener splashBarChangeListener) {
        // Replaces any earlier listener. Passing null silences all callbacks.
        this.splashBarChangeListener = splashBarChangeListener;
    }

    /**
     * Bridges one button's callbacks to the bar and tags them with that button's fixed index.
     */
    private class ShapeClickListener implements EffectSelectView.OnSplashClickListener {

        private int index;

        public ShapeClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onSplashSelected() {
            // Reports even when the same button is selected again, so the listener can receive the
            // same number repeatedly.
            if (splashBarChangeListener != null) {
                splashBarChangeListener.clickSplash(index);
            }

            // Styles are reset only when the selection moves to another button. Reselecting the
            // current one leaves its look as it is.
            if (selectedIndex != index) {
                applyStyleToAll();
            }

            selectedIndex = index;
        }

        @Override
        public void onSplashClicked() {
            // A plain click reports the same number as a selection but changes neither the styles
            // nor selectedIndex.
            if (splashBarChangeListener != null) {
                splashBarChangeListener.clickSplash(index);
            }
        }
    }
}
