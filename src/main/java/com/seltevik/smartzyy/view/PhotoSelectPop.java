/*
 * Wraps a Dialog pinned to the bottom at full width with four buttons. The two photo buttons close
 * it and start a PhotoManager, whose results are forwarded to the one callback. Logout is only
 * reported, and cancel only closes. The callback may be set at any time before a result arrives,
 * since mCallback is read when the result comes.
 */
package com.seltevik.smartzyy.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.seltevik.smartzyy.R;

/**
 * A pop-up at the bottom of the screen: take a photo, pick one from the album (both through
 * PhotoManager), or log out. The flag says whether a touch outside closes it.
 */
public class PhotoSelectPop implements View.OnClickListener {

    private final Context mContext;
    private final Dialog mDialog;
    private OnPhotoSelectCallback mCallback;

    public PhotoSelectPop(Context context, boolean touchOutsideDismiss) {
        mContext = context;
        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(R.layout.pop_photo_select);
        mDialog.setCanceledOnTouchOutside(touchOutsideDismiss);
        // Bottom gravity plus MATCH_PARENT width makes it a full-width sheet along the screen's
        // lower edge.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        for (int id : new int[]{R.id.take_photo_tv, R.id.pick_photo_tv, R.id.logout_tv, R.id.cancel_tv}) {
            mDialog.findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnPhotoSelectCallback(OnPhotoSelectCallback callback) {
        mCallback = callback;
    }

    public void show() {
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo_tv:
                // 1 and 2 are the select types PhotoManager gets for the camera and album buttons.
                select(1);
                break;
            case R.id.pick_photo_tv:
                select(2);
                break;
            case R.id.logout_tv:
                // Logout leaves the dialog open; the callback decides whether to dismiss it.
                if (mCallback != null) {
                    mCallback.onLogout();
                }
                break;
            default:
                // The cancel button and any other view land here and only close the dialog.
                dismiss();
                break;
        }
    }

    private void select(int selectType) {
        // The dialog is closed before PhotoManager starts.
        dismiss();
        new PhotoManager(mContext, selectType).setOnPhotoSelectCallback(new PhotoManager.OnPhotoSelectCallback() {
            @Override
            public void onSuccess(String photoPath) {
                // With no callback set, the result is dropped silently.
                if (mCallback != null) {
                    mCallback.onSuccess(photoPath);
                }
            }

            @Override
            public void onFail(int errorNo, String errorMsg) {
                if (mCallback != null) {
                    mCallback.onFail(errorNo, errorMsg);
                }
            }
        });
    }

    public interface OnPhotoSelectCallback {
        void onSuccess(String path);

        /**
         * The first argument carries PhotoManager's errorNo.
         */
        void onFail(int requestCode, String msg);

        void onLogout();
    }
}
