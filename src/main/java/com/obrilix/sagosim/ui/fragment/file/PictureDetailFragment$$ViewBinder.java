/*
 * Binds PictureDetailFragment's pager and index label from the inflated view, and clears both in
 * unbind.
 */
package com.obrilix.sagosim.ui.fragment.file;

import android.view.View;

import butterknife.ButterKnife;

import com.obrilix.tencent.sagosim.R;

public class PictureDetailFragment$$ViewBinder<T extends com.obrilix.sagosim.ui.fragment.file.PictureDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout lacks the id, naming the field, so a layout mismatch
    // fails at bind time instead of as a later null.
    view = finder.findRequiredView(source, R.id.picture_detail_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.picture_detail_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.picture_detail_index, "field 'indexText'");
    target.indexText = finder.castView(view, R.id.picture_detail_index, "field 'indexText'");
  }

  @Override
  public void unbind(T target) {
    target.viewPager = null;
    target.indexText = null;
  }
}
