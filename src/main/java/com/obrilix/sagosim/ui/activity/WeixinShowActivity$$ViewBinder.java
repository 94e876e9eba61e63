/*
 * Connects the view fields of WeixinShowActivity to the views with matching ids in the given
 * source, after the parent binder has bound its own fields, and sets them back to null on unbind.
 * The text passed with each lookup names the field, for use in any error about that view.
 */
package com.obrilix.sagosim.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrilix.sagosim.base.SimpleActivity$$ViewBinder;
import com.obrilix.sagosim.widget.WeixinShowView2;
import com.obrilix.tencent.sagosim.R;

public class WeixinShowActivity$$ViewBinder<T extends WeixinShowActivity> extends SimpleActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.imageview, "field 'imageview'");
    target.imageview = finder.castView(view, R.id.imageview, "field 'imageview'");
    // notifyView is declared as a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.notify_view, "field 'notifyView'");
    target.notifyView = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
  }

  /**
   * Drops the view references. closeAnimator checks notifyView for null because of this.
   */
  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.imageview = null;
    target.notifyView = null;
    target.tvTitle = null;
    target.tvContent = null;
  }
}
