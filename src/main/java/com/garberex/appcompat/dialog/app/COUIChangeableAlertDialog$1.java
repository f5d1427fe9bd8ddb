/*
 * A click listener whose onClick does nothing, so clicks on its view have no effect.
 */
package com.garberex.appcompat.dialog.app;

import android.view.View;

class COUIChangeableAlertDialog$1 implements View.OnClickListener {
  @Override
  public void onClick(View v) {}
}
