/*
 * Maps each Social value to its ShareSDK platform and, for sharing, to a matching ShareParams
 * object filled with the text, link and image. shareTo picks the platform name and builds the
 * params in one switch, then fetches the platform, attaches the listener and starts the share.
 * getPlatform and getShareParams expose the two halves of that switch separately. isValid, unbind
 * and authorizeIfNotValid all resolve the platform through getPlatform and act on its stored
 * account.
 */
package com.jd.pet.utils;

import android.content.Context;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jd.pet.R;
import com.jd.pet.constants.Social;

public class ShareUtils {
	/**
	 * Shares without an image by passing a null imagePath to the full overload.
	 */
	public static void shareTo(Context context, Social social, String content,
			String url, PlatformActionListener listener) {
		shareTo(context, social, content, url, null, listener);
	}

	public static void shareTo(Context context,Social social, String content,
			String url, String imagePath, PlatformActionListener listener) {
		String platformName = null;
		Platform.ShareParams shareParams = null;
		switch (social) {
		case WEIBO:
			platformName = SinaWeibo.NAME;
			shareParams = new SinaWeibo.ShareParams();
			// The url is appended after a space; a null url leaves the content plus a trailing
			// space, so "hi" becomes "hi ".
			shareParams.setText(content + " " + (url == null ? "" : url));
			shareParams.setImagePath(imagePath);
			break;
		case TENCENT:
			platformName = TencentWeibo.NAME;
			shareParams = new TencentWeibo.ShareParams();
			shareParams.setText(content + " " + (url == null ? "" : url));
			shareParams.setImagePath(imagePath);
			break;
		case QQ:
			platformName = QZone.NAME;
			shareParams = new QZone.ShareParams();
			// QZone also takes a title, a title link and a site name; the title and the site both
			// use the app_name string.
			shareParams.setTitle(context.getString(R.string.app_name));
			shareParams.setTitleUrl(url);
			shareParams.setText(content + " " + (url == null ? "" : url));
			shareParams.setImagePath(imagePath);
			shareParams.setSite(context.getString(R.string.app_name));
			break;
		case DOUBAN:
			platformName = Douban.NAME;
			shareParams = new Douban.ShareParams();
			shareParams.setText(content + " " + (url == null ? "" : url));
			shareParams.setImagePath(imagePath);
			break;
		case WEIXIN: 
		    platformName = WechatMoments.NAME;
		    shareParams = new WechatMoments.ShareParams();
            // WeChat Moments gets the content as both title and text, and the url as its own field
            // instead of appended to the text; share type 4 is passed to ShareSDK as is.
            shareParams.setShareType(4);
            shareParams.setTitle(content);
            shareParams.setText(content);
            shareParams.setUrl(url);
            shareParams.setImagePath(imagePath);
            break;
		default:
			break;
		}

		Platform platform = ShareSDK.getPlatform(platformName);
		// The listener is attached before share() so it is in place when this share reports back.
		platform.setPlatformActionListener(listener);
		platform.share(shareParams);
	}

	public static Platform getPlatform(Social social) {
		String platformName = null;
		switch (social) {
		case WEIBO:
			platformName = SinaWeibo.NAME;
			break;
		case TENCENT:
			platformName = TencentWeibo.NAME;
			break;
		case QQ:
			platformName = QZone.NAME;
			break;
		case DOUBAN:
			platformName = Douban.NAME;
			break;
		case WEIXIN:
		    platformName = WechatMoments.NAME;
            break;
		default:
			break;
		}

		return ShareSDK.getPlatform(platformName);
	}

	public static Platform.ShareParams getShareParams(Social social) {
		Platform.ShareParams shareParams = null;
		switch (social) {
		case WEIBO:
			shareParams = new SinaWeibo.ShareParams();
			break;
		case TENCENT:
			shareParams = new TencentWeibo.ShareParams();
			break;
		case QQ:
			shareParams = new QZone.ShareParams();
			break;
		case DOUBAN:
			shareParams = new Douban.ShareParams();
			break;
		case WEIXIN:
		    shareParams = new WechatMoments.ShareParams();
		    break;
		default:
			break;
		}

		return shareParams;
	}
	
	public static boolean isValid(Social social) {

		Platform platform = ShareUtils.getPlatform(social);
		return platform.isValid();
	}
	
	public static boolean unbind(Social social){
		Platform platform = ShareUtils.getPlatform(social);
		// Always returns true; the outcome of removeAccount is not checked.
		platform.removeAccount();
		return true;
	}
	
	public static void authorizeIfNotValid(Social social,PlatformActionListener listener){
		Platform platform = ShareUtils.getPlatform(social);
		// Authorization starts only when the platform has no valid account; otherwise the listener
		// is not attached and nothing happens.
		if (!platform.isValid()) {
			platform.setPlatformActionListener(listener);
			platform.authorize();
		}
	}
	
}
