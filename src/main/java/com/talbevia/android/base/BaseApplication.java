/*
 * Builds the four managers once, in onCreate, and exposes them through static getters to the rest
 * of the app. Each manager is constructed first and only then initialised through onInit.
 * onTerminate shuts them down in reverse order.
 */
package com.talbevia.android.base;

import android.app.Application;

import com.talbevia.android.manager.ConfigManager;
import com.talbevia.android.manager.HttpManager;
import com.talbevia.android.manager.ImageManager;
import com.talbevia.android.manager.SQLiteManager;

/**
 * Creates the managers when the app starts and holds them for the whole process.
 */
public class BaseApplication extends Application {

    /**
     * These static fields stay null until onCreate runs, so no getter returns a manager to code
     * that runs before it.
     */
    private static BaseApplication mInstance;
    private static ConfigManager mConfigManager;
    private static HttpManager mHttpManager;
    private static ImageManager mImageManager;
    private static SQLiteManager mSQLiteManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        mConfigManager = new ConfigManager(this);
        mHttpManager = new HttpManager();
        mImageManager = new ImageManager();
        mSQLiteManager = new SQLiteManager(this);

        // HttpManager reads the stored session, so the config comes first.
        mConfigManager.onInit();
        mHttpManager.onInit();
        mImageManager.onInit();
        mSQLiteManager.onInit();
    }

    @Override
    public void onTerminate() {
        // Shutdown runs in the reverse of the init order, so each manager is closed before the
        // ones set up ahead of it.
        mSQLiteManager.onExit();
        mImageManager.onExit();
        mHttpManager.onExit();
        mConfigManager.onExit();
        super.onTerminate();
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    public static ConfigManager getConfigManager() {
        return mConfigManager;
    }

    public static HttpManager getHttpManager() {
        return mHttpManager;
    }

    public static ImageManager getImageManager() {
        return mImageManager;
    }

    public static SQLiteManager getSQLiteManager() {
        return mSQLiteManager;
    }
}
