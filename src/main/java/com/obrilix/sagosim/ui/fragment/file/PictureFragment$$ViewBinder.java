/*
 * Looks up each of the picture fragment's bound views by id in the inflated view, casts it to its
 * field's type and stores it; unbind sets those fields back to null.
 */
package com.obrilix.sagosim.ui.fragment.file;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.obrilix.sagosim.widget.EmptyLayout;
import com.obrilix.sagosim.widget.ScrollGridView;
import com.obrilix.tencent.sagosim.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PictureFragment$$ViewBinder<T extends PictureFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // In ButterKnife, findRequiredView throws when no view has the id and uses the quoted
        // field name in its message; castView does the same when the view has a different type.
        view = finder.findRequiredView(source, R.id.file_picture_gridview, "field 'gridview'");
        target.gridview = finder.<ScrollGridView>castView(view, R.id.file_picture_gridview, "field 'gridview'");
        view = finder.findRequiredView(source, R.id.ptr_picture_refresh, "field 'ptr_refresh'");
        target.ptr_refresh = finder.<PtrClassicFrameLayout>castView(view, R.id.ptr_picture_refresh, "field 'ptr_refresh'");
        view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
        target.emptyLayout = finder.<EmptyLayout>castView(view, R.id.empty_layout, "field 'emptyLayout'");
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = finder.<LinearLayout>castView(view, R.id.container, "field 'container'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields releases the views; the null check on ptr_refresh in
        // PictureFragment.showError depends on this.
        target.gridview = null;
        target.ptr_refresh = null;
        target.emptyLayout = null;
        target.container = null;

    }
}
