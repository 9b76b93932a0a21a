/*
 * Builds the base body that every request in the activities starts from. It fills access_token,
 * equip_uuid and user_token from stored preferences, and each defaults to an empty string when not
 * stored.
 */
package com.lanbevel.utils;

import android.content.Context;

import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.setting.TBConstants;

public class TBTokenUtils {
	
	public static RequestUriBody getRequestUriBody(Context context) {
		RequestUriBody uriBody = new RequestUriBody();
		uriBody.addBodyParameter("access_token", PreferencesUtils.getString(context, TBConstants.instance().ACCESSTOKEN, ""));
		uriBody.addBodyParameter("equip_uuid", PreferencesUtils.getString(context, TBConstants.instance().DEVICEID, ""));
		uriBody.addBodyParameter("user_token", PreferencesUtils.getString(context, TBConstants.instance().USERTOKEN, ""));
		return uriBody;
	}

}
