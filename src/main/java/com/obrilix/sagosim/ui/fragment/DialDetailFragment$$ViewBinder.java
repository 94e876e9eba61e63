/*
 * Connects the dial-detail fragment's fields and click handlers to its layout. bind looks up eight
 * views by id, casts each one into a field of target, and gives the call icon and the send-message
 * row debounced listeners that forward to target.click. unbind reverses the field assignments and
 * must run after bind on the same target.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.tencent.sagosim.R;

public class DialDetailFragment$$ViewBinder<T extends DialDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks the id. The quoted text names the missing field
    // or method in that error.
    view = finder.findRequiredView(source, R.id.dial_detail_list, "field 'records'");
    target.records = finder.castView(view, R.id.dial_detail_list, "field 'records'");
    view = finder.findRequiredView(source, R.id.dial_detail_number, "field 'number'");
    target.number = finder.castView(view, R.id.dial_detail_number, "field 'number'");
    view = finder.findRequiredView(source, R.id.dial_detail_name, "field 'phone_name'");
    target.phone_name = finder.castView(view, R.id.dial_detail_name, "field 'phone_name'");
    // This view and send_message each get a DebouncingOnClickListener, so quick repeated taps are
    // dropped. Both forward to the same click method, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.dial_detail_phone, "field 'phone_call' and method 'click'");
    target.phone_call = finder.castView(view, R.id.dial_detail_phone, "field 'phone_call'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dial_detail_send_message, "field 'send_message' and method 'click'");
    target.send_message = finder.castView(view, R.id.dial_detail_send_message, "field 'send_message'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cicle_text, "field 'cicle_text'");
    target.cicle_text = finder.castView(view, R.id.cicle_text, "field 'cicle_text'");
    view = finder.findRequiredView(source, R.id.cicle_image, "field 'cicle_image'");
    target.cicle_image = finder.castView(view, R.id.cicle_image, "field 'cicle_image'");
    view = finder.findRequiredView(source, R.id.sv, "field 'sv'");
    target.sv = finder.castView(view, R.id.sv, "field 'sv'");
  }

  @Override
  public void unbind(T target) {
    // Every field reference set in bind is dropped here. The click listeners stay attached to
    // their views.
    target.records = null;
    target.number = null;
    target.phone_name = null;
    target.phone_call = null;
    target.send_message = null;
    target.cicle_text = null;
    target.cicle_image = null;
    target.sv = null;
  }
}
