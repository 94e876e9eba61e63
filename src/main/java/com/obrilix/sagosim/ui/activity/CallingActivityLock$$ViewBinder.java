/*
 * Wires a CallingActivityLock instance to its layout with ButterKnife. bind first lets the
 * SimpleActivity binder attach its own views. It then looks up each required view by resource id
 * and casts it into the matching field. Each clickable control gets a debounced listener that
 * forwards to the one target.click(View) method, which tells controls apart by view id. The dial
 * keys get only a listener, with no field. unbind releases the same thirteen fields after the
 * parent binder's unbind, so the activity stops holding these views.
 */
package com.obrilix.sagosim.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.sagosim.base.SimpleActivity$$ViewBinder;
import com.obrilix.tencent.sagosim.R;

/**
 * T is bounded to CallingActivityLock so the assignments compile against its fields.
 * call_state_layout has no access modifier, and it can still be set because this binder is in the
 * same package.
 */
public class CallingActivityLock$$ViewBinder<T extends CallingActivityLock> extends SimpleActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The parent binder runs first, so its views are already set before any of this class's
        // lookups can fail.
        super.bind(finder, target, source);
        View view;
        // findRequiredView aborts the whole bind with an exception that carries the description
        // string if the id is absent from the source view tree. Every id here must therefore exist
        // in the layout the activity inflates.
        view = finder.findRequiredView(source, R.id.calling_state, "field 'callingState'");
        target.callingState = finder.castView(view, R.id.calling_state, "field 'callingState'");
        view = finder.findRequiredView(source, R.id.calling_timer_layout, "field 'calling_timer_layout'");
        target.calling_timer_layout = finder.castView(view, R.id.calling_timer_layout, "field 'calling_timer_layout'");
        // call_off is both stored in a field and clickable, so the description names the field and
        // the method. A lookup failure then reports both uses.
        view = finder.findRequiredView(source, R.id.call_off, "field 'call_off' and method 'click'");
        target.call_off = finder.castView(view, R.id.call_off, "field 'call_off'");
        // A DebouncingOnClickListener ignores a click that arrives before an earlier debounced
        // click has re-enabled the listeners, which keeps a double tap from hanging up or toggling
        // twice. The guard is shared across listeners, so one tap can also swallow a
        // near-simultaneous tap on another key.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener passes the clicked view through unchanged. target.click switches
                // on its id, so all these controls share one handler.
                target.click(p0);
            }
        });
        // The layout id is keyboard_ur, while the field is keyboard_ui. The activity uses the
        // field name when it shows and hides the keypad.
        view = finder.findRequiredView(source, R.id.keyboard_ur, "field 'keyboard_ui'");
        target.keyboard_ui = finder.castView(view, R.id.keyboard_ur, "field 'keyboard_ui'");
        view = finder.findRequiredView(source, R.id.calling_ui, "field 'calling_ui'");
        target.calling_ui = finder.castView(view, R.id.calling_ui, "field 'calling_ui'");
        view = finder.findRequiredView(source, R.id.calling_timer_sec, "field 'calling_timer_sec'");
        target.calling_timer_sec = finder.castView(view, R.id.calling_timer_sec, "field 'calling_timer_sec'");
        view = finder.findRequiredView(source, R.id.calling_timer_min, "field 'calling_timer_min'");
        target.calling_timer_min = finder.castView(view, R.id.calling_timer_min, "field 'calling_timer_min'");
        view = finder.findRequiredView(source, R.id.calling_timer_hour, "field 'calling_timer_hour'");
        target.calling_timer_hour = finder.castView(view, R.id.calling_timer_hour, "field 'calling_timer_hour'");
        view = finder.findRequiredView(source, R.id.calling_number, "field 'calling_number'");
        target.calling_number = finder.castView(view, R.id.calling_number, "field 'calling_number'");
        view = finder.findRequiredView(source, R.id.calling_name, "field 'calling_name'");
        target.calling_name = finder.castView(view, R.id.calling_name, "field 'calling_name'");
        view = finder.findRequiredView(source, R.id.call_silence, "field 'call_silence' and method 'click'");
        target.call_silence = finder.castView(view, R.id.call_silence, "field 'call_silence'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.call_louder, "field 'call_louder' and method 'click'");
        target.call_louder = finder.castView(view, R.id.call_louder, "field 'call_louder'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.call_state_layout, "field 'call_state_layout'");
        target.call_state_layout = finder.castView(view, R.id.call_state_layout, "field 'call_state_layout'");
        // From here on, views are looked up only to attach the click listener. No field keeps
        // them, so unbind has nothing to clear for them.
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
        // R.id.plus goes to the same click method, which sends and shows it as the # key.
        view = finder.findRequiredView(source, R.id.plus, "method 'click'");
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
        view = finder.findRequiredView(source, R.id.call_keyboard, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.hide_keyboard, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.call_address, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The parent unbind runs first, and then only the fields are nulled. The click listeners
        // stay on the views and still hold the target until the views themselves are released.
        super.unbind(target);
        target.callingState = null;
        target.calling_timer_layout = null;
        target.call_off = null;
        target.keyboard_ui = null;
        target.calling_ui = null;
        target.calling_timer_sec = null;
        target.calling_timer_min = null;
        target.calling_timer_hour = null;
        target.calling_number = null;
        target.calling_name = null;
        target.call_silence = null;
        target.call_louder = null;
        target.call_state_layout = null;
    }
}
