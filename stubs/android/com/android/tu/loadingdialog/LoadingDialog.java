/*
 * Stand-in for the LoadingDialog library (com.android.tu.loadingdialog), which no registry here
 * serves: a dialog with a spinner and a message.
 */
package com.android.tu.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message, boolean cancelable, boolean cancelOutside) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        ProgressBar progress = new ProgressBar(context);
        progress.setId(android.R.id.progress);
        layout.addView(progress);
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        setContentView(layout);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOutside);
    }
}
