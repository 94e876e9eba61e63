/*
 * ButterKnife binder for CallMainActivity: after the SimpleActivity binder runs, it assigns
 * fl_container, the container that CallingFragment is loaded into; unbind runs the base unbind
 * before clearing it.
 */
package com.obrilix.sagosim.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrilix.sagosim.base.SimpleActivity$$ViewBinder;
import com.obrilix.tencent.sagosim.R;

/**
 * Binds fl_container to frameLayout. unbind clears the reference again.
 */
public class CallMainActivity$$ViewBinder<T extends CallMainActivity> extends SimpleActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.fl_container, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.fl_container, "field 'frameLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.frameLayout = null;
  }
}
