/*
 * Connects the fragment's annotated fields to views in the inflated layout and sends taps on the
 * title control to the fragment's click method. bind fills all three fields and unbind clears
 * them.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.tencent.sagosim.R;

public class DialRecordFragment$$ViewBinder<T extends com.obrilix.sagosim.ui.fragment.DialRecordFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing, so each field
    // always gets a real view.
    view = finder.findRequiredView(source, R.id.dial_records_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.dial_records_list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.ptr_dial_records_refresh, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.ptr_dial_records_refresh, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.title_ope, "field 'ope' and method 'click'");
    target.ope = finder.castView(view, R.id.title_ope, "field 'ope'");
    // The debouncing listener drops taps that arrive in quick succession before forwarding the
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.refreshLayout = null;
    target.ope = null;
  }
}
