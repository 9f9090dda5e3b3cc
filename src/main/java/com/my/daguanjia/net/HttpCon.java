/*
 * Fetches a response body over HTTP as a String, by a GET through HttpURLConnection, a GET through
 * the Apache DefaultHttpClient, or a form-encoded POST through that client. Each call blocks the
 * calling thread on its own new connection, uses the shared connect and read timeouts, and reads
 * the body as UTF-8 only when the status is exactly 200. The three methods differ on failure: the
 * URL-connection GET and the POST return null, while the client GET returns an empty string.
 */
package com.my.daguanjia.net;

import android.util.Log;

import com.my.daguanjia.entity.Parmas;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpCon {
	/**
	 * Connect timeout in milliseconds (5 s), used by all three methods; readTimeOut below limits
	 * each wait for data to 30 s.
	 */
	private static final int TimeOut = 5000;
	private static final int readTimeOut = 30000;
	private static final String TAG = "HttpCon";

	public String getUrlReponse(String url) {
		Log.i(TAG, url);
		String result = null;
		StringBuffer str = new StringBuffer();
		try {
			URL localURL = new URL(url);
			HttpURLConnection con = (HttpURLConnection) localURL
					.openConnection();
			con.setConnectTimeout(TimeOut);
			con.setReadTimeout(readTimeOut);
			// Only an exact 200 is read; any other status, including other 2xx codes, leaves
			// result null.
			if (con.getResponseCode() == 200) {
				BufferedReader bu = new BufferedReader(new InputStreamReader(
						con.getInputStream(), "UTF-8"));
				String line;
				try {
					// readLine strips line terminators, so a multi-line body comes back joined
					// with no newlines.
					while ((line = bu.readLine()) != null) {
						str.append(line);
					}
				} finally {
					// Closing in finally releases the stream even when a read throws.
					bu.close();
				}
				result = str.toString();
				Log.i(TAG, url);
			}
		} catch (IOException e) {
			Log.w(TAG, e.toString());
			result = null;
		}
		return result;
	}

	public String getHttpGetReponse(String url) {
		Log.i(TAG, url);
		// Starting from an empty string means a non-200 status or an IOException returns "" here,
		// not null.
		String result = "";
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TimeOut);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeOut);
			HttpResponse httpResponse = client.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (IOException e) {
			Log.w(TAG, e.toString());
		}
		return result;
	}

	public String getHttpPostReponse(String url, Parmas... parma) {
		String result = null;
		System.out.println("===url===" + url);
		Log.i(TAG, "url : " + url);
		HttpPost httpPost = new HttpPost(url);
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
		HttpParams httpParams = defaultHttpClient.getParams();
		List<NameValuePair> parameterLists = new ArrayList<NameValuePair>();
		// A null or empty parma array still sends the POST, with an empty form body.
		if (parma != null && parma.length > 0) {
			for (Parmas temp : parma) {
				parameterLists.add(new BasicNameValuePair(temp.getName(), temp
						.getValue()));
				Log.i(TAG, "parma : " + temp.getName() + "="
						+ temp.getValue());
			}
		}
		try {
			httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TimeOut);
			httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeOut);
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					parameterLists, HTTP.UTF_8);
			httpPost.setEntity(formEntity);
			Log.i(TAG, httpPost.getURI().toString());
			HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// The body is decoded as UTF-8 whatever charset the response declares.
				byte[] bResultJson = EntityUtils.toByteArray(httpResponse
						.getEntity());
				result = new String(bResultJson, HTTP.UTF_8);
				Log.i(TAG, result);
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString());
			return null;
		}
		System.out.println("====result: " + result);
		return result;
	}
}
