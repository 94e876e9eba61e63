/*
 * Binds BaseActivity's status-bar view fields through ButterKnife. bind looks up each required
 * view by id under the given source, casts it to the field's type and assigns it. unbind sets the
 * same eight fields back to null. The quoted field names go into ButterKnife's error message when
 * a required view is missing, so bind fails rather than leaving a field null.
 */
package com.obrilix.sagosim.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrilix.tencent.sagosim.R;

public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The fields are package-private in BaseActivity, which is why this binder must sit in the
    // same package; statusBluetoothState is bound to the status_bar_time_img id.
    View view;
    view = finder.findRequiredView(source, R.id.simType, "field 'simType_text'");
    target.simType_text = finder.castView(view, R.id.simType, "field 'simType_text'");
    view = finder.findRequiredView(source, R.id.status_bar_time_text, "field 'status_time'");
    target.status_time = finder.castView(view, R.id.status_bar_time_text, "field 'status_time'");
    view = finder.findRequiredView(source, R.id.status_battary_number, "field 'battery_text'");
    target.battery_text = finder.castView(view, R.id.status_battary_number, "field 'battery_text'");
    view = finder.findRequiredView(source, R.id.status_battary_img, "field 'battery_img'");
    target.battery_img = finder.castView(view, R.id.status_battary_img, "field 'battery_img'");
    view = finder.findRequiredView(source, R.id.signal_number, "field 'signal_number'");
    target.signal_number = finder.castView(view, R.id.signal_number, "field 'signal_number'");
    view = finder.findRequiredView(source, R.id.charging, "field 'charging'");
    target.charging = finder.castView(view, R.id.charging, "field 'charging'");
    view = finder.findRequiredView(source, R.id.connect_type, "field 'connect_type'");
    target.connect_type = finder.castView(view, R.id.connect_type, "field 'connect_type'");
    view = finder.findRequiredView(source, R.id.status_bar_time_img, "field 'statusBluetoothState'");
    target.statusBluetoothState = finder.castView(view, R.id.status_bar_time_img, "field 'statusBluetoothState'");
  }

  @Override
  public void unbind(T target) {
    target.simType_text = null;
    target.status_time = null;
    target.battery_text = null;
    target.battery_img = null;
    target.signal_number = null;
    target.charging = null;
    target.connect_type = null;
    target.statusBluetoothState = null;
  }
}
