/*
 * Generated-style Butter Knife binder that looks up MessageListFragment's required views in the
 * source by resource id, casts them into the fragment's fields and routes taps to its click
 * method. bind must run after the layout exists, because findRequiredView fails on any missing id.
 * unbind clears the same six fields so the fragment stops pointing at detached views.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.tencent.sagosim.R;

public class MessageListFragment$$ViewBinder<T extends MessageListFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each id is looked up once, and the same View both fills the field and takes the listener, so
     * a field and its click handler always refer to one view.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.message_mark_read_layout, "field 'message_mark_read_layout' and method 'click'");
        target.message_mark_read_layout = finder.castView(view, R.id.message_mark_read_layout, "field 'message_mark_read_layout'");
        // DebouncingOnClickListener drops a second tap that arrives before the first has finished,
        // so a quick double tap calls click only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.message_del_layout, "field 'message_del_layout' and method 'click'");
        target.message_del_layout = finder.castView(view, R.id.message_del_layout, "field 'message_del_layout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        // The list and the bottom container are bound without a listener; their behaviour is set
        // up in the fragment itself.
        view = finder.findRequiredView(source, R.id.message_recylerview, "field 'listView'");
        target.listView = finder.castView(view, R.id.message_recylerview, "field 'listView'");
        view = finder.findRequiredView(source, R.id.title_img, "field 'title_img' and method 'click'");
        target.title_img = finder.castView(view, R.id.title_img, "field 'title_img'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.message_bottom_container, "field 'bottom_container'");
        target.bottom_container = finder.castView(view, R.id.message_bottom_container, "field 'bottom_container'");
        // The view with id title_opt is stored in the field named title_text.
        view = finder.findRequiredView(source, R.id.title_opt, "field 'title_text' and method 'click'");
        target.title_text = finder.castView(view, R.id.title_opt, "field 'title_text'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    /**
     * Nulls exactly the fields that bind filled; listeners stay on the views, which are dropped
     * along with the layout.
     */
    @Override
    public void unbind(T target) {
        target.message_mark_read_layout = null;
        target.message_del_layout = null;
        target.listView = null;
        target.title_img = null;
        target.bottom_container = null;
        target.title_text = null;
    }
}
