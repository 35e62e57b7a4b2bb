package mabbas007.tagsedittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the TagsEditText library: splits the typed text into tags (at commas when tags may hold
 * spaces, else at whitespace) and reports them; suggestions complete the tag being typed.
 */
public class TagsEditText extends AppCompatAutoCompleteTextView {
    private TagsEditListener listener;
    private boolean tagsWithSpaces;
    private List<String> tags = new ArrayList<>();
    private Drawable closeDrawable;

    public interface TagsEditListener {
        void onTagsChanged(Collection<String> tags);

        void onEditingFinished();
    }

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
                updateTags();
            }
        });
    }

    public void setTagsListener(TagsEditListener listener) {
        this.listener = listener;
    }

    public void setTagsWithSpacesEnabled(boolean enabled) {
        tagsWithSpaces = enabled;
        updateTags();
    }

    /** The drawable shown at the right while there are tags. */
    public void setCloseDrawableRight(int drawableRes) {
        // Here the drawable is set once at the field's right end while any tag exists; in the
        // TagsEditText library it is the close icon drawn on each tag chip.
        closeDrawable = ContextCompat.getDrawable(getContext(), drawableRes);
        closeDrawable.setBounds(0, 0, closeDrawable.getIntrinsicWidth(), closeDrawable.getIntrinsicHeight());
        showClose();
    }

    private void updateTags() {
        List<String> parsed = new ArrayList<>();
        // Tags stay plain text and are split again on each text change; the library shows each
        // finished tag as a chip.
        for (String t : getText().toString().split(tagsWithSpaces ? "," : "\\s+")) {
            t = t.trim();
            if (!t.isEmpty()) parsed.add(t);
        }
        if (parsed.equals(tags)) return;
        tags = parsed;
        showClose();
        if (listener != null) listener.onTagsChanged(new ArrayList<>(parsed));
    }

    private void showClose() {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], tags.isEmpty() ? null : closeDrawable, d[3]);
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        if (actionCode == EditorInfo.IME_ACTION_DONE && listener != null) listener.onEditingFinished();
    }

    private int lastSeparator(CharSequence s) {
        for (int i = s.length() - 1; i >= 0; i--) {
            char c = s.charAt(i);
            if (tagsWithSpaces ? c == ',' : Character.isWhitespace(c)) return i;
        }
        return -1;
    }

    private String currentTag(CharSequence s) {
        return s.subSequence(lastSeparator(s) + 1, s.length()).toString().trim();
    }

    @Override
    public boolean enoughToFilter() {
        return currentTag(getText()).length() >= getThreshold();
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering(currentTag(text), keyCode);
    }

    /** A chosen suggestion replaces only the tag being typed. */
    @Override
    protected void replaceText(CharSequence text) {
        String s = getText().toString();
        int cut = lastSeparator(s) + 1;
        String prefix = s.substring(0, cut) + (cut > 0 && tagsWithSpaces ? " " : "");
        String value = prefix + text + (tagsWithSpaces ? ", " : " ");
        setText(value);
        setSelection(value.length());
    }
}
