/*
 * Dialog built from a caller's layout by a Builder that records text, colour, visibility and click
 * settings keyed by view id, then applies them in create. create inflates the layout and keeps the
 * root view, so getView works only after create. Ids that are missing from the layout are skipped
 * without error. Setting the same id twice in one setter keeps the last value. Click listeners are
 * attached as given.
 */
package com.seltevik.baselibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seltevik.baselibrary.R;

/**
 * A dialog over a layout of the caller's. Create builds the view, so its views can be reached
 * before show(); click listeners do not dismiss: the callers do.
 */
public class AlertDialog extends Dialog {

    /**
     * Root of the inflated layout; it is set only by Builder.create.
     */
    private View mContentView;

    private AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Lookup within the dialog's own layout; the result is cast to whatever type the caller
     * assigns it to.
     */
    public <T extends View> T getView(int viewId) {
        return mContentView.findViewById(viewId);
    }

    public static class Builder {
        private final Context mContext;
        private int mLayoutId;
        /**
         * Cancelable by default, so back or an outside tap closes the dialog unless
         * setCancelable(false) is called.
         */
        private boolean mCancelable = true;
        /**
         * Window animation style; 0 means none was chosen and the window default applies.
         */
        private int mAnimations;
        /**
         * SparseArrays keyed by view id, so a later call for the same id replaces the earlier one.
         */
        private final SparseArray<CharSequence> mTexts = new SparseArray<>();
        private final SparseArray<Integer> mTextColors = new SparseArray<>();
        private final SparseArray<Integer> mVisibilities = new SparseArray<>();
        private final SparseArray<View.OnClickListener> mListeners = new SparseArray<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentView(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            mTexts.put(viewId, text);
            return this;
        }

        public Builder setTextColor(int viewId, int color) {
            mTextColors.put(viewId, color);
            return this;
        }

        public Builder setViewVisibility(int viewId, int visibility) {
            mVisibilities.put(viewId, visibility);
            return this;
        }

        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            mListeners.put(viewId, listener);
            return this;
        }

        public Builder setDefaultAnimation() {
            mAnimations = R.style.dialog_scale_anim;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(mContext, R.style.dialog);
            // Requires setContentView to have been called; no parent is passed, so the layout's
            // root layout params are not applied.
            View view = LayoutInflater.from(mContext).inflate(mLayoutId, null);
            dialog.mContentView = view;
            dialog.setContentView(view);
            dialog.setCancelable(mCancelable);
            // Applied only if setDefaultAnimation was called.
            if (mAnimations != 0) {
                dialog.getWindow().setWindowAnimations(mAnimations);
            }
            // Settings are applied in a fixed order: texts, colours, visibilities, then listeners.
            for (int i = 0; i < mTexts.size(); i++) {
                // The id must refer to a TextView (or subclass), because the result is assigned to
                // one.
                TextView tv = view.findViewById(mTexts.keyAt(i));
                if (tv != null) tv.setText(mTexts.valueAt(i));
            }
            for (int i = 0; i < mTextColors.size(); i++) {
                TextView tv = view.findViewById(mTextColors.keyAt(i));
                if (tv != null) tv.setTextColor(mTextColors.valueAt(i));
            }
            for (int i = 0; i < mVisibilities.size(); i++) {
                View v = view.findViewById(mVisibilities.keyAt(i));
                if (v != null) v.setVisibility(mVisibilities.valueAt(i));
            }
            for (int i = 0; i < mListeners.size(); i++) {
                View v = view.findViewById(mListeners.keyAt(i));
                if (v != null) v.setOnClickListener(mListeners.valueAt(i));
            }
            return dialog;
        }
    }
}
