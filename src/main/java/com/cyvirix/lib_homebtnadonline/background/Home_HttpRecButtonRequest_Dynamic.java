/*
 * Builds and sends the form-encoded POST that fetches recommendation data for a
 * Home_RecRequestItem_Dynamic, picking one of five server hosts at random on each call. request
 * returns the response body only on HTTP 200. It returns null on any other status, and on
 * encoding, protocol or I/O errors, which it swallows. requestGet sends a fixed GET with its query
 * parameters built into the URL and follows the same null-on-failure rule.
 */
package com.cyvirix.lib_homebtnadonline.background;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Home_HttpRecButtonRequest_Dynamic {

	/**
	 * nextInt(5) yields 0 to 4, so each call picks one of the five hosts with equal chance; for
	 * example, 3 selects the fourth entry.
	 */
	public String getRequestUrl() {
		List<String> urls = new ArrayList<String>();
		urls.add("https://s1.recserver.example/button_recommend_offerwall_src/public/index");
		urls.add("https://s2.recserver.example/button_recommend_offerwall_src/public/index");
		urls.add("https://s3.recserver.example/button_recommend_offerwall_src/public/index");
		urls.add("https://s4.recserver.example/button_recommend_offerwall_src/public/index");
		urls.add("https://s5.recserver.example/button_recommend_offerwall_src/public/index");
		Random random = new Random();
		int i = random.nextInt(urls.size());

		return urls.get(i >= urls.size() ? 0 : i);
	}

	/**
	 * Called from a background thread by Home_AsyncHttpRecButtonRequest_Dynamic; it blocks on
	 * network I/O, limited by the 5000 ms connection and socket timeouts set below.
	 */
	public String request(Home_RecRequestItem_Dynamic recItem) {
		String responseText = null;
		String requestUrl = getRequestUrl();
		HttpPost httpPost = new HttpPost(requestUrl);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("language", String
				.valueOf(recItem.getLanguage())));
		// statue and platform are sent as fixed values here rather than read from recItem.
		parameters.add(new BasicNameValuePair("statue", "2"));
		parameters.add(new BasicNameValuePair("app_name", recItem.getName()));
		parameters.add(new BasicNameValuePair("country_code", String
				.valueOf(recItem.getCountryOSS())));
		parameters.add(new BasicNameValuePair("platform", "0"));
		parameters.add(new BasicNameValuePair("channel", recItem.getChannel()));
		parameters.add(new BasicNameValuePair("phone_model", recItem
				.getPhoneModel()));

		parameters.add(new BasicNameValuePair("sdk_version", String
				.valueOf(recItem.getSDKVersion())));

		parameters.add(new BasicNameValuePair("sys_version", String
				.valueOf(recItem.getSysVersion())));

		parameters.add(new BasicNameValuePair("package_name", String
				.valueOf(recItem.getPackageName())));

		parameters.add(new BasicNameValuePair("phone_model", recItem
				.getPhoneModel()));

		parameters.add(new BasicNameValuePair("sdk_version", String
				.valueOf(recItem.getSDKVersion())));

		parameters.add(new BasicNameValuePair("sys_version", String
				.valueOf(recItem.getSysVersion())));

		parameters.add(new BasicNameValuePair("package_name", String
				.valueOf(recItem.getPackageName())));

		try {
			// The parameters are URL-encoded as UTF-8 into the body; an
			// UnsupportedEncodingException here lands in the empty catch and the method returns
			// null.
			HttpEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			httpPost.setEntity(entity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// 5 * 1000 = 5000 ms is used for both the connect timeout and the socket read timeout.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);

			HttpResponse httpResponse = httpClient.execute(httpPost);
			int code = httpResponse.getStatusLine().getStatusCode();
			// Any status other than 200, for example 404 or 500, leaves responseText null without
			// reading the entity.
			if (code == HttpStatus.SC_OK) {
				responseText = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		return responseText;
	}

	/**
	 * Sends the fixed query string to the first host only, with no timeouts configured, and
	 * returns the body on 200 or null otherwise.
	 */
	public String requestGet() {
		String responseText = null;
		HttpGet httpGet = new HttpGet(
				"https://s1.recserver.example/button_recommend_offerwall_src/public/index?app_name=android_91Locker&language=1&platform=0&statue=1&country_code=1");
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();

		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int code = httpResponse.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK) {
				responseText = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		return responseText;
	}

}
