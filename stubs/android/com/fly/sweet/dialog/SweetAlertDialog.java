/*
 * Stand-in for the SweetAlertDialog fork (com.fly.sweet.dialog), which no registry here serves:
 * the progress type alone (type 5), a dialog with a spinner whose colour the helper sets.
 */
package com.fly.sweet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

public class SweetAlertDialog extends Dialog {

    private final ProgressBar progressBar;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        progressBar = new ProgressBar(context);
        setContentView(progressBar);
    }

    public ProgressHelper getProgressHelper() {
        return new ProgressHelper();
    }

    public class ProgressHelper {
        public void setBarColor(int barColor) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(barColor));
        }
    }
}
