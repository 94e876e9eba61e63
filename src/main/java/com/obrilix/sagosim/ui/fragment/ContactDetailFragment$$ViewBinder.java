/*
 * Connects ContactDetailFragment's five view fields and its click handler to the inflated layout.
 * bind looks up each view by id in source, casts it into the matching field, and on title_edit,
 * delete_address and send_message installs a DebouncingOnClickListener that forwards to
 * target.click; unbind clears the fields again.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.tencent.sagosim.R;

public class ContactDetailFragment$$ViewBinder<T extends ContactDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only names the field or method in ButterKnife's error when a required
    // view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.phone_name, "field 'phone_name'");
    target.phone_name = finder.castView(view, R.id.phone_name, "field 'phone_name'");
    view = finder.findRequiredView(source, R.id.contacts_detail_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.contacts_detail_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.sv, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.sv, "field 'scrollView'");
    // title_edit is both stored in a field and made clickable, so the same view gets cast and then
    // a listener.
    view = finder.findRequiredView(source, R.id.title_edit, "field 'title_text' and method 'click'");
    target.title_text = finder.castView(view, R.id.title_edit, "field 'title_text'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cicle_text, "field 'circle'");
    target.circle = finder.castView(view, R.id.cicle_text, "field 'circle'");
    // delete_address and send_message are only clickable, so they get a listener but no field.
    view = finder.findRequiredView(source, R.id.delete_address, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.send_message, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the five fields are nulled; the click listeners stay on the views, which still refer to
    // target.
    target.phone_name = null;
    target.listView = null;
    target.scrollView = null;
    target.title_text = null;
    target.circle = null;
  }
}
