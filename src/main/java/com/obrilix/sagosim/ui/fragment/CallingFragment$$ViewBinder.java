/*
 * Binds CallingFragment's radioGroup field to the R.id.radiogroup view with ButterKnife, throwing
 * if that view is missing from the layout. unbind sets the field back to null.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.obrilix.tencent.sagosim.R;

public class CallingFragment$$ViewBinder<T extends com.obrilix.sagosim.ui.fragment.CallingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.radiogroup, "field 'radioGroup'");
    target.radioGroup = (RadioGroup) finder.castView(view, R.id.radiogroup, "field 'radioGroup'");
  }

  @Override
  public void unbind(T target) {
    target.radioGroup = null;
  }
}
