package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.widget.ImageViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cyrarel.R;

/**
 * Stand-in for ChatKit's MessageInput, a chat input bar: an attachment button, a text field and a
 * send button (layout view_message_input). Send hands non-blank text to the InputListener and
 * clears the field when it is accepted.
 */
public class MessageInput extends LinearLayout {

    private final EditText messageInput;
    private final ImageButton attachmentButton;
    private final Style style = new Style();
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;

    public MessageInput(Context context, AttributeSet attrs) {
        // The XML attributes reach only LinearLayout and no input styling is read from them,
        // unlike ChatKit, which styles the bar and its buttons from its own attributes.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.view_message_input, this);
        messageInput = (EditText) findViewById(R.id.messageInput);
        attachmentButton = (ImageButton) findViewById(R.id.attachmentButton);
        findViewById(R.id.messageSendButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = messageInput.getText().toString();
                // Whitespace-only text is dropped here without calling the listener; ChatKit only
                // disables the send button while the field is empty, so blank spaces still reach
                // onSubmit.
                if (text.trim().isEmpty()) {
                    return;
                }
                if (inputListener != null && inputListener.onSubmit(text)) {
                    messageInput.setText("");
                }
            }
        });
        attachmentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (attachmentsListener != null) {
                    attachmentsListener.onAddAttachments();
                }
            }
        });
    }

    public EditText getInputEditText() {
        return messageInput;
    }

    public Style getStyle() {
        return style;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
    }

    public interface InputListener {
        /**
         * Returns true when the text was accepted, so the field is cleared.
         */
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }

    /**
     * Colours of the attachment button.
     */
    public class Style {

        public void setAttachmentButtonDefaultBgPressedColor(int color) {
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
            background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            attachmentButton.setBackground(background);
        }

        public void setAttachmentButtonDefaultIconColor(int color) {
            ImageViewCompat.setImageTintList(attachmentButton, ColorStateList.valueOf(color));
        }
    }
}
