/*
 * Binds the three views of a StorageFragment's inflated layout onto its public fields and releases
 * them again. bind finds each required view by id and casts it to the field's type, and unbind
 * nulls the same three fields so the fragment stops holding the views.
 */
package com.obrilix.sagosim.ui.fragment;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrilix.tencent.sagosim.R;

public class StorageFragment$$ViewBinder<T extends StorageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.use_storage, "field 'use_storage'");
    target.use_storage = finder.castView(view, R.id.use_storage, "field 'use_storage'");
    view = finder.findRequiredView(source, R.id.avaliable_storage, "field 'avaliable_storage'");
    target.avaliable_storage = finder.castView(view, R.id.avaliable_storage, "field 'avaliable_storage'");
    // The auto_back id fills the field named switchCompat, so the description given to the finder
    // names the field rather than the id.
    view = finder.findRequiredView(source, R.id.auto_back, "field 'switchCompat'");
    target.switchCompat = finder.castView(view, R.id.auto_back, "field 'switchCompat'");
  }

  @Override public void unbind(T target) {
    target.use_storage = null;
    target.avaliable_storage = null;
    target.switchCompat = null;
  }
}
