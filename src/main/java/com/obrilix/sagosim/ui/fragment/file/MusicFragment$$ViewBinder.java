/*
 * Looks up the music list's RecyclerView and pull-to-refresh layout by id in the inflated view,
 * casts each one and stores it in the fragment's public fields; unbind clears the same two fields.
 */
package com.obrilix.sagosim.ui.fragment.file;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.obrilix.tencent.sagosim.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MusicFragment$$ViewBinder<T extends MusicFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.file_music_recycleview, "field 'recyclerView'");
        target.recyclerView = finder.<RecyclerView>castView(view, R.id.file_music_recycleview, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.ptr_video_refresh, "field 'ptr_refresh'");
        target.ptr_refresh = finder.<PtrClassicFrameLayout>castView(view, R.id.ptr_video_refresh, "field 'ptr_refresh'");
    }

    @Override
    public void unbind(T target) {
        // After this, fragment code that reads ptr_refresh sees null, which complete() checks for.
        target.recyclerView = null;
        target.ptr_refresh = null;

    }
}
