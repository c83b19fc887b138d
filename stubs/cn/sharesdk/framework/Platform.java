// Stand-in for ShareSDK's Platform: no share service exists here, so share() answers the listener
// at once with onCancel, or with onComplete after a test called setShareComplete(true); the share
// parameters go nowhere.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private static boolean sShareComplete;

    private String mName;
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    /**
     * For tests only: makes later shares complete instead of being cancelled.
     */
    public static void setShareComplete(boolean complete) {
        sShareComplete = complete;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * The listener is called on the caller's thread before share returns, whereas ShareSDK shares
     * in the background and calls the listener later from another thread.
     */
    public void share(ShareParams params) {
        if (mListener == null) {
            return;
        }
        if (sShareComplete) {
            mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        } else {
            mListener.onCancel(this, ACTION_SHARE);
        }
    }

    public static class ShareParams {
        public void setShareType(int shareType) {
        }

        public void setUrl(String url) {
        }

        public void setTitle(String title) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }
    }
}
