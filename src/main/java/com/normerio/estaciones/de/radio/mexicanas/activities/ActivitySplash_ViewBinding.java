/*
 * Binds ActivitySplash's mProgressBar to the progressBar1 view inside the given root and clears it
 * on unbind. The activity reference is nulled first, so a second unbind throws
 * IllegalStateException instead of clearing the field twice.
 */
package com.normerio.estaciones.de.radio.mexicanas.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normerio.estaciones.de.radio.mexicanas.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ActivitySplash_ViewBinding implements Unbinder{

  public ActivitySplash activity;

  public ActivitySplash_ViewBinding(ActivitySplash activity, View view) {
    this.activity = activity;
    activity.mProgressBar = Utils.findRequiredViewAsType(view, R.id.progressBar1, "field 'mProgressBar'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    ActivitySplash target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    target.mProgressBar = null;
  }

}
