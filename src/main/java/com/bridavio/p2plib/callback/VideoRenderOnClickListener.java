/*
 * Receives the touched view and its motion event when a video render view is touched.
 */
package com.bridavio.p2plib.callback;

import android.view.MotionEvent;
import android.view.View;

public interface VideoRenderOnClickListener {
  void onTouch(View view, MotionEvent motionEvent);
}
