/*
 * Wires HomeFragment's views to it. bind looks up three required views by resource id and casts
 * them into the fragment's fields. It then attaches a debouncing click listener to twelve more
 * views, and each listener forwards the clicked view to toChildDir, where the view's id picks the
 * action. unbind clears only the three fields and leaves the listeners on their views. Every
 * lookup is required, so a layout missing any of these ids fails during bind rather than later on
 * a null field.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.tencent.sagosim.R;

/**
 * Finds and binds the ButterKnife-bound fields and click handlers of HomeFragment during the bind() call
 * on a HomeFragment.
 */
public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted descriptions passed with each id are used only in the error ButterKnife raises when
   * a required view is absent or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup, since each view is needed only until its
    // field or listener is set.
    View view;
    view = finder.findRequiredView(source, R.id.call_unread_num, "field 'unreadCallText'");
    // The cast target is the fragment's TextView field; the binder can write it directly because
    // it sits in the same package.
    target.unreadCallText = finder.castView(view, R.id.call_unread_num, "field 'unreadCallText'");
    view = finder.findRequiredView(source, R.id.message_unread_num, "field 'message_unread_num'");
    target.message_unread_num = finder.castView(view, R.id.message_unread_num, "field 'message_unread_num'");
    view = finder.findRequiredView(source, R.id.home_container, "field 'container'");
    target.container = finder.castView(view, R.id.home_container, "field 'container'");
    view = finder.findRequiredView(source, R.id.app_picture, "method 'toChildDir'");
    // DebouncingOnClickListener ignores a click that arrives before the previous click's re-enable
    // has run on the main thread, and that gate is shared by all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChildDir(p0);
      }
    });
    // Same handler as the picture button; toChildDir tells the buttons apart by view id, not by
    // which listener fired.
    view = finder.findRequiredView(source, R.id.app_call, "method 'toChildDir'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChildDir(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.app_file, "method 'toChildDir'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChildDir(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.app_reload, "method 'toChildDir'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChildDir(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.app_message, "method 'toChildDir'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChildDir(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.app_music, "method 'toChildDir'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChildDir(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.app_video, "method 'toChildDir'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChildDir(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.app_share, "method 'toChildDir'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChildDir(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.app_wechat, "method 'toChildDir'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChildDir(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.app_setting, "method 'toChildDir'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChildDir(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connect, "method 'toChildDir'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChildDir(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.xiaoman, "method 'toChildDir'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChildDir(p0);
      }
    });
  }

  /**
   * Nulls the three view fields so the fragment no longer holds views once unbound; the click
   * listeners are not removed.
   */
  @Override public void unbind(T target) {
    target.unreadCallText = null;
    target.message_unread_num = null;
    target.container = null;
  }
}
