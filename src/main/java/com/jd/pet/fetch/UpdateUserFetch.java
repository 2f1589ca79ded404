/*
 * Updates the user's profile with a POST whose body onPreFetch replaces with a hand-built
 * multipart form. The form carries the session token, an optional JPEG image and the profile
 * fields, and the part names match the annotated aliases.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.HttpRequestMethod;
import com.renribex.net.loader.util.FetchParameter;
import com.jd.pet.session.Session;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class UpdateUserFetch extends AuthorizeFetch {
	public String nickName;
	public File file;
	public int userSex;
	public String birthday;
	public String phoneNo = "";//用户手机
	@FetchParameter(aliasName = "areaCodeRoot")
	public String province;//省
	@FetchParameter(aliasName = "areaCode")
	public String city;//市
	private Context c;

	public UpdateUserFetch(Context c) {
		super(c);
		this.c = c;
	}

	@Override
	public boolean onPreFetch(HttpRequest request) {

		// The boundary "----Pet" must equal the one in the content-type header set below, or the
		// parts cannot be split.
		MultipartEntity builder = new MultipartEntity(
				HttpMultipartMode.STRICT, "----Pet",
				Charset.forName("utf-8"));// 创建MIME多消息对象
		try {
			builder.addPart("token", new StringBody(Session.instance(c).token));
			// The image part is left out when no file is set.
			if (file != null)
				builder.addPart("img",
						new FileBody(file, "img", "image/jpeg", "utf-8"));
			builder.addPart("nickName", new StringBody(String.valueOf(nickName),
					Charset.forName("utf-8")));
			builder.addPart("userSex", new StringBody(String.valueOf(userSex)));
			// Birthday is sent only when set; province and city are also skipped when empty.
			if (birthday != null) {
				builder.addPart(
						"birthday",
						new StringBody(String.valueOf(birthday)));
			}
			if (province != null && !province.equals(""))
				builder.addPart("areaCodeRoot", new StringBody(
						String.valueOf(province)));
			if (city != null && !city.equals(""))
				builder.addPart("areaCode",
						new StringBody(String.valueOf(city)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		((HttpEntityEnclosingRequestBase)request).setEntity(builder);
		request.addHeader("content-type", "multipart/form-data; boundary=----Pet");
		// The parent hook runs last, after the body and header are in place, and its result is
		// returned.
		return super.onPreFetch(request);
	}
	
	@Override
	public HttpRequestMethod getFetchMethod() {
		return HttpRequestMethod.POST;
	}

	@Override
	public String getUrl() {
		return String.format("https://api.service.example/%s", "userInfo/updateUser");
	}
}
