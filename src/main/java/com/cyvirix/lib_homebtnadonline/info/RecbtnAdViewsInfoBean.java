/*
 * Holds the views of one recommend button together with the ad settings that go with them, so a
 * single object can be handed to an ad source such as RecUsAdCarousel. The constructor fills the
 * views and four id values, while the icon, the recommended item and the talbenix id are filled
 * through setters afterwards. RecUsAdCarousel reads the item and the icon only once, in its own
 * constructor, so both must be set before that object is built.
 */
package com.cyvirix.lib_homebtnadonline.info;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvirix.lib_homebtnadonline.background.Home_RecommendAppButtonItem_Dynamic;

public class RecbtnAdViewsInfoBean {
    /**
     * Icon bitmap shown on the button. RecUsAdCarousel keeps this same object and recycles it in
     * dispose, so after that call this reference points at a recycled bitmap.
     */
    private Bitmap recIcon;

    public Bitmap getRecIcon() {
        return recIcon;
    }

    public void setRecIcon(Bitmap recIcon) {
        this.recIcon = recIcon;
    }

    public String getHomewall_ad_mobvistawall() {
        return homewall_ad_mobvistawall;
    }

    public void setHomewall_ad_mobvistawall(String homewall_ad_mobvistawall) {
        this.homewall_ad_mobvistawall = homewall_ad_mobvistawall;
    }

    /**
     * Starts as an empty string, which RecUsAdCarousel treats as having no wall id. In that case
     * an app wall click only records the click and opens nothing.
     */
    private String homewall_ad_mobvistawall = "";

    public int getHomebtn_ad_dap() {
        return homebtn_ad_dap;
    }

    public void setHomebtn_ad_dap(int homebtn_ad_dap) {
        this.homebtn_ad_dap = homebtn_ad_dap;
    }

    /**
     * This is a plain int, so it stays 0 until the constructor or the setter gives it a value.
     */
    private int homebtn_ad_dap;

    public String getHomebtn_ad_kika() {
        return homebtn_ad_kika;
    }

    public void setHomebtn_ad_kika(String homebtn_ad_kika) {
        this.homebtn_ad_kika = homebtn_ad_kika;
    }

    private String homebtn_ad_kika = "";

    public Home_RecommendAppButtonItem_Dynamic getItem() {
        return item;
    }

    public void setItem(Home_RecommendAppButtonItem_Dynamic item) {
        this.item = item;
    }

    /**
     * Recommended item. Together with recIcon, it decides whether RecUsAdCarousel reports success.
     */
    private Home_RecommendAppButtonItem_Dynamic item;

    private View ly_rec;
    private ImageView img_rec_ad;
    private ImageView img_rec;
    private TextView txt_rec;


    public View getLy_rec() {
        return ly_rec;
    }

    public void setLy_rec(View ly_rec) {
        this.ly_rec = ly_rec;
    }

    public ImageView getImg_rec_ad() {
        return img_rec_ad;
    }

    public void setImg_rec_ad(ImageView img_rec_ad) {
        this.img_rec_ad = img_rec_ad;
    }

    public ImageView getImg_rec() {
        return img_rec;
    }

    public void setImg_rec(ImageView img_rec) {
        this.img_rec = img_rec;
    }

    public TextView getTxt_rec() {
        return txt_rec;
    }

    public void setTxt_rec(TextView txt_rec) {
        this.txt_rec = txt_rec;
    }

    /**
     * The views and four id strings come in here; recIcon, item and the talbenix id are left at
     * their defaults and must be set through setters.
     */
    public RecbtnAdViewsInfoBean(View ly_rec, ImageView img_rec_ad, ImageView img_rec,
                                 TextView txt_rec,String homewall_ad_mobvistawall, int homebtn_ad_dap,String homebtn_ad_kika,String homebtn_ad_batmobi) {
        this.ly_rec = ly_rec;
        this.img_rec_ad = img_rec_ad;
        this.img_rec = img_rec;
        this.txt_rec = txt_rec;
        this.homewall_ad_mobvistawall = homewall_ad_mobvistawall;
        this.homebtn_ad_dap = homebtn_ad_dap;
        this.homebtn_ad_kika = homebtn_ad_kika;
        this.homebtn_ad_batmobi = homebtn_ad_batmobi;
    }

    public String getHomebtn_ad_talbenix() {
        return homebtn_ad_talbenix;
    }

    /**
     * Unlike the other setters, this one returns this, so it can be chained straight after the
     * constructor, as in new RecbtnAdViewsInfoBean(...).setHomebtn_ad_talbenix(id).
     */
    public RecbtnAdViewsInfoBean setHomebtn_ad_talbenix(String homebtn_ad_talbenix) {
        this.homebtn_ad_talbenix = homebtn_ad_talbenix;
        return this;
    }

    /**
     * This is not a constructor argument, so it keeps this empty default unless the setter is
     * called.
     */
    private String homebtn_ad_talbenix="";

    public String getHomebtn_ad_batmobi() {
        return homebtn_ad_batmobi;
    }

    public void setHomebtn_ad_batmobi(String homebtn_ad_batmobi) {
        this.homebtn_ad_batmobi = homebtn_ad_batmobi;
    }

    private String homebtn_ad_batmobi="";
}
