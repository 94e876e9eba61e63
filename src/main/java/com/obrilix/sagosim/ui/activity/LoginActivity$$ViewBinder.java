/*
 * Connects LoginActivity's annotated fields and click handlers to the views of its inflated
 * layout. bind looks up six views by id, casts each into its field, and puts debounced click
 * listeners on three of them. The check-number button calls getCheckNumber, while both login and
 * login_xiaoman call the same login(View), which tells them apart by id. unbind nulls all six
 * fields, so later code on the activity can test them for null.
 */
package com.obrilix.sagosim.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.tencent.sagosim.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string only names the field in the error reported when a required view is missing from
    // the layout.
    view = finder.findRequiredView(source, R.id.login_number, "field 'login_number'");
    target.login_number = finder.castView(view, R.id.login_number, "field 'login_number'");
    view = finder.findRequiredView(source, R.id.login_pass, "field 'login_pass'");
    target.login_pass = finder.castView(view, R.id.login_pass, "field 'login_pass'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.login_get_checknum, "field 'login_get_checknum' and method 'getCheckNumber'");
    target.login_get_checknum = finder.castView(view, R.id.login_get_checknum, "field 'login_get_checknum'");
    // DebouncingOnClickListener drops a second click that arrives while the first is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getCheckNumber();
      }
    });
    view = finder.findRequiredView(source, R.id.login, "field 'login' and method 'login'");
    target.login = finder.castView(view, R.id.login, "field 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.login(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_xiaoman, "field 'login_xiaoman' and method 'login'");
    target.login_xiaoman = finder.castView(view, R.id.login_xiaoman, "field 'login_xiaoman'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.login(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.login_number = null;
    target.login_pass = null;
    target.progressBar = null;
    target.login_get_checknum = null;
    target.login = null;
    target.login_xiaoman = null;
  }
}
