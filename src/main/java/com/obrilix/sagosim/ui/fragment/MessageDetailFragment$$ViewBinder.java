/*
 * Connects a MessageDetailFragment to its inflated layout. bind finds the list, the title text and
 * the input box by id and stores them in the target's public fields. It then attaches debouncing
 * click listeners to two views, both calling the target's send method. unbind clears only the
 * three view fields; the click listeners stay on the views.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.tencent.sagosim.R;
import com.markmao.pulltorefresh.widget.XListView;

public class MessageDetailFragment$$ViewBinder <T extends MessageDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent from source, so
        // the layout must contain every id looked up here.
        view = finder.findRequiredView(source, R.id.message_detail_listview, "field 'listview'");
        target.listview = finder.castView(view, R.id.message_detail_listview, "field 'listview'");
        view = finder.findRequiredView(source, R.id.title_message_number, "field 'title_number'");
        target.title_number = finder.castView(view, R.id.title_message_number, "field 'title_number'");
        view = finder.findRequiredView(source, R.id.send_data, "field 'sendData'");
        target.sendData = finder.castView(view, R.id.send_data, "field 'sendData'");
        view = finder.findRequiredView(source, R.id.send, "method 'send'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.send(view);
            }
        });
        // The title button and the send button share one handler, and send tells them apart by
        // view id.
        view = finder.findRequiredView(source, R.id.title_ope, "method 'send'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.send(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.listview = null;
        target.title_number = null;
        target.sendData = null;

    }
}
