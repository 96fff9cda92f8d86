/*
 * Builder setters return the builder for chaining. create passes the collected message and flags
 * to the LoadingDialog constructor and hides that dialog's android.R.id.progress view.
 */
package com.seltevik.smartzyy.view;

import android.content.Context;

import com.android.tu.loadingdialog.LoadingDialog;

/**
 * A dialog that tells the result of a request: the message, no spinner.
 */
public class RequestOkDialog {

    public static class Builder {
        private final Context mContext;
        private String mMessage;
        /**
         * Both flags stay false unless their setters are called.
         */
        private boolean mCancelable;
        private boolean mCancelOutside;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            mCancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            // Each call builds a new dialog from the builder's current values.
            LoadingDialog dialog = new LoadingDialog(mContext, mMessage, mCancelable, mCancelOutside);
            dialog.findViewById(android.R.id.progress).setVisibility(android.view.View.GONE);
            return dialog;
        }
    }
}
