/*
 * Wires a VideoFragment to its layout. bind finds the recycler view and the pull-to-refresh layout
 * by id and stores them in the target's public fields. unbind sets both fields back to null.
 */
package com.obrilix.sagosim.ui.fragment.file;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.obrilix.tencent.sagosim.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class VideoFragment$$ViewBinder<T extends VideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.file_vedio_recycleview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.file_vedio_recycleview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.ptr_video_refresh, "field 'ptr_refresh'");
    target.ptr_refresh = finder.castView(view, R.id.ptr_video_refresh, "field 'ptr_refresh'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.ptr_refresh = null;
  }
}
