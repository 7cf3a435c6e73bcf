package com.torbelor.gwtkey.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Asks the server for the game centre's banner (off the main thread).
 */
class GamesDataCallback implements IDataAction {
	private GamesActivity activity;

	GamesDataCallback(GamesActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		String token = activity.decodeText(PreferenceUtils.getPrefString(activity, "GwkeyPref", "token", ""));
		return NetTransPort.newInstance(activity).getAdvert(token, "GameAdvert");
	}
}
