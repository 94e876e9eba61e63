/*
 * Binds MainActivity's container field to the fg_container view after SimpleActivity$$ViewBinder
 * binds the base-class fields. On unbind it lets the base binder clear its fields first, then
 * nulls container.
 */
package com.obrilix.sagosim.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.obrilix.sagosim.base.SimpleActivity$$ViewBinder;
import com.obrilix.tencent.sagosim.R;

public class MainActivity$$ViewBinder<T extends MainActivity> extends SimpleActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.fg_container, "field 'container'");
    target.container = finder.castView(view, R.id.fg_container, "field 'container'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.container = null;
  }
}
