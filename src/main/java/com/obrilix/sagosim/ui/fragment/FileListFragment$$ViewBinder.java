/*
 * Connects FileListFragment's view fields and click handling to its inflated layout. bind looks up
 * each view by resource id in the source, casts it to the field's type and stores it on the
 * target. Seven of those views also get a listener that forwards every click to target.click,
 * where the view id selects the action. unbind clears the same fields so the fragment keeps no
 * references to views that have been torn down. bind must run after the layout is inflated and
 * before any bound field is read.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.tencent.sagosim.R;

/**
 * The type parameter accepts FileListFragment or a subclass, so one binder serves both. The binder
 * writes the fragment's fields directly, which is why those fields cannot be private.
 */
public class FileListFragment$$ViewBinder<T extends FileListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a missing id makes bind fail instead of leaving a field
   * null. The quoted text (for example "field 'deleteContainer'") only names the field or method
   * in that failure message. castView then casts the found view to the declared field type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.delete_containler, "field 'deleteContainer'");
    target.deleteContainer = finder.castView(view, R.id.delete_containler, "field 'deleteContainer'");
    view = finder.findRequiredView(source, R.id.delete_layout, "field 'deleteLayout' and method 'click'");
    target.deleteLayout = finder.castView(view, R.id.delete_layout, "field 'deleteLayout'");
    // DebouncingOnClickListener ignores a second click that arrives in quick succession, so a
    // double tap on delete posts one DeleteEvent rather than two. Each of the seven listeners
    // calls the same target.click(View); click separates the cases by view.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_layout, "field 'shareLayout' and method 'click'");
    target.shareLayout = finder.castView(view, R.id.share_layout, "field 'shareLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_text, "field 'share_text'");
    target.share_text = finder.castView(view, R.id.share_text, "field 'share_text'");
    view = finder.findRequiredView(source, R.id.delete_text, "field 'delete_text'");
    target.delete_text = finder.castView(view, R.id.delete_text, "field 'delete_text'");
    view = finder.findRequiredView(source, R.id.download_now_num, "field 'download_now_num'");
    target.download_now_num = finder.castView(view, R.id.download_now_num, "field 'download_now_num'");
    view = finder.findRequiredView(source, R.id.download_total, "field 'download_total'");
    target.download_total = finder.castView(view, R.id.download_total, "field 'download_total'");
    view = finder.findRequiredView(source, R.id.download_delete_text, "field 'download_delete_text'");
    target.download_delete_text = finder.castView(view, R.id.download_delete_text, "field 'download_delete_text'");
    view = finder.findRequiredView(source, R.id.download_layout, "field 'download_layout' and method 'click'");
    target.download_layout = finder.castView(view, R.id.download_layout, "field 'download_layout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.download_show_layout, "field 'downloadStatusLayout'");
    target.downloadStatusLayout = finder.castView(view, R.id.download_show_layout, "field 'downloadStatusLayout'");
    view = finder.findRequiredView(source, R.id.download_text, "field 'downloadText'");
    target.downloadText = finder.castView(view, R.id.download_text, "field 'downloadText'");
    // The tab strip's id differs from the field name tabLayout, so a rename on either side must be
    // matched here and in the @Bind annotation.
    view = finder.findRequiredView(source, R.id.tab_FindFragment_title, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_FindFragment_title, "field 'tabLayout'");
    // The pager must be bound before configViews runs, because setUpViewPager attaches the adapter
    // and the tabs to this field.
    view = finder.findRequiredView(source, R.id.file_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.file_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.cancel_share_containler, "field 'cancel_share_containler' and method 'click'");
    target.cancel_share_containler = finder.castView(view, R.id.cancel_share_containler, "field 'cancel_share_containler'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_img, "field 'title_img' and method 'click'");
    target.title_img = finder.castView(view, R.id.title_img, "field 'title_img'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_text, "field 'title_text'");
    target.title_text = finder.castView(view, R.id.title_text, "field 'title_text'");
    view = finder.findRequiredView(source, R.id.title_selectall, "field 'title_selectall' and method 'click'");
    target.title_selectall = finder.castView(view, R.id.title_selectall, "field 'title_selectall'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_cancel, "field 'title_cancel' and method 'click'");
    target.title_cancel = finder.castView(view, R.id.title_cancel, "field 'title_cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_share_text, "field 'cancel_share_text'");
    target.cancel_share_text = finder.castView(view, R.id.cancel_share_text, "field 'cancel_share_text'");
  }

  /**
   * Sets each of the 19 fields assigned in bind back to null. The click listeners remain on the
   * views themselves, so target.click is not reached through them once the views are gone.
   */
  @Override
  public void unbind(T target) {
    target.deleteContainer = null;
    target.deleteLayout = null;
    target.shareLayout = null;
    target.share_text = null;
    target.delete_text = null;
    target.download_now_num = null;
    target.download_total = null;
    target.download_delete_text = null;
    target.download_layout = null;
    target.downloadStatusLayout = null;
    target.downloadText = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.cancel_share_containler = null;
    target.title_img = null;
    target.title_text = null;
    target.title_selectall = null;
    target.title_cancel = null;
    target.cancel_share_text = null;
  }
}
