package com.talbenix.sdk.internal.adserver;

import android.text.TextUtils;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.internal.util.TrackClickInfo;
import com.talbenix.sdk.internal.entity.BaseAdEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdServerAdEntity extends BaseAdEntity implements Serializable {

    public TrackClickInfo trackClickInfo;

    private String adaction;

    private int app_info_id;

    private String category;

    private int click_status; //点击后ad状态

    private String click_temp;

    private String cover_url; //封面图片

    private String create_time;

    private String desc; //描述

    private String extra_info;

    private String favors;

    private String icon_url; //图标

    private String imp_temp;

    private String offer_id; //offerid

    public List<Offer> offers; //offer的列表

    private String package_name; //包名

    private String rating; //评级

    private int referrer_cache_time;

    private int referrer_retry_count;

    private int referrer_status;

    private String referrer_value;

    private boolean success; //响应数据是否成功

    private String title; //广告标题

    private String transactionId;

    public boolean isclick;

    public int click_state;

    private String uuid;

    public AdServerAdEntity() {
        this.rating = "3"; //默认评级三颗星
    }

    @Override
    public boolean equals(Object obj) {

        if (obj instanceof AdServerAdEntity) {
            AdServerAdEntity adEntity = (AdServerAdEntity) obj;
            if (package_name != null && package_name.equals(adEntity.getPackage_name())) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public AD convert() {
        return null;
    }

    public String getAdaction() {
        return adaction;
    }

    public int getApp_info_id() {
        return app_info_id;
    }

    public String getCategory() {
        return category;
    }

    public int getClick_status() {
        return click_status;
    }

    public String getClick_temp() {
        return click_temp;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDesc() {
        return desc;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public String getFavors() {
        return favors;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getImp_temp() {
        return imp_temp;
    }

    public boolean isFinishClick() {
        return click_state == 2 || click_state == 3;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    public String getOffersJson() {

        if (offers == null) {
            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray();
            for (Offer offer : offers) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("loopOid", offer.loopOid);
                jsonObject.put("offer_id", offer.offerId);
                jsonObject.put("statsValue", offer.statsValue);
                jsonObject.put("level", offer.level);
                jsonObject.put("source", offer.source);
                jsonObject.put("sourceId", offer.sourceId);
                jsonObject.put("payout_type", offer.payoutType);
                jsonObject.put("success", offer.success);
                jsonArray.put(jsonObject);
            }
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getRating() {
        return rating;
    }

    public int getReferrer_cache_time() {
        return referrer_cache_time;
    }

    public int getReferrer_retry_count() {
        return referrer_retry_count;
    }

    public int getReferrer_status() {
        return referrer_status;
    }

    public String getReferrer_value() {
        return referrer_value;
    }

    public Offer getSuccessOffer() {

        if (offers == null || offers.isEmpty()) {
            return null;
        }

        for (Offer offer : offers) {
            if (offer.success) {
                return offer;
            }
        }

        return offers.get(0);
    }

    public String getTitle() {
        return title;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<Offer> parseOffersJson(String data) {

        if (TextUtils.isEmpty(data)) {
            return null;
        }

        List<Offer> list = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Offer offer = new Offer();
                offer.loopOid = jsonObject.optString("loopOid");
                offer.offerId = jsonObject.optString("offer_id");
                offer.level = jsonObject.optInt("level");
                offer.source = jsonObject.optString("source");
                offer.sourceId = jsonObject.optString("sourceId");
                offer.statsValue = jsonObject.optInt("statsValue");
                offer.payoutType = jsonObject.optString("payout_type");
                offer.success = jsonObject.optBoolean("success", false);
                list.add(offer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void setAdaction(String adaction) {
        this.adaction = adaction;
    }

    public void setApp_info_id(int app_info_id) {
        this.app_info_id = app_info_id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setClick_status(int click_status) {
        this.click_status = click_status;
    }

    public void setClick_temp(String click_temp) {
        this.click_temp = click_temp;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public void setFavors(String favors) {
        this.favors = favors;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setImp_temp(String imp_temp) {
        this.imp_temp = imp_temp;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setReferrer_cache_time(int referrer_cache_time) {
        this.referrer_cache_time = referrer_cache_time;
    }

    public void setReferrer_retry_count(int referrer_retry_count) {
        this.referrer_retry_count = referrer_retry_count;
    }

    public void setReferrer_status(int referrer_status) {
        this.referrer_status = referrer_status;
    }

    public void setReferrer_value(String referrer_value) {
        this.referrer_value = referrer_value;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "title=" + this.title + "||pkg=" + this.package_name;
    }
}
