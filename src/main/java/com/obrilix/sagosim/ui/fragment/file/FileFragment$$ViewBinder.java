/*
 * Attaches the file list's RecyclerView and pull-to-refresh container from the inflated layout to
 * FileFragment's public fields, with the finder failing if either id is absent. unbind sets both
 * fields back to null so the fragment releases the views.
 */
package com.obrilix.sagosim.ui.fragment.file;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.obrilix.tencent.sagosim.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FileFragment$$ViewBinder<T extends FileFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.file_vedio_recycleview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.file_vedio_recycleview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.ptr_video_refresh, "field 'ptr_refresh'");
    target.ptr_refresh = finder.castView(view, R.id.ptr_video_refresh, "field 'ptr_refresh'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.ptr_refresh = null;
  }
}
