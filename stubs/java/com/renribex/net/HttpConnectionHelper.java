/*
 * Stands in for the absent com.renribex library's class of this name, written from its callers
 * (CacheUtils, RemoteAsyncTaskLoader, UpdateUserFetch's onPreFetch).
 */
package com.renribex.net;

import com.renribex.net.loader.util.BaseFetchParameterExtractor.FileParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Builds Apache HttpClient requests from parameters and sends them over HttpURLConnection
 * (Android's own org.apache.http classes clash with the HttpClient connection layer).
 */
public class HttpConnectionHelper {

	private static final int TIMEOUT = 30000;

	private static HttpConnectionHelper sInstance;

	public static synchronized HttpConnectionHelper getInstance() {
		if (sInstance == null) {
			sInstance = new HttpConnectionHelper();
		}
		return sInstance;
	}

	/**
	 * GET: the parameters go in the query string (UTF-8). POST: they go in the body, url-encoded
	 * (UTF-8), or as multipart/form-data when one of them is a file.
	 */
	public HttpUriRequest obtainHttpRequest(HttpRequestMethod method, String url,
			List<NameValuePair> parameters) {
		if (HttpRequestMethod.GET == method) {
			return new HttpGet(parameters.isEmpty() ? url
					: url + "?" + URLEncodedUtils.format(parameters, Consts.UTF_8));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(hasFile(parameters) ? createMultipartEntity(parameters)
				: new UrlEncodedFormEntity(parameters, Consts.UTF_8));
		return post;
	}

	/**
	 * Sends the request.
	 * @return the response body, read as UTF-8 unless the response names another charset
	 * @throws IOException on a connection failure or a status other than 2xx
	 */
	public String execute(HttpUriRequest request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(request.getMethod());
			for (Header header : request.getAllHeaders()) {
				connection.addRequestProperty(header.getName(), header.getValue());
			}
			HttpEntity entity = request instanceof HttpEntityEnclosingRequest
					? ((HttpEntityEnclosingRequest) request).getEntity() : null;
			if (entity != null) {
				if (entity.getContentType() != null
						&& connection.getRequestProperty("Content-Type") == null) {
					connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
				}
				connection.setDoOutput(true);
				if (entity.getContentLength() >= 0) {
					connection.setFixedLengthStreamingMode(entity.getContentLength());
				} else {
					connection.setChunkedStreamingMode(0);
				}
				OutputStream out = connection.getOutputStream();
				try {
					entity.writeTo(out);
				} finally {
					out.close();
				}
			}
			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " from " + request.getURI());
			}
			Charset charset = connection.getContentType() == null ? null
					: ContentType.parse(connection.getContentType()).getCharset();
			InputStream in = connection.getInputStream();
			try {
				return IOUtils.toString(in, charset != null ? charset : Consts.UTF_8);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private static boolean hasFile(List<NameValuePair> parameters) {
		for (NameValuePair parameter : parameters) {
			if (parameter instanceof FileParameter) {
				return true;
			}
		}
		return false;
	}

	private static HttpEntity createMultipartEntity(List<NameValuePair> parameters) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.STRICT).setCharset(Consts.UTF_8);
		ContentType text = ContentType.create("text/plain", Consts.UTF_8);
		for (NameValuePair parameter : parameters) {
			if (parameter instanceof FileParameter) {
				builder.addBinaryBody(parameter.getName(), ((FileParameter) parameter).getFile(),
						ContentType.DEFAULT_BINARY, parameter.getValue());
			} else {
				builder.addTextBody(parameter.getName(), parameter.getValue(), text);
			}
		}
		return builder.build();
	}
}
