/*
 * Stand-in for the LoadingDialog library's LoadingDailog (the library's own spelling) and its
 * Builder: a LoadingDialog built from a message and the two cancel flags.
 */
package com.android.tu.loadingdialog;

import android.content.Context;

public class LoadingDailog extends LoadingDialog {

    LoadingDailog(Context context, String message, boolean cancelable, boolean cancelOutside) {
        super(context, message, cancelable, cancelOutside);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private boolean cancelable = true;
        private boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDailog create() {
            return new LoadingDailog(context, message, cancelable, cancelOutside);
        }
    }
}
