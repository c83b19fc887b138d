/*
 * Dialog that collects comment text and posts it with PublishCommentRequest against the id and
 * type given by setCommentRelated, which must be called before submit. Submit runs only for a
 * logged-in user with non-blank text, sends the request and dismisses at once. The result comes
 * later through the finished listener, which shows a toast and broadcasts the update action, or
 * hands errors to AppUtils.
 */
package com.talbevia.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.activity.ActivityHelper;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.PublishCommentRequest;
import com.talbevia.android.util.AppUtils;

public class CommentDialog extends Dialog {

    private String mId;
    private String mType;
    private EditText mEditContent;

    private View.OnClickListener mBtnCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private View.OnClickListener mBtnSubmitOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When checkLogined returns false, nothing happens here and the dialog stays open.
            if (ActivityHelper.checkLogined(getContext())) {
                // Trimming means whitespace-only input counts as empty and gets the hint alert
                // instead of a request.
                String content = mEditContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    AppUtils.showAlertDialog(getContext(), R.string.comment_hint);
                } else {
                    publishComment(content);
                    dismiss();
                }
            }
        }
    };

    private PublishCommentRequest.OnFinishedListener mOnPublishCommentFinishedListener = new PublishCommentRequest.OnFinishedListener() {
        @Override
        public void onSuccess(Response response) {
            AppUtils.showToast(getContext(), response.getMessage());
            Intent intent = new Intent("com.talbevia.android.UPDATE_COMMENT");
            getContext().sendBroadcast(intent);
        }

        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getContext(), response);
        }
    };

    public CommentDialog(Context context) {
        super(context);
    }

    public CommentDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setCommentRelated(String id, String type) {
        mId = id;
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);

        // Keeps the soft keyboard open while the dialog shows. setLayout runs after setContentView
        // to widen the window to full width, with height wrapping its content.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(mBtnCancelOnClickListener);

        TextView btnSubmit = (TextView) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(mBtnSubmitOnClickListener);

        // This field is assigned here, so the submit listener works only once onCreate has run.
        mEditContent = (EditText) findViewById(R.id.edit_content);
    }

    private void publishComment(String content) {
        PublishCommentRequest request = new PublishCommentRequest();
        request.setId(mId);
        request.setType(mType);
        request.setContent(content);
        request.setListener(mOnPublishCommentFinishedListener);
        request.send(getContext());
    }

}
