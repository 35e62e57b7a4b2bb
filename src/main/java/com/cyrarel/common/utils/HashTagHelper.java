/*
 * Creator.create builds a helper. handle() then adds a TextWatcher so that colorTags scans the
 * whole text again after every edit. Each scan removes the spans this helper added and then marks
 * each '#' followed by at least one tag character with a colour span. When a listener is set, it
 * also adds a clickable span that passes on the tag without its '#'.
 */
package com.cyrarel.common.utils;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Colours the #tags of a TextView while its text changes and, with a listener, makes each tag
 * tappable. A tag is '#' followed by letters, digits and the extra characters given.
 */
public class HashTagHelper {

    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    public static class Creator {
        public static HashTagHelper create(int color, OnHashTagClickListener listener, char... additionalHashTagChars) {
            return new HashTagHelper(color, listener, additionalHashTagChars);
        }
    }

    private final int color;
    private final OnHashTagClickListener listener;
    private final String additionalChars;

    private HashTagHelper(int color, OnHashTagClickListener listener, char[] additionalHashTagChars) {
        this.color = color;
        this.listener = listener;
        // The extra chars become a string so isTagChar can search it with indexOf. With none
        // given, only letters and digits count as tag characters.
        this.additionalChars = new String(additionalHashTagChars);
    }

    public void handle(TextView textView) {
        if (listener != null) {
            // Without this movement method, taps never reach a ClickableSpan's onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                colorTags(s);
            }
        });
        // Setting the text to itself fires the watcher once, so text that is already shown gets
        // coloured too.
        textView.setText(textView.getText());
    }

    private void colorTags(Spannable text) {
        // Removes only this helper's own spans, so other styling is kept and repeated scans do not
        // stack spans.
        for (CharacterStyle span : text.getSpans(0, text.length(), CharacterStyle.class)) {
            if (span instanceof TagSpan || span instanceof TagColorSpan) {
                text.removeSpan(span);
            }
        }
        int index = 0;
        while (index < text.length()) {
            if (text.charAt(index) == '#') {
                int end = index + 1;
                // For example, in "#rock-on" with '-' given as an extra char, end stops after
                // "on". Without '-', end stops at '-' and the tag is "rock".
                while (end < text.length() && isTagChar(text.charAt(end))) {
                    end++;
                }
                // A lone '#', or a '#' followed by a non-tag char, gets no span; index then moves
                // just past it.
                if (end > index + 1) {
                    text.setSpan(new TagColorSpan(color), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (listener != null) {
                        text.setSpan(new TagSpan(text.subSequence(index + 1, end).toString()), index, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // The scan resumes after the tag. So "##a" marks only the second '#' together with
                // "a".
                index = end;
            } else {
                index++;
            }
        }
    }

    private boolean isTagChar(char c) {
        return Character.isLetterOrDigit(c) || additionalChars.indexOf(c) >= 0;
    }

    private static class TagColorSpan extends ForegroundColorSpan {
        TagColorSpan(int color) {
            super(color);
        }
    }

    private class TagSpan extends ClickableSpan {
        private final String tag;

        TagSpan(String tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View widget) {
            listener.onHashTagClicked(tag);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // This replaces ClickableSpan's default drawing, so tags take the given colour and are
            // not underlined.
            ds.setColor(color);
        }
    }
}
