/*
 * Wires MessageDetailActivity's views and clicks once the base binder has run. bind looks up the
 * list, the title text and the input field by id, casts each to its field type and stores it on
 * the target. It then attaches debounced click listeners to two views, and both call target.send
 * with the tapped view, so send must tell them apart by id. unbind clears the three view fields
 * after the base unbind.
 */
package com.obrilix.sagosim.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.sagosim.base.BaseActivity$$ViewBinder;
import com.obrilix.tencent.sagosim.R;

public class MessageDetailActivity$$ViewBinder<T extends MessageDetailActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.message_detail_listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.message_detail_listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.title_message_number, "field 'title_number'");
    target.title_number = finder.castView(view, R.id.title_message_number, "field 'title_number'");
    view = finder.findRequiredView(source, R.id.send_data, "field 'sendData'");
    target.sendData = finder.castView(view, R.id.send_data, "field 'sendData'");
    // findRequiredView fails when the id is absent, so the layout must contain both clickable
    // views.
    view = finder.findRequiredView(source, R.id.send, "method 'send'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.send(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_ope, "method 'send'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.send(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.listview = null;
    target.title_number = null;
    target.sendData = null;
  }
}
