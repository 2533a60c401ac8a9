/*
 * Gives static access to the App singleton and decides how an activity reacts to a configuration
 * change.
 */
package com.obmelio.obmelioRemote.common;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.obmelio.obmelioRemote.App;

/**
 * App-wide helpers.
 */
public final class AppUtility {

	private AppUtility() {
	}

	public static App getApp() {
		return App.getInstance();
	}

	/**
	 * CONF_CHANGED_ACT_RESTART when the locale or the font scale changed, since every text on the
	 * screen would change; otherwise, and when there is no old configuration, CONF_CHANGED_ACT_NONE.
	 */
	public static int getConfigurationChangedAction(final Configuration oldConfig,
			final Configuration newConfig) {
		if (oldConfig == null || newConfig == null) {
			return IConst.CONF_CHANGED_ACT_NONE;
		}
		// diff sets one bit per changed field. An orientation change alone sets neither of the
		// tested bits, so it gives NONE.
		int diff = oldConfig.diff(newConfig);
		if ((diff & (ActivityInfo.CONFIG_LOCALE | ActivityInfo.CONFIG_FONT_SCALE)) != 0) {
			return IConst.CONF_CHANGED_ACT_RESTART;
		}
		return IConst.CONF_CHANGED_ACT_NONE;
	}
}
