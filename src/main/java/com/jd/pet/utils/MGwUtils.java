/*
 * Calls one HTTP endpoint with GET requests whose query carries a function id, a JSON body, fixed
 * client fields, a uuid and signature fields from SignUtils. getToken and getCookie use mGwHttp,
 * which may send a Cookie header and returns the response body. login uses mGwHttp2, which returns
 * the last Set-Cookie value instead. Each call uses its own client, shut down afterwards, and any
 * failure yields an empty string rather than an exception.
 */
package com.jd.pet.utils;

import com.renribex.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MGwUtils {

	private static final String requestHost = "https://gw.shop.example/client.action";

	/**
	 * get the postToken use the cookie
	 * 
	 * @param cookie
	 * @return postToken
	 */
	public static String getToken(String cookie) {
		String body = "{\"action\":\"to\"}";
		String functionId = "genToken";
		return mGwHttp(cookie, body, functionId);
	}

	/**
	 * get the remember user's Cookie
	 * 
	 * @param userPin
	 *            user's name
	 * @param cookie
	 *            cookie
	 * @return
	 */
	public static String getCookie(String userPin, String cookie) {
		// JSONObject.quote escapes and wraps the pin, so quotes in it cannot break the body's
		// JSON.
		String body = "{\"pin\":" + JSONObject.quote(userPin) + "}";
		String functionId = "newUserInfo";
		return mGwHttp(cookie, body, functionId);
	}

	/**
	 * user login with App method
	 * 
	 * @param loginName
	 * @param password
	 * @param uuid
	 * @return
	 */
	public static String login(String loginName, String password, String uuid) {
		// The password is replaced by Utils.getMD5 of it before being placed in the body.
		String body = "{\"loginname\":" + JSONObject.quote(loginName)
				+ ",\"loginpwd\":\"" + Utils.getMD5(password) + "\"}";
		String functionId = "login";
		return mGwHttp2(uuid, body, functionId);
	}

	/**
	 * set param and parse result
	 * 
	 * @param cookie
	 * @param body
	 * @param functionId
	 * @return the response body
	 */
	private static String mGwHttp(String cookie, String body,
			String functionId) {
		// A fresh dashless random uuid is sent as both openudid and uuid and also feeds the
		// signature, tying the sign values to this request.
		String uuid = UUID.randomUUID().toString().replace("-", "");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("functionId", functionId));
		nameValuePairs.add(new BasicNameValuePair("body", body));
		nameValuePairs.add(new BasicNameValuePair("client", "pet-android"));
		nameValuePairs.add(new BasicNameValuePair("mobileVersion", "4.4"));
		nameValuePairs.add(new BasicNameValuePair("appName", "pet"));
		nameValuePairs.add(new BasicNameValuePair("clientVersion", "1.1.0"));
		nameValuePairs.add(new BasicNameValuePair("openudid", uuid));
		nameValuePairs.add(new BasicNameValuePair("uuid", uuid));
		// the sign string holds sign, sv and st joined by '&', each as name=value
		for (String pair : SignUtils.getSign(body, uuid, functionId).split("&")) {
			nameValuePairs.add(new BasicNameValuePair(pair.substring(0,
					pair.indexOf("=")), pair.substring(pair.indexOf("=") + 1)));
		}
		String queryString = URLEncodedUtils.format(nameValuePairs, "utf-8");
		// http client
		HttpClient client = new DefaultHttpClient();

		String response = "";

		HttpGet httpRequest = new HttpGet(requestHost + "?" + queryString);

		InputStream is = null;
		try {
			// A null or empty cookie sends no Cookie header.
			if (cookie != null && !cookie.equals("")) {
				httpRequest.setHeader("Cookie", cookie);
			}
			HttpResponse httpResponse = client.execute(httpRequest);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			// On any failure, response stays empty, so callers cannot tell an error from an empty
			// reply.
			response = inputStream2String(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			client.getConnectionManager().shutdown();
		}
		return response;
	}

	/**
	 * set param for user App login and parse result
	 * 
	 * @param uuid
	 * @param body
	 * @param functionId
	 * @return the Set-Cookie header value
	 */
	private static String mGwHttp2(String uuid, String body,
			String functionId) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("functionId", functionId));
		nameValuePairs.add(new BasicNameValuePair("body", body));
		nameValuePairs.add(new BasicNameValuePair("client", "pet-android"));
		nameValuePairs.add(new BasicNameValuePair("mobileVersion", "4.4"));
		nameValuePairs.add(new BasicNameValuePair("appName", "pet"));
		nameValuePairs.add(new BasicNameValuePair("clientVersion", "1.1.0"));
		nameValuePairs.add(new BasicNameValuePair("uuid", uuid));

		// the sign string holds sign, sv and st joined by '&'
		String[] str = SignUtils.getSign(body, uuid, functionId).split("&");
		// Takes the first three pairs by position as sign, sv and st. The sign string must hold at
		// least three pairs, or this throws before any request is sent.
		nameValuePairs.add(new BasicNameValuePair("sign", str[0].substring(
				str[0].indexOf("=") + 1, str[0].length())));
		nameValuePairs.add(new BasicNameValuePair("sv", str[1].substring(
				str[1].indexOf("=") + 1, str[1].length())));
		nameValuePairs.add(new BasicNameValuePair("st", str[2].substring(
				str[2].indexOf("=") + 1, str[2].length())));
		String queryString = URLEncodedUtils.format(nameValuePairs, "utf-8");

		// http client
		HttpClient client = new DefaultHttpClient();
		String cookie = "";

		HttpGet httpRequest = new HttpGet(requestHost + "?" + queryString);

		InputStream is = null;
		try {
			HttpResponse httpResponse = client.execute(httpRequest);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			// The body is read fully and discarded, because only the headers are used.
			inputStream2String(is);
			Header[] allHeaders = httpResponse.getAllHeaders();
			// When several Set-Cookie headers arrive, only the last one's value is kept.
			for (Header head : allHeaders) {
				if (head.getName().equals("Set-Cookie")) {
					cookie = head.getValue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			client.getConnectionManager().shutdown();
		}
		return cookie;
	}

	/**
	 * Reads byte by byte into memory and decodes with the platform default charset. A read error
	 * mid-stream is caught, and the bytes read so far are returned.
	 */
	private static String inputStream2String(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i = -1;
		try {
			while ((i = is.read()) != -1) {
				baos.write(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (baos != null) {
				baos.close();
			}
		}
		return baos.toString();
	}

}
