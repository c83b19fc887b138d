/*
 * Dialog that shares the Share set by setShareContent to one of four ShareSDK platforms and
 * reports the outcome by toast. Each button builds Platform.ShareParams in the form its platform
 * takes, attaches mPlatformActionListener, calls share and dismisses. The listener turns each
 * result into a message code and sends it to mShareHandler, whose callback shows a toast on the
 * thread that ran onCreate. setShareContent must come before any button is pressed, and onCreate
 * must run first to create the handler.
 */
package com.talbevia.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talbevia.android.R;
import com.talbevia.android.api.Share;
import com.talbevia.android.util.AppUtils;

import java.util.HashMap;

public class ShareDialog extends Dialog {

    /**
     * NONE has no case in the callback, so it shows nothing; each of the other three codes maps to
     * one toast.
     */
    private static final int MSG_SHARE_NONE = 0;
    private static final int MSG_SHARE_CANCEL = 1;
    private static final int MSG_SHARE_ERROR = 2;
    private static final int MSG_SHARE_COMPLETE = 3;

    /**
     * Created in onCreate, so it posts to that thread's looper. The listener callbacks send
     * through it instead of touching the UI directly.
     */
    private Handler mShareHandler;
    private Share mShare;

    private View.OnClickListener mBtnShareWechatOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareByWebPage(Wechat.NAME);
        }
    };

    private View.OnClickListener mBtnShareMomentsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareByWebPage(WechatMoments.NAME);
        }
    };

    private View.OnClickListener mBtnShareSinaOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareByOther(SinaWeibo.NAME);
        }
    };

    private View.OnClickListener mBtnShareTencentOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareByTencent(QQ.NAME);
        }
    };

    private View.OnClickListener mBtnCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onCancel(Platform platform, int i) {
            mShareHandler.sendEmptyMessage(MSG_SHARE_CANCEL);
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
            // A completed Sina Weibo share sends NONE and so shows no completion toast; every
            // other platform gets share_completed.
            boolean isSinaWeibo = SinaWeibo.NAME.equals(platform.getName());
            mShareHandler.sendEmptyMessage(isSinaWeibo ? MSG_SHARE_NONE : MSG_SHARE_COMPLETE);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Passes the Throwable as msg.obj so the callback can inspect its class.
            Message.obtain(mShareHandler, MSG_SHARE_ERROR, throwable).sendToTarget();
        }
    };

    private Handler.Callback mShareCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHARE_CANCEL: {
                    AppUtils.showToast(getContext(), R.string.share_canceled);
                }
                break;

                case MSG_SHARE_ERROR: {
                    // Matches by simple class name, not by type. For example, an exception class
                    // named WechatClientNotExistException picks the client-unavailable text, and
                    // any other error picks share_failed.
                    String expName = msg.obj.getClass().getSimpleName();
                    boolean isWechatNotExist = TextUtils.equals("WechatClientNotExistException", expName);
                    int id = isWechatNotExist ? R.string.ssdk_wechat_client_inavailable : R.string.share_failed;
                    AppUtils.showToast(getContext(), id);
                }
                break;

                case MSG_SHARE_COMPLETE: {
                    AppUtils.showToast(getContext(), R.string.share_completed);
                }
                break;
            }
            // Returning false lets the Handler's own handleMessage run after this, and a plain
            // Handler does nothing there.
            return false;
        }
    };

    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setShareContent(Share share) {
        mShare = share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // ShareSDK is initialised on each create, before any share method calls getPlatform.
        ShareSDK.initSDK(getContext());
        mShareHandler = new Handler(mShareCallback);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout btnShareWechat = (LinearLayout) findViewById(R.id.btn_share_wechat);
        btnShareWechat.setOnClickListener(mBtnShareWechatOnClickListener);
        LinearLayout btnShareMoments = (LinearLayout) findViewById(R.id.btn_share_moments);
        btnShareMoments.setOnClickListener(mBtnShareMomentsOnClickListener);
        LinearLayout btnShareSina = (LinearLayout) findViewById(R.id.btn_share_sina);
        btnShareSina.setOnClickListener(mBtnShareSinaOnClickListener);
        LinearLayout btnShareTencent = (LinearLayout) findViewById(R.id.btn_share_tencent);
        btnShareTencent.setOnClickListener(mBtnShareTencentOnClickListener);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(mBtnCancelOnClickListener);
    }

    /**
     * Used by the Wechat and WechatMoments buttons for a SHARE_WEBPAGE share carrying link, title,
     * description and image URL. The dialog dismisses right after share, so the outcome arrives
     * only through the listener.
     */
    private void shareByWebPage(String platformName) {
        Platform platform = ShareSDK.getPlatform(getContext(), platformName);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(mShare.getUrl());
        sp.setTitle(mShare.getTitle());
        sp.setText(mShare.getDesc());
        sp.setImageUrl(mShare.getImage());
        platform.setPlatformActionListener(mPlatformActionListener);
        platform.share(sp);
        dismiss();
    }

    private void shareByTencent(String platformName) {
        Platform platform = ShareSDK.getPlatform(getContext(), platformName);
        Platform.ShareParams sp = new Platform.ShareParams();
        // QQ gets no share type here, and the link goes in titleUrl instead of url.
        sp.setTitle(mShare.getTitle());
        sp.setTitleUrl(mShare.getUrl());
        sp.setText(mShare.getDesc());
        sp.setImageUrl(mShare.getImage());
        platform.setPlatformActionListener(mPlatformActionListener);
        platform.share(sp);
        dismiss();
    }

    private void shareByOther(String platformName) {
        Platform platform = ShareSDK.getPlatform(getContext(), platformName);
        Platform.ShareParams sp = new Platform.ShareParams();
        // Sina Weibo gets plain text: description and URL joined with no separator, so desc "abc"
        // and url "xyz" give "abcxyz", plus the image URL.
        sp.setText(mShare.getDesc() + mShare.getUrl());
        sp.setImageUrl(mShare.getImage());
        platform.setPlatformActionListener(mPlatformActionListener);
        platform.share(sp);
        dismiss();
    }

}
