/*
 * Binds the number label and contact icon of the message-details fragment. It routes both the call
 * button and the finish button to the same target.call(view) handler, which tells them apart by
 * view id.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.tencent.sagosim.R;

public class MessageAboutFragment$$ViewBinder<T extends MessageAboutFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.number, "field 'textView'");
    target.textView = finder.castView(view, R.id.number, "field 'textView'");
    view = finder.findRequiredView(source, R.id.message_icon, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.message_icon, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.call, "method 'call'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.call(view);
      }
    });
    // The finish button also goes to call(view), where the switch on R.id.finish pops the
    // fragment. That is why the description names method 'call' here.
    view = finder.findRequiredView(source, R.id.finish, "method 'call'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.call(view);
      }
    });
  }

  /**
   * Only the two view fields are nulled. The click listeners on the call and finish views remain
   * attached.
   */
  @Override public void unbind(T target) {
    target.textView = null;
    target.imageView = null;
  }
}
