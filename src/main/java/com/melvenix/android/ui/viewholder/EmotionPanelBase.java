/*
 * Gives emotion panels empty default handlers for show, hide, reset, activity results, view
 * teardown and key presses, so subclasses override only the ones they need.
 */
package com.melvenix.android.ui.viewholder;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * No-op callbacks for subclasses to override as needed.
 */
public abstract  class EmotionPanelBase {
  public void onPanelShown() {}

  public void onPanelHidden() {}

  public void onPanelReset() {}


  public void onActivityResult(int requestCode, int resultCode, Intent data) {}

  public void onDestroyView() { }


  public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }
}
