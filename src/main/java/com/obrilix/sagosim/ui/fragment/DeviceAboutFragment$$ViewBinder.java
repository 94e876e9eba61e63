/*
 * Connects DeviceAboutFragment's five version and update views to its fields and wires the
 * start_update button to update(). bind finds each required view by id in source, casts it into
 * its field, and wraps the button click in a DebouncingOnClickListener; unbind nulls the five
 * fields.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.tencent.sagosim.R;

public class DeviceAboutFragment$$ViewBinder<T extends DeviceAboutFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_version, "field 'app_version'");
    target.app_version = finder.castView(view, R.id.app_version, "field 'app_version'");
    view = finder.findRequiredView(source, R.id.ibox_current_version, "field 'ibox_current_version'");
    target.ibox_current_version = finder.castView(view, R.id.ibox_current_version, "field 'ibox_current_version'");
    view = finder.findRequiredView(source, R.id.ibox_update_version, "field 'ibox_update_version'");
    target.ibox_update_version = finder.castView(view, R.id.ibox_update_version, "field 'ibox_update_version'");
    view = finder.findRequiredView(source, R.id.about_change_text, "field 'about_change_text'");
    target.about_change_text = finder.castView(view, R.id.about_change_text, "field 'about_change_text'");
    view = finder.findRequiredView(source, R.id.update_layout, "field 'updateLayout'");
    target.updateLayout = finder.castView(view, R.id.update_layout, "field 'updateLayout'");
    // start_update has no field of its own; it is looked up only to attach the click listener.
    view = finder.findRequiredView(source, R.id.start_update, "method 'update'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // update() is called without the clicked view, so it does not depend on which view was
        // pressed.
        target.update();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the listener on start_update is left attached.
    target.app_version = null;
    target.ibox_current_version = null;
    target.ibox_update_version = null;
    target.about_change_text = null;
    target.updateLayout = null;
  }
}
