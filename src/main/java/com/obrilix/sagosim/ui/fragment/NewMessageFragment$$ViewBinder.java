/*
 * Connects the new-message fragment to its layout. Each view is looked up by resource id and
 * stored in the matching public field of the target, or given a click listener that forwards to
 * target.click, or both. Every listener is a DebouncingOnClickListener, so rapid repeat taps are
 * suppressed before they reach click. unbind clears only the stored fields.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.tencent.sagosim.R;

import mabbas007.tagsedittext.TagsEditText;

public class NewMessageFragment$$ViewBinder<T extends com.obrilix.sagosim.ui.fragment.NewMessageFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // add_contact is both a field and a click source. The description string ends up in the
        // error ButterKnife raises if the layout lacks this id.
        view = finder.findRequiredView(source, com.obrilix.tencent.sagosim.R.id.add_contact, "field 'add_contact' and method 'click'");
        target.add_contact = finder.castView(view, com.obrilix.tencent.sagosim.R.id.add_contact, "field 'add_contact'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        // message_content is stored only, with no listener, because the fragment reads its text
        // directly when sending.
        view = finder.findRequiredView(source, com.obrilix.tencent.sagosim.R.id.newmessage_content, "field 'message_content'");
        target.message_content = finder.castView(view, com.obrilix.tencent.sagosim.R.id.newmessage_content, "field 'message_content'");
        view = finder.findRequiredView(source, com.obrilix.tencent.sagosim.R.id.send_message, "field 'send_message' and method 'click'");
        target.send_message = finder.castView(view, com.obrilix.tencent.sagosim.R.id.send_message, "field 'send_message'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        // The receiver tag field is stored so the fragment can read its text and replace its tags.
        view = finder.findRequiredView(source, com.obrilix.tencent.sagosim.R.id.message_receiver, "field 'receiver'");
        target.receiver = finder.castView(view, com.obrilix.tencent.sagosim.R.id.message_receiver, "field 'receiver'");
        // title_img is never stored in a field; only its listener is attached. That is why unbind
        // has nothing to clear for it.
        view = finder.findRequiredView(source, com.obrilix.tencent.sagosim.R.id.title_img, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Fields are nulled so the fragment stops referencing views after teardown; the listeners
        // stay attached to the views.
        target.add_contact = null;
        target.message_content = null;
        target.send_message = null;
        target.receiver = null;
    }
}
