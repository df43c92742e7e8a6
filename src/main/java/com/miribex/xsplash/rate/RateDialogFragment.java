/*
 * Runs a five-star rating dialog. Tapping star one to four reveals a later button and tapping star
 * five reveals a rate button; each tap fills that many stars through a staggered animation and
 * empties the rest. The tapped count is kept as a word in selectedOption and logged through
 * RateHelper when the dialog ends. Later starts a feedback helper and rate opens the market
 * helper; both then mark the prompt handled in RatePrefs and dismiss, while close only logs and
 * dismisses. Star pulses are queued on a Handler and removed in onDestroy.
 */
package com.miribex.xsplash.rate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.miribex.xsplash.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.cyvirix.lib.feedback.FeedbackHelper;

public class RateDialogFragment extends DialogFragment implements View.OnClickListener {
  private ImageView btnClose;
  private View layoutContent;
  /**
   * Index i holds the view for star i+1. It is filled in onCreateView, so no animation method may
   * run before the view exists.
   */
  private ImageView[] stars = new ImageView[5];
  /**
   * Index 0 is the empty star image, index 1 the full one.
   */
  private int[] starResIds = new int[] { R.drawable.rate_star_empty, R.drawable.rate_star_full };
  private TextView tvTitle;
  private TextView btnLater;
  private TextView btnRate;
  private RateListener listener;
  /**
   * Read only in onCreateView, so setAlternateStyle must be called before the view is created to
   * have any effect.
   */
  private boolean alternateStyle;
  private ImageView ivBanner;
  private ImageView ivIcon;
  /**
   * Word form of the last tapped star count, "One" to "Five". It stays "One" if no star was
   * tapped, and it is the value the close, later and rate paths log.
   */
  private String selectedOption = "One";
  /**
   * Bound to the looper of the thread that constructs the fragment; the star reveals below are
   * posted here.
   */
  private Handler handler = new Handler();
  /**
   * Each revealStar runnable pulses one star, index 0 to 4, for 248 ms; animateStars sets when
   * each one fires.
   */
  private Runnable revealStar1 = new Runnable() {
    public void run() {
      RateDialogFragment.this.pulseStar(RateDialogFragment.this.stars[0], 248L);
    }
  };

  private Runnable revealStar2 = new Runnable() {
    public void run() {
      RateDialogFragment.this.pulseStar(RateDialogFragment.this.stars[1], 248L);
    }
  };

  private Runnable revealStar3 = new Runnable() {
    public void run() {
      RateDialogFragment.this.pulseStar(RateDialogFragment.this.stars[2], 248L);
    }
  };

  private Runnable revealStar4 = new Runnable() {
    public void run() {
      RateDialogFragment.this.pulseStar(RateDialogFragment.this.stars[3], 248L);
    }
  };

  private Runnable revealStar5 = new Runnable() {
    public void run() {
      RateDialogFragment.this.pulseStar(RateDialogFragment.this.stars[4], 248L);
    }
  };

  private void hideBanner() {
    if (ivBanner != null && ivBanner.getVisibility() == View.VISIBLE) {
      ivBanner.setVisibility(View.GONE);
    }
  }

  /**
   * Example: numStars 3 resets indices 3 and 4 to empty, fades indices 0 to 2 over 186 ms, then
   * pulses them at 186, 248 and 310 ms, 62 ms apart. Values outside 1 to 5 do nothing.
   */
  private void animateStars(int numStars) {
    if (numStars == 1) {
      resetStars(numStars);
      fadeStars(186L, stars[0]);
      handler.postDelayed(revealStar1, 186L);
    } else if (numStars == 2) {
      resetStars(numStars);
      fadeStars(186L, stars[0], stars[1]);
      handler.postDelayed(revealStar1, 186L);
      handler.postDelayed(revealStar2, 248L);
    } else if (numStars == 3) {
      resetStars(numStars);
      fadeStars(186L, stars[0], stars[1], stars[2]);
      handler.postDelayed(revealStar1, 186L);
      handler.postDelayed(revealStar2, 248L);
      handler.postDelayed(revealStar3, 310L);
    } else if (numStars == 4) {
      resetStars(numStars);
      fadeStars(186L, stars[0], stars[1], stars[2], stars[3]);
      handler.postDelayed(revealStar1, 186L);
      handler.postDelayed(revealStar2, 248L);
      handler.postDelayed(revealStar3, 310L);
      handler.postDelayed(revealStar4, 372L);
    } else if (numStars == 5) {
      resetStars(numStars);
      fadeStars(186L, stars[0], stars[1], stars[2], stars[3], stars[4]);
      handler.postDelayed(revealStar1, 186L);
      handler.postDelayed(revealStar2, 248L);
      handler.postDelayed(revealStar3, 310L);
      handler.postDelayed(revealStar4, 372L);
      handler.postDelayed(revealStar5, 434L);
    }

  }

  private void fadeStars(long duration, ImageView... views) {
    if (views != null && views.length != 0) {
      ImageView[] targets = views;
      int count = views.length;

      for(int index = 0; index < count; ++index) {
        ImageView v = targets[index];
        ObjectAnimator inAnim;
        // The first star fades out and back in within the duration. The others end transparent and
        // stay so until their pulse restores full alpha.
        if (v == stars[0]) {
          inAnim = ObjectAnimator.ofFloat(v, "alpha", 1.0F, 0.0F, 1.0F);
        } else {
          inAnim = ObjectAnimator.ofFloat(v, "alpha", 1.0F, 0.0F);
        }

        inAnim.setDuration(duration).start();
      }
    }

  }

  /**
   * Slides the view down from one view height above its place over 500 ms. A view with height 0,
   * such as one never laid out, gets no offset and simply appears.
   */
  private void slideDown(View v) {
    TranslateAnimation slide = new TranslateAnimation(0.0F, 0.0F, (float)(-v.getHeight()), 0.0F);
    slide.setInterpolator(new LinearInterpolator());
    slide.setDuration(500L);
    v.setAnimation(slide);
    v.setVisibility(View.VISIBLE);
  }

  /**
   * The full star image and full alpha are set at once, undoing the fade from fadeStars, while
   * both axes scale 0.9 to 1.2 and settle at 1.0.
   */
  private void pulseStar(ImageView image, long duration) {
    ObjectAnimator inAnim1 = ObjectAnimator.ofFloat(image, "scaleX", 0.9F, 1.2F, 1F);
    ObjectAnimator inAnim2 = ObjectAnimator.ofFloat(image, "scaleY", 0.9F, 1.2F, 1F);
    AnimatorSet animSet = new AnimatorSet();
    animSet.playTogether(inAnim1, inAnim2);
    animSet.setDuration(duration);
    animSet.start();
    image.setImageResource(starResIds[1]);
    image.setAlpha(1.0F);
  }

  /**
   * Only one of the rate and later buttons shows at a time. Each show method hides the other
   * button and slides its own in only when it is not already visible.
   */
  private void showRateButton() {
    if (btnLater.getVisibility() != View.GONE) {
      btnLater.setVisibility(View.GONE);
    }

    if (btnRate.getVisibility() != View.VISIBLE) {
      slideDown(btnRate);
    }

  }

  private void showStars(int numStars) {
    animateStars(numStars);
  }

  private void showLaterButton() {
    if (btnRate.getVisibility() != View.GONE) {
      btnRate.setVisibility(View.GONE);
    }

    if (btnLater.getVisibility() != View.VISIBLE) {
      slideDown(btnLater);
    }

  }

  // Shows the empty star image on every star from index "starting" on.
  private void resetStars(int starting) {
    // With starting 5 the loop body never runs, so a five-star tap empties no star.
    for(int i = starting; i < stars.length; ++i) {
      stars[i].setImageResource(starResIds[0]);
    }

  }

  public void setAlternateStyle(boolean alternateStyle) {
    this.alternateStyle = alternateStyle;
  }

  /**
   * Every click hides the banner first. Close, later and rate end the dialog, while star taps only
   * change the buttons, the star images and selectedOption.
   */
  public void onClick(View v) {
    String option = "One";
    int id = v.getId();
    hideBanner();
    if (id == R.id.btnClose) {
      RateHelper.logSelectedStars(this.selectedOption);
      this.dismiss();
      if (this.listener != null) {
        this.listener.onDismissed();
      }
    } else if (id == R.id.btn_later) {
      RateHelper.logLaterStars(this.selectedOption);
      RateHelper.logSelectedStars(this.selectedOption);
      // Counts are read from RatePrefs at click time, before markHandled runs.
      RateHelper.logLaterShowCount(RatePrefs.getShowCount(getContext()));
      RateHelper.logLaterLaunchCount(RatePrefs.getLaunchCount(getContext()));
      if (this.listener != null) {
        this.listener.onLater();
      }

      // markHandled and dismiss sit in finally, so the prompt is recorded as handled and closed
      // even when the feedback helper throws.
      try {
        new FeedbackHelper(getActivity()).start();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        RatePrefs.markHandled(this.getContext());
        this.dismiss();
      }
    } else if (id == R.id.btn_rate) {
      RateHelper.logRateClicked();
      RateHelper.logSelectedStars(this.selectedOption);
      RateHelper.logRateShowCount(RatePrefs.getShowCount(getContext()));
      RateHelper.logRateLaunchCount(RatePrefs.getLaunchCount(getContext()));
      if (this.listener != null) {
        this.listener.onRated();
      }

      try {
        MarketHelper.openMarket(getActivity());
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        RatePrefs.markHandled(this.getContext());
        this.dismiss();
      }
    } else {
      if (id == R.id.star1) {
        option = "One";
        // Because this makes the button visible first, showLaterButton finds it visible and skips
        // slideDown; there it only hides the rate button.
        this.btnLater.setVisibility(View.VISIBLE);
        this.btnLater.setBackgroundResource(R.drawable.custom_ripple_button_dark);
        this.btnLater.setTextColor(Color.WHITE);
        this.showLaterButton();
        this.showStars(1);
      } else if (id == R.id.star2) {
        option = "Two";
        this.btnLater.setVisibility(View.VISIBLE);
        this.btnLater.setBackgroundResource(R.drawable.custom_ripple_button_dark);
        this.btnLater.setTextColor(Color.WHITE);
        this.showLaterButton();
        this.showStars(2);
      } else if (id == R.id.star3) {
        option = "Three";
        this.btnLater.setVisibility(View.VISIBLE);
        this.btnLater.setBackgroundResource(R.drawable.custom_ripple_button_dark);
        this.btnLater.setTextColor(Color.WHITE);
        this.showLaterButton();
        this.showStars(3);
      } else if (id == R.id.star4) {
        option = "Four";
        this.btnLater.setVisibility(View.VISIBLE);
        this.btnLater.setBackgroundResource(R.drawable.custom_ripple_button_dark);
        this.btnLater.setTextColor(Color.WHITE);
        this.showLaterButton();
        this.showStars(4);
      } else if (id != R.id.star5) {
        return;
      }
      else {
        option = "Five";
        this.showRateButton();
        this.showStars(5);
      }

      this.selectedOption = option;
    }

  }

  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // The no-title feature has to be requested before the content view is set,
    // which happens after this method returns.
    this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    // A transparent window, so only the inflated layout's own background shows.
    this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Outside touches don't cancel the dialog, so a stray tap can't close it without going through
    // a button.
    this.getDialog().setCanceledOnTouchOutside(false);
    View v = inflater.inflate(R.layout.rate_box_layout, container, false);
    this.btnClose = (ImageView)v.findViewById(R.id.btnClose);
    this.layoutContent = v.findViewById(R.id.layout_content);
    this.btnRate = (TextView)v.findViewById(R.id.btn_rate);
    this.btnLater = (TextView)v.findViewById(R.id.btn_later);
    this.ivIcon = (ImageView)v.findViewById(R.id.icon);
    // The alternate style only swaps the icon image. The style in use is logged either way.
    if (this.alternateStyle) {
      this.ivIcon.setImageResource(R.drawable.quick_rate_ic_launcher);
    }
    RateHelper.logStyle(this.alternateStyle);
    this.tvTitle = (TextView)v.findViewById(R.id.tvTitle);
    this.stars[0] = v.findViewById(R.id.star1);
    this.stars[1] = v.findViewById(R.id.star2);
    this.stars[2] = v.findViewById(R.id.star3);
    this.stars[3] = v.findViewById(R.id.star4);
    this.stars[4] = v.findViewById(R.id.star5);
    this.btnClose.setOnClickListener(this);
    this.btnRate.setOnClickListener(this);
    this.btnLater.setOnClickListener(this);
    this.stars[0].setOnClickListener(this);
    this.stars[1].setOnClickListener(this);
    this.stars[2].setOnClickListener(this);
    this.stars[3].setOnClickListener(this);
    this.stars[4].setOnClickListener(this);
    this.ivBanner = (ImageView)v.findViewById(R.id.ivBanner);
    // The banner loads as an animated GIF from a drawable resource. Both listener callbacks return
    // false, so Glide still delivers the result or the failure to ivBanner itself.
    RequestBuilder<GifDrawable> requestBuilder = Glide.with(this.getActivity()).asGif();
    requestBuilder.load(R.drawable.quick_rate_banner);
    requestBuilder.listener(new RequestListener<GifDrawable>() {
      public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
        return false;
      }

      public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                       DataSource dataSource, boolean isFirstResource) {
        return false;
      }
    });
    requestBuilder.into(this.ivBanner);
    return v;
  }

  /**
   * Removing the queued reveals stops a pending star pulse from running against the views of a
   * destroyed fragment.
   */
  public void onDestroy() {
    super.onDestroy();
    if (this.handler != null) {
      this.handler.removeCallbacks(this.revealStar1);
      this.handler.removeCallbacks(this.revealStar2);
      this.handler.removeCallbacks(this.revealStar3);
      this.handler.removeCallbacks(this.revealStar4);
      this.handler.removeCallbacks(this.revealStar5);
    }

  }


  /**
   * One callback per ending button: close gives onDismissed after dismissing, later gives onLater
   * and rate gives onRated before their helpers start.
   */
  public interface RateListener {
    void onDismissed();
    void onLater();
    void onRated();
  }
}
