/*
 * Binds the hotspot fragment's name and password text fields to views in its layout and sends taps
 * on the finish button to target.finish(). unbind() clears the two field references.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.tencent.sagosim.R;

public class HotWifiManagerFragment$$ViewBinder<T extends HotWifiManagerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hot_name, "field 'hot_name'");
    target.hot_name = finder.castView(view, R.id.hot_name, "field 'hot_name'");
    view = finder.findRequiredView(source, R.id.hot_passwrod, "field 'hot_passwrod'");
    target.hot_passwrod = finder.castView(view, R.id.hot_passwrod, "field 'hot_passwrod'");
    // The debouncing listener filters repeated taps before calling finish(), so one burst of taps
    // does not send several hotspot changes.
    view = finder.findRequiredView(source, R.id.finish, "method 'finish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.finish();
      }
    });
  }

  /**
   * Only the field references are cleared here. The click listener stays attached to the finish
   * view.
   */
  @Override public void unbind(T target) {
    target.hot_name = null;
    target.hot_passwrod = null;
  }
}
