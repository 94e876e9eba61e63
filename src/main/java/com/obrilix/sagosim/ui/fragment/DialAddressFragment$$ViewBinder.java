/*
 * ButterKnife binder for DialAddressFragment: it has no base binder, so it implements ViewBinder
 * directly, sets listView from dial_address_list in bind and clears it in unbind.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obrilix.tencent.sagosim.R;

public class DialAddressFragment$$ViewBinder<T extends com.obrilix.sagosim.ui.fragment.DialAddressFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dial_address_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.dial_address_list, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
  }
}
