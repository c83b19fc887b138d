/*
 * The lifecycle contract the application uses for its managers: set up once, then release.
 */
package com.talbevia.android.manager;

/**
 * A manager held by the application. onInit runs on the main thread when the application starts,
 * onExit when it ends.
 */
public interface BaseManager {

	/**
	 * Other methods of a manager rely on state set up here, so call this first.
	 */
	void onInit();

	void onExit();

}
