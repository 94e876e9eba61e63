/*
 * Connects the dial pad fragment's two text fields and fifteen key views to its layout. bind
 * stores the number display and the contact-name label in target. It then gives each key a
 * debounced listener that forwards to target.click, and adds a long-press listener on the delete
 * key that forwards to target.deletePhoneNum. unbind clears only the two fields.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.tencent.sagosim.R;

public class DialFragment$$ViewBinder<T extends DialFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks the id. The quoted text names the field or
    // method in that error.
    view = finder.findRequiredView(source, R.id.phone_number_text, "field 'phone_number'");
    target.phone_number = finder.castView(view, R.id.phone_number_text, "field 'phone_number'");
    view = finder.findRequiredView(source, R.id.dial_name, "field 'dial_name'");
    target.dial_name = finder.castView(view, R.id.dial_name, "field 'dial_name'");
    // Each key gets its own DebouncingOnClickListener that forwards to click, which branches on
    // the view id. Taps that arrive in very quick succession are dropped, so a fast double tap may
    // enter a single character.
    view = finder.findRequiredView(source, R.id.one, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.zero, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.two, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.three, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.four, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.five, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.six, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.seven, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.eight, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nine, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.plus, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The call key shares the same click entry point. click decides there between placing a call
    // and sending a *#*# code.
    view = finder.findRequiredView(source, R.id.call, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // dial_add also routes through click, which hands the current buffer to the add-contact
    // screen.
    view = finder.findRequiredView(source, R.id.dial_add, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.multiply, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // delPhoneNumber carries two listeners. A tap goes to click, which removes one character. A
    // long press goes to deletePhoneNum, and its boolean is returned to Android as whether the
    // long press was consumed.
    view = finder.findRequiredView(source, R.id.delPhoneNumber, "method 'click' and method 'deletePhoneNum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.deletePhoneNum();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two field references are cleared. The listeners set in bind stay on their views and
    // still refer to target.
    target.phone_number = null;
    target.dial_name = null;
  }
}
