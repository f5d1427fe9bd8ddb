/*
 * Bottom panel of the forward screen with a send button, a cancel button and an optional
 * extra-message field. bindView inflates the panel into the given container, wires both buttons
 * and attaches a length guard to the text field. The other methods read or change those views, so
 * bindView must run first. Clicks become callbacks on the ForwardSendCallback: cancel reports
 * dismissal, and send passes on the typed extra text.
 */
package com.galvonex.im.forward.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.im.forward.contract.ForwardBottomView;
import com.galvonex.im.forward.contract.ForwardSendCallback;

public class ForwardExtraPanel implements View.OnClickListener, ForwardBottomView {
    private View sendButton;
    private View cancelButton;
    private EditText extraEditText;

    private ForwardSendCallback actionListener;
    /**
     * Upper bound in characters on the extra text, enforced by mTextWatcher.
     */
    private int maxLength = 2000;

    @Override
    public void bindView(Context context, FrameLayout panelContainer) {
        // With attachToRoot set to true the layout is added to panelContainer, and the returned
        // view is the container itself, which the lookups below search.
        View panelView = LayoutInflater.from(context).inflate(R.layout.forward_double_button, panelContainer, true);
        sendButton = panelView.findViewById(R.id.send);
        cancelButton = panelView.findViewById(R.id.cancel);
        extraEditText = (EditText) panelView.findViewById(R.id.extra_forward_text);

        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        extraEditText.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void setSendListener(ForwardSendCallback listener) {
        this.actionListener = listener;
    }

    @Override
    public View getSendButton() {
        return sendButton;
    }

    @Override
    public View getInputView() {
        return extraEditText;
    }

    @Override
    public void setSendEnabled(boolean enable) {
        sendButton.setEnabled(enable);
    }


    @Override
    public void onClick(View v) {
        // The buttons are told apart by id; while no listener is set, clicks do nothing.
        int i = v.getId();
        if (i == R.id.cancel) {
            if (actionListener != null) {
                actionListener.onDismissed();
            }
        } else if (i == R.id.send) {
            if (actionListener != null) {
                actionListener.send(extraEditText.getEditableText().toString());
            }
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable text = extraEditText.getText();
            // When an edit pushes the text past maxLength, a toast is shown, the text is cut to
            // its first maxLength characters and the cursor is restored, clamped to the new end.
            // Example: pasting into 1990 characters to reach 2050 with the cursor at 2050 leaves
            // 2000 characters with the cursor at 2000.
            if (text.length() > maxLength) {
                SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getStringById(R.string.forward_extra_max_limit));
                int selectionStart = Selection.getSelectionEnd(text);
                String cutString = text.toString().substring(0, maxLength);
                // setText fires this watcher again, but the length is now exactly maxLength, so
                // the check fails and the recursion stops.
                extraEditText.setText(cutString);
                Editable newText = extraEditText.getText();
                int newStart = selectionStart > newText.length() ? newText.length() : selectionStart;
                Selection.setSelection(newText, newStart);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
