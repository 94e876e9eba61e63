/*
 * Binds IncomeCallActivityLock's views: after the parent binder runs, it stores the required phone
 * number TextView in the target and sends taps on both the answer and reject views to the target's
 * single click method; unbind clears that field again.
 */
package com.obrilix.sagosim.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.sagosim.base.SimpleActivity$$ViewBinder;
import com.obrilix.tencent.sagosim.R;

public class IncomeCallActivityLock$$ViewBinder<T extends IncomeCallActivityLock> extends SimpleActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails at bind time if the layout lacks one of these ids, so this activity's
    // layout must hold all three.
    view = finder.findRequiredView(source, R.id.income_phone_number, "field 'phoneNumber'");
    target.phoneNumber = finder.castView(view, R.id.income_phone_number, "field 'phoneNumber'");
    view = finder.findRequiredView(source, R.id.agree, "method 'click'");
    // Both buttons forward the tapped view itself, so click tells answer from reject by the view's
    // id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.reject, "method 'click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.phoneNumber = null;
  }
}
