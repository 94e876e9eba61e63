/*
 * Binds BluetoothSettingFragment to its layout with ButterKnife. bind finds the name and password
 * EditText views and assigns them to the fragment's fields. It also wires the disconnect and done
 * buttons to the fragment's onclick and done methods. unbind clears the two field references
 * again.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.tencent.sagosim.R;

public class BluetoothSettingFragment$$ViewBinder<T extends com.obrilix.sagosim.ui.fragment.BluetoothSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source and puts the quoted text in its
    // message, so every id used here must exist in the layout.
    view = (View) finder.findRequiredView(source, R.id.connect_password, "field 'passEditText'");
    target.passEditText = (EditText) finder.castView(view, R.id.connect_password, "field 'passEditText'");
    view = (View) finder.findRequiredView(source, R.id.connect_name, "field 'nameEditText'");
    target.nameEditText = (EditText) finder.castView(view, R.id.connect_name, "field 'nameEditText'");
    view = (View) finder.findRequiredView(source, R.id.disconnect, "method 'onclick'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls onclick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onclick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.done, "method 'done'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.done();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay attached to their views.
    target.passEditText = null;
    target.nameEditText = null;
  }
}
