/*
 * Binds SendLogFragment's text field and send view from the inflated layout, and routes clicks on
 * the send view to target.click; unbind clears both fields so the fragment keeps no views after
 * they go away.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.tencent.sagosim.R;

public class SendLogFragment$$ViewBinder<T extends com.obrilix.sagosim.ui.fragment.SendLogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.send_log_content, "field 'content'");
    target.content = finder.castView(view, R.id.send_log_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.send_log_send, "field 'send' and method 'click'");
    target.send = finder.castView(view, R.id.send_log_send, "field 'send'");
    // DebouncingOnClickListener lets only one click through per main-thread pass, so a quick
    // double tap calls click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.content = null;
    target.send = null;
  }
}
