/*
 * ButterKnife binder for AdvancedPlayActivity: the SimpleActivity binder runs first, then this one
 * sets the activity's two own fields.
 */
package com.obrilix.sagosim.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obrilix.sagosim.base.SimpleActivity$$ViewBinder;
import com.obrilix.tencent.sagosim.R;

/**
 * Binds the title text and the video view. unbind clears both references again.
 */
public class AdvancedPlayActivity$$ViewBinder<T extends AdvancedPlayActivity> extends SimpleActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // If the layout lacks the view, findRequiredView throws an exception that names the field.
    view = finder.findRequiredView(source, R.id.advanced_play_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.advanced_play_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.advanced_play_video, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.advanced_play_video, "field 'videoView'");
  }

  @Override public void unbind(T target) {
    // The base unbind runs before this class clears its own fields.
    super.unbind(target);

    target.titleText = null;
    target.videoView = null;
  }
}
