/*
 * Sends one blocking POST of device and app details to a randomly chosen config endpoint and
 * returns the response body as a string. getRequestUrl picks one of five URLs per call. request
 * builds a UTF-8 form body from the onlineRequestItem_Dynamic getters, sets 5-second timeouts and
 * returns the body only for status 200. Any other status, or a network, protocol or encoding
 * error, yields null, and the client it creates is shut down in every case.
 * AsyncHttpAdRateRequest_Dynamic calls it off the main thread.
 */
package org.cyvirix.libnativemanager.AdRate;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 请求后台的映射关系
 * 
 * 
 */
public class HttpAdRateRequest_Dynamic {

	/**
	 * 设置后台的url地址
	 * 
	 */
	public String getRequestUrl() {
		// The list is rebuilt on every call, and picking one entry at random spreads calls across
		// the five hosts, which share one path.
		List<String> urls = new ArrayList<String>();
		urls.add("https://s1.adservice.example/api/public/ad/ratio/getAdRatio");
		urls.add("https://s2.adservice.example/api/public/ad/ratio/getAdRatio");
		urls.add("https://s3.adservice.example/api/public/ad/ratio/getAdRatio");
		urls.add("https://s4.adservice.example/api/public/ad/ratio/getAdRatio");
		urls.add("https://s5.adservice.example/api/public/ad/ratio/getAdRatio");
		
		Random random = new Random();
		// nextInt(5) returns 0 to 4, so each URL has a one-in-five chance.
		int randIndex = random.nextInt(urls.size());
		if (randIndex >= urls.size()) {
			randIndex = 0;
		}
		return urls.get(randIndex);
	}

	/**
	 * 请求映射关系数据
	 * 
	 */
	public String request(onlineRequestItem_Dynamic recItem) {

		// Stays null unless the server answers with status 200.
		String result = null;
		String url = getRequestUrl();
		HttpGet httpGet = new HttpGet(url);
		HttpPost httpPost = new HttpPost(url);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// For object values, String.valueOf sends a null as the text "null"; app_name and
			// phone_model are passed without that conversion.
			nameValuePairs.add(new BasicNameValuePair("language", String.valueOf(recItem.getLanguage())));
			nameValuePairs.add(new BasicNameValuePair("statue", String.valueOf(recItem.getStatue())));
			nameValuePairs.add(new BasicNameValuePair("app_name", recItem.getName()));
			nameValuePairs.add(new BasicNameValuePair("country_code", String.valueOf(recItem.getCountryOSS())));
			nameValuePairs.add(new BasicNameValuePair("country_name", String.valueOf(recItem.getCountry())));
			nameValuePairs.add(new BasicNameValuePair("phone_model", recItem.getPhoneModel()));
			nameValuePairs.add(new BasicNameValuePair("sdk_version", String.valueOf(recItem.getSDKVersion())));
			nameValuePairs.add(new BasicNameValuePair("sys_version", String.valueOf(recItem.getSysVersion())));
			nameValuePairs.add(new BasicNameValuePair("package_name", String.valueOf(recItem.getPackageName())));
			// platform is the only fixed value; every other field comes from the request item.
			nameValuePairs.add(new BasicNameValuePair("platform", "android"));
			nameValuePairs.add(new BasicNameValuePair("sdk_version", String.valueOf(recItem.getSDKVersion())));
			nameValuePairs.add(new BasicNameValuePair("sys_version", String.valueOf(recItem.getSysVersion())));
			nameValuePairs.add(new BasicNameValuePair("channel", String.valueOf(recItem.getChannel())));
			nameValuePairs.add(new BasicNameValuePair("device_id", String.valueOf(recItem.getDeviceId())));
			nameValuePairs.add(new BasicNameValuePair("app_version", String.valueOf(recItem.getAppVersion())));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			
			HttpParams httpParameters = httpClient.getParams();
			// The timeouts are set on the client's params before execute: 5000 ms for connecting
			// and 5000 ms for each wait for data.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			HttpResponse response = httpClient.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			// A non-200 response is not read and null is returned. For a 200 response,
			// EntityUtils.toString decodes with the charset named in the Content-Type, falling
			// back to ISO-8859-1.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		} finally {
			// Each call makes its own client, so its connections are closed here.
			httpClient.getConnectionManager().shutdown();
		}
		
		return result;
	}
}
