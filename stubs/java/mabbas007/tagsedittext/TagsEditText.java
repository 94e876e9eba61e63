// Stand-in for TagsEditText (mabbas007.tagsedittext.TagsEditText), written for this app: an EditText
// whose words, once followed by a space or comma, are its tags. setTags writes the tags as the
// text; the listener hears each change of the tag list (as an ArrayList) and the end of editing.
package mabbas007.tagsedittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collection;

public class TagsEditText extends EditText {

    public interface TagsEditListener {
        void onTagsChanged(Collection<String> tags);

        void onEditingFinished();
    }

    private ArrayList<String> mTags = new ArrayList<>();
    private TagsEditListener mListener;

    public TagsEditText(Context context) {
        super(context);
        init();
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ArrayList<String> tags = parseTags(s.toString());
                if (!tags.equals(mTags)) {
                    mTags = tags;
                    if (mListener != null) {
                        mListener.onTagsChanged(new ArrayList<>(mTags));
                    }
                }
            }
        });
    }

    /**
     * The words that a space or comma has closed; the word still being typed is not a tag yet.
     */
    private static ArrayList<String> parseTags(String text) {
        ArrayList<String> tags = new ArrayList<>();
        int end = Math.max(text.lastIndexOf(' '), text.lastIndexOf(','));
        for (String word : text.substring(0, end + 1).split("[ ,]+")) {
            if (!TextUtils.isEmpty(word)) {
                tags.add(word);
            }
        }
        return tags;
    }

    public void setTags(String... tags) {
        StringBuilder text = new StringBuilder();
        for (String tag : tags) {
            String word = tag == null ? "" : tag.trim();
            if (word.length() > 0) {
                text.append(word).append(' ');
            }
        }
        setText(text);
        setSelection(length());
    }

    public void setTagsListener(TagsEditListener listener) {
        mListener = listener;
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        if (mListener != null) {
            mListener.onEditingFinished();
        }
    }
}
