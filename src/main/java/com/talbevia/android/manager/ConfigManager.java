/*
 * Stores the session, login flag, welcome version, splash flag and splash advert in the private
 * "config" preferences file. onInit must run before any getter or setter, since mPreferences stays
 * null until then. onInit must also run before HttpManager.onInit, because that method reads
 * getSession. setSession also pushes the session to HttpManager.
 */
package com.talbevia.android.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.talbevia.android.api.Advert;
import com.talbevia.android.api.Session;
import com.talbevia.android.base.BaseApplication;

/**
 * Keeps the app settings in SharedPreferences, so they survive restarts. The getters never return
 * null: nothing stored gives an empty Advert or Session, false and 0.
 */
public class ConfigManager implements BaseManager {
	private static final String PREFERENCES_NAME = "config";
	private static final String KEY_SESSION_UID = "session_uid";
	private static final String KEY_SESSION_SID = "session_sid";
	private static final String KEY_LOGINED = "logined";
	/**
	 * A version of 0 means no welcome screen has been recorded yet.
	 */
	private static final String KEY_WELCOME_VERSION = "welcome_version";
	private static final String KEY_SPLASH_READY = "splash_ready";
	private static final String KEY_ADVERT_TYPE = "advert_type";
	private static final String KEY_ADVERT_PARAM = "advert_param";
	private static final String KEY_ADVERT_TEXT = "advert_text";
	private static final String KEY_ADVERT_IMAGE = "advert_image";
	private static final String KEY_ADVERT_LINK = "advert_link";
	/**
	 * Held only until onInit opens the preferences.
	 */
	private Context mContext;
	private SharedPreferences mPreferences;

	public ConfigManager(Context context) {
		mContext = context;
	}

	@Override
	public void onInit() {
		mPreferences = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public void onExit() {

	}

	public Session getSession() {
		Session session = new Session();
		// A value that was never stored reads as null. The Session object itself is always
		// created.
		session.setUid(mPreferences.getString(KEY_SESSION_UID, null));
		session.setSid(mPreferences.getString(KEY_SESSION_SID, null));
		return session;
	}

	/**
	 * Also sets or removes the session header that HttpManager sends with every request.
	 */
	public void setSession(Session session) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// getter called right after sees the new values.
		mPreferences.edit()
				.putString(KEY_SESSION_UID, session.getUid())
				.putString(KEY_SESSION_SID, session.getSid())
				.apply();
		// HttpManager must already be initialised, or its client proxy is still null.
		BaseApplication.getHttpManager().setSession(session);
	}

	public boolean isLogined() {
		return mPreferences.getBoolean(KEY_LOGINED, false);
	}

	public void setLogined(boolean logined) {
		mPreferences.edit().putBoolean(KEY_LOGINED, logined).apply();
	}

	public int getWelcomeVersion() {
		return mPreferences.getInt(KEY_WELCOME_VERSION, 0);
	}

	public void setWelcomeVersion(int welcomeVersion) {
		mPreferences.edit().putInt(KEY_WELCOME_VERSION, welcomeVersion).apply();
	}

	/**
	 * Returns a boxed Boolean that is never null, because the default is false.
	 */
	public Boolean getSplashReady() {
		return mPreferences.getBoolean(KEY_SPLASH_READY, false);
	}

	public void setSplashReady(boolean splashReady) {
		mPreferences.edit().putBoolean(KEY_SPLASH_READY, splashReady).apply();
	}

	/**
	 * Any of the five fields is null if no advert has been saved.
	 */
	public Advert getSplashAdvert() {
		Advert advert = new Advert();
		advert.setType(mPreferences.getString(KEY_ADVERT_TYPE, null));
		advert.setParam(mPreferences.getString(KEY_ADVERT_PARAM, null));
		advert.setText(mPreferences.getString(KEY_ADVERT_TEXT, null));
		advert.setImage(mPreferences.getString(KEY_ADVERT_IMAGE, null));
		advert.setLink(mPreferences.getString(KEY_ADVERT_LINK, null));
		return advert;
	}

	public void setSplashAdvert(Advert advert) {
		// All five values go into one edit, so they are committed together.
		mPreferences.edit()
				.putString(KEY_ADVERT_TYPE, advert.getType())
				.putString(KEY_ADVERT_PARAM, advert.getParam())
				.putString(KEY_ADVERT_TEXT, advert.getText())
				.putString(KEY_ADVERT_IMAGE, advert.getImage())
				.putString(KEY_ADVERT_LINK, advert.getLink())
				.apply();
	}

}
