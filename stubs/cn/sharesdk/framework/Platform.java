// Stand-in for ShareSDK's Platform: no share service exists here, so share() answers the listener
// at once with onCancel, or with onComplete after a test called setShareComplete(true).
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

    public void share(ShareParams params) {
        if (mListener == null) {
            return;
        }
        if (sShareComplete) {
            mListener.onComplete(this, ACTION_SHARE, params.mParams);
        } else {
            mListener.onCancel(this, ACTION_SHARE);
        }
    }

    public static class ShareParams {
        private HashMap<String, Object> mParams = new HashMap<String, Object>();

        public void setShareType(int shareType) {
            mParams.put("shareType", shareType);
        }

        public void setUrl(String url) {
            mParams.put("url", url);
        }

        public void setTitle(String title) {
            mParams.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            mParams.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            mParams.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            mParams.put("imageUrl", imageUrl);
        }
    }
}
