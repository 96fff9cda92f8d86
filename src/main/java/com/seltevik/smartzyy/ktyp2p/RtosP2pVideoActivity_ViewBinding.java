/*
 * Looks up the call screen's views in a view tree, assigns 20 of them to fields of
 * RtosP2pVideoActivity, and routes clicks on nine to that activity's clickView method. All lookups
 * and listener setup happen in the constructor, so the layout has to be in place before binding.
 * The binding keeps a private reference to each clickable view alongside the activity's fields.
 * unbind uses those references to detach the listeners after the activity's fields have been
 * nulled. A binding supports a single bind followed by a single unbind.
 */
package com.seltevik.smartzyy.ktyp2p;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.ktyp2p.view.P2pVideoCustomView;

public class RtosP2pVideoActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It becomes null in unbind, which makes any repeated unbind fail fast.
   */
  private RtosP2pVideoActivity target;

  /**
   * Kept separately from the activity's llHook field so the listener can still be removed once
   * that field is cleared.
   */
  private View llHookView;

  private View switchCameraBtnView;

  private View llSilienceView;

  private View llVideoView;

  private View llRemoteSilienceView;

  private View llRemoteVideoView;

  private View llCallHookView;

  private View recordMediaView;

  private View capturePictureView;

  /**
   * Uses the activity window's decor view as the lookup root, so it must be called after the
   * content view is set.
   */
  @UiThread
  public RtosP2pVideoActivity_ViewBinding(RtosP2pVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Works on any view tree with these ids. A missing id, or a view of the wrong class, makes the
   * Butter Knife lookup throw IllegalStateException with the field name in the message, so a
   * mismatch between layout and activity shows up at bind time.
   */
  @UiThread
  public RtosP2pVideoActivity_ViewBinding(final RtosP2pVideoActivity target, View source) {
    this.target = target;

    // Holds the current clickable view across three steps: the cast into the activity field, the
    // save for unbind, and the listener setup.
    View view;
    target.callViewHead = Utils.findRequiredViewAsType(source, R.id.call_view_head, "field 'callViewHead'", RoundTextView.class);
    target.callViewName = Utils.findRequiredViewAsType(source, R.id.call_view_name, "field 'callViewName'", TextView.class);
    target.callViewStatus = Utils.findRequiredViewAsType(source, R.id.call_view_status, "field 'callViewStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_hook, "field 'llHook' and method 'clickView'");
    target.llHook = Utils.castView(view, R.id.ll_hook, "field 'llHook'", LinearLayout.class);
    llHookView = view;
    // The debounce guard is shared across all Butter Knife debouncing listeners, so a rapid second
    // tap on any of the nine views is ignored until the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // One handler for nine sources. clickView receives the tapped view and must branch on its
        // id.
        target.clickView(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_camera_btn, "field 'switchCameraBtn' and method 'clickView'");
    target.switchCameraBtn = Utils.castView(view, R.id.switch_camera_btn, "field 'switchCameraBtn'", ImageView.class);
    switchCameraBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickView(clickedView);
      }
    });
    target.llSilienceImage = Utils.findRequiredViewAsType(source, R.id.ll_silience_image, "field 'llSilienceImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_silience, "field 'llSilience' and method 'clickView'");
    target.llSilience = Utils.castView(view, R.id.ll_silience, "field 'llSilience'", LinearLayout.class);
    llSilienceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickView(clickedView);
      }
    });
    target.llVideoImage = Utils.findRequiredViewAsType(source, R.id.ll_video_image, "field 'llVideoImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_video, "field 'llVideo' and method 'clickView'");
    target.llVideo = Utils.castView(view, R.id.ll_video, "field 'llVideo'", LinearLayout.class);
    llVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickView(clickedView);
      }
    });
    target.llRemoteSilienceImage = Utils.findRequiredViewAsType(source, R.id.ll_remote_silience_image, "field 'llRemoteSilienceImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_remote_silience, "field 'llRemoteSilience' and method 'clickView'");
    target.llRemoteSilience = Utils.castView(view, R.id.ll_remote_silience, "field 'llRemoteSilience'", LinearLayout.class);
    llRemoteSilienceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickView(clickedView);
      }
    });
    target.llRemoteVideoImage = Utils.findRequiredViewAsType(source, R.id.ll_remote_video_image, "field 'llRemoteVideoImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_remote_video, "field 'llRemoteVideo' and method 'clickView'");
    target.llRemoteVideo = Utils.castView(view, R.id.ll_remote_video, "field 'llRemoteVideo'", LinearLayout.class);
    llRemoteVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickView(clickedView);
      }
    });
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_call_hook, "field 'llCallHook' and method 'clickView'");
    target.llCallHook = Utils.castView(view, R.id.ll_call_hook, "field 'llCallHook'", LinearLayout.class);
    llCallHookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickView(clickedView);
      }
    });
    // Both video views must be P2pVideoCustomView in the layout, or binding throws here.
    target.mineRenderer = Utils.findRequiredViewAsType(source, R.id.mine_video_view, "field 'mineRenderer'", P2pVideoCustomView.class);
    target.fullRenderer = Utils.findRequiredViewAsType(source, R.id.full_video_view, "field 'fullRenderer'", P2pVideoCustomView.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.status_text_view, "field 'statusTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.record_media, "field 'recordMedia' and method 'clickView'");
    target.recordMedia = Utils.castView(view, R.id.record_media, "field 'recordMedia'", Button.class);
    recordMediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickView(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.capture_picture, "field 'capturePicture' and method 'clickView'");
    target.capturePicture = Utils.castView(view, R.id.capture_picture, "field 'capturePicture'", Button.class);
    capturePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickView(clickedView);
      }
    });
  }

  /**
   * Subclasses that override unbind must chain to this one so the views and listeners are
   * released.
   */
  @CallSuper
  @Override
  public void unbind() {
    RtosP2pVideoActivity target = this.target;
    // Fails before touching the saved view fields, which a first unbind has already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the guard above rejects any later call.
    this.target = null;

    // Nulls the activity's view fields so the activity no longer points into the released layout;
    // code that reads them afterwards gets null.
    target.callViewHead = null;
    target.callViewName = null;
    target.callViewStatus = null;
    target.llHook = null;
    target.switchCameraBtn = null;
    target.llSilienceImage = null;
    target.llSilience = null;
    target.llVideoImage = null;
    target.llVideo = null;
    target.llRemoteSilienceImage = null;
    target.llRemoteSilience = null;
    target.llRemoteVideoImage = null;
    target.llRemoteVideo = null;
    target.videoLayout = null;
    target.llCallHook = null;
    target.mineRenderer = null;
    target.fullRenderer = null;
    target.statusTextView = null;
    target.recordMedia = null;
    target.capturePicture = null;

    // Removing each listener drops its captured reference to the activity, which it held to call
    // clickView.
    llHookView.setOnClickListener(null);
    llHookView = null;
    switchCameraBtnView.setOnClickListener(null);
    switchCameraBtnView = null;
    llSilienceView.setOnClickListener(null);
    llSilienceView = null;
    llVideoView.setOnClickListener(null);
    llVideoView = null;
    llRemoteSilienceView.setOnClickListener(null);
    llRemoteSilienceView = null;
    llRemoteVideoView.setOnClickListener(null);
    llRemoteVideoView = null;
    llCallHookView.setOnClickListener(null);
    llCallHookView = null;
    recordMediaView.setOnClickListener(null);
    recordMediaView = null;
    capturePictureView.setOnClickListener(null);
    capturePictureView = null;
  }
}
