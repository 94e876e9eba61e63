/*
 * Wires ScanDeviceFragment's four view fields to views found in its inflated layout and routes
 * taps on the Bluetooth-name row to setBle(). unbind clears the same fields, so the fragment keeps
 * no view references after teardown.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.sagosim.widget.ListViewForScrollView;
import com.obrilix.tencent.sagosim.R;

public class ScanDeviceFragment$$ViewBinder<T extends ScanDeviceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the layout;
    // castView then assigns the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.device_scan_lv, "field 'listview'");
    target.listview = finder.castView(view, R.id.device_scan_lv, "field 'listview'");
    view = finder.findRequiredView(source, R.id.showbluetooth, "field 'showBlueTooth'");
    target.showBlueTooth = finder.castView(view, R.id.showbluetooth, "field 'showBlueTooth'");
    view = finder.findRequiredView(source, R.id.circle, "field 'circle'");
    target.circle = finder.castView(view, R.id.circle, "field 'circle'");
    view = finder.findRequiredView(source, R.id.showbluetooth_layout, "field 'showbluetooth_layout' and method 'setBle'");
    target.showbluetooth_layout = finder.castView(view, R.id.showbluetooth_layout, "field 'showbluetooth_layout'");
    // The row view is both a bound field and the click target. The debouncing listener drops
    // repeated taps that arrive in quick succession before setBle() runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBle();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.listview = null;
    target.showBlueTooth = null;
    target.circle = null;
    target.showbluetooth_layout = null;
  }
}
