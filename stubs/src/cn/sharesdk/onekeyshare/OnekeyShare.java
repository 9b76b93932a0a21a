// Stand-in for ShareSDK cn.sharesdk.onekeyshare.OnekeyShare: no share panel. show(Context) records
// what was shared; getLastShare() gives it as a map with the keys "title", "titleUrl", "text",
// "imagePath", "imageUrl", "url", "site", "siteUrl", "silent", "disableSSO" (only those set).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

public class OnekeyShare {

	private static HashMap<String, Object> lastShare;

	private final HashMap<String, Object> params = new HashMap<String, Object>();

	/**
	 * OnekeyShare has no such method; null until the first show, and each later show on any
	 * instance replaces it.
	 */
	public static HashMap<String, Object> getLastShare() {
		return lastShare;
	}

	public void disableSSOWhenAuthorize() {
		params.put("disableSSO", true);
	}

	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void show(Context context) {
		lastShare = new HashMap<String, Object>(params);
	}
}
