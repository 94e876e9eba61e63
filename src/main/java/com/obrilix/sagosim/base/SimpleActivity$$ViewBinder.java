/*
 * Binds the nine status bar views of a SimpleActivity into its protected fields and clears them
 * again. bind finds each id in the given source, fails if any is absent, casts the view to the
 * field's type and assigns it, and unbind sets the same nine fields back to null. Field names and
 * ids must match the @Bind declarations in SimpleActivity, which is why those fields there are not
 * private.
 */
package com.obrilix.sagosim.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrilix.tencent.sagosim.R;

public class SimpleActivity$$ViewBinder<T extends SimpleActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView throws when an id is missing from the source, so every screen built on
     * SimpleActivity must contain the status bar views; the string argument only names the field
     * in that error. castView casts to the field type, so a view of another class fails here.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Reused for each lookup, because every view is assigned to its field right after it is
        // found.
        View view;
        view = finder.findRequiredView(source, R.id.simType, "field 'simType_text'");
        target.simType_text = finder.castView(view, R.id.simType, "field 'simType_text'");
        view = finder.findRequiredView(source, R.id.thirdGSignal, "field 'thirdGSignal'");
        target.thirdGSignal = finder.castView(view, R.id.thirdGSignal, "field 'thirdGSignal'");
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
        // The status_bar_time_img id feeds statusBluetoothState, not a time view.
        view = finder.findRequiredView(source, R.id.status_bar_time_img, "field 'statusBluetoothState'");
        target.statusBluetoothState = finder.castView(view, R.id.status_bar_time_img, "field 'statusBluetoothState'");
    }

    /**
     * Nulls the same nine fields so the activity no longer holds its views; after this, the
     * SimpleActivity status bar methods must not be called.
     */
    @Override
    public void unbind(T target) {
        target.simType_text = null;
        target.thirdGSignal = null;
        target.status_time = null;
        target.battery_text = null;
        target.battery_img = null;
        target.signal_number = null;
        target.charging = null;
        target.connect_type = null;
        target.statusBluetoothState = null;
    }
}
