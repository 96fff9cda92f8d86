/*
 * Binds the setting screen's six views to its fields by id and sets them back to null on unbind,
 * following the same pattern as the login binding.
 */
package com.seltevik.smartzyy.ktyp2p;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevik.smartzyy.R;

public class RtosP2pSettingActivity_ViewBinding implements Unbinder {
  private RtosP2pSettingActivity target;

  @UiThread
  public RtosP2pSettingActivity_ViewBinding(RtosP2pSettingActivity target) {
    // Roots the lookups at the window's decor view, so the layout must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RtosP2pSettingActivity_ViewBinding(RtosP2pSettingActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is absent or the view is of
    // another type.
    target.resoultionSpinner = Utils.findRequiredViewAsType(source, R.id.resoultion_spinner, "field 'resoultionSpinner'", Spinner.class);
    target.fpsSpinner = Utils.findRequiredViewAsType(source, R.id.fps_spinner, "field 'fpsSpinner'", Spinner.class);
    target.selectParamTextView = Utils.findRequiredViewAsType(source, R.id.select_param_text_view, "field 'selectParamTextView'", TextView.class);
    target.p2pJoinBtn = Utils.findRequiredViewAsType(source, R.id.p2p_join_btn, "field 'p2pJoinBtn'", Button.class);
    target.deviceAddress = Utils.findRequiredViewAsType(source, R.id.device_address, "field 'deviceAddress'", EditText.class);
    // The choose_dev checkbox is bound to the chooseHost field, which switches the engine's debug
    // mode.
    target.chooseHost = Utils.findRequiredViewAsType(source, R.id.choose_dev, "field 'chooseHost'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RtosP2pSettingActivity target = this.target;
    // Clearing target before the fields makes a repeated unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resoultionSpinner = null;
    target.fpsSpinner = null;
    target.selectParamTextView = null;
    target.p2pJoinBtn = null;
    target.deviceAddress = null;
    target.chooseHost = null;
  }
}
