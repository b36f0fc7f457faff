package com.syvadex.arsconsumerui.view.TextWatcher;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * Subclass of TextWatcher which adds a hyphen and parentheses
 * into an EditText view to format a phone number as "(123) 456-7890".
 *
 * This view will intercept and insert the hyphen and parentheses as it detects
 * the changes so as to format the phone as the user enters information.
 */
public class PhoneNumberTextFormatter implements TextWatcher {

    private boolean isFormatting;
    /**
     * Enabled when the user is deleting a hyphen.
     */
    private boolean deletingHyphen;

    /**
     * True when the deletion is a backspace (cursor right after the deleted
     * character) rather than a forward delete.
     */
    private boolean deletingBackward;

    /**
     * Location of the hyphen or space that the user is deleting.
     */
    private int hyphenStart;

    /**
     * Enabled when the user is deleting the space after the closing brace ")".
     */
    private boolean deletingBrace;


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (isFormatting) {
            return;
        }

        int selectionStart = Selection.getSelectionStart(s);
        int selectionEnd = Selection.getSelectionEnd(s);

        if (s.length() > 1 // Can delete another character
                && count == 1 // Deleting only one character
                && after == 0 // Deleting
                && s.charAt(start) == '-' // a hyphen
                && selectionStart == selectionEnd) { // no current selection
            deletingHyphen = true;
            hyphenStart = start;
            // Backspace rather than forward delete
            deletingBackward = selectionStart == start + 1;
        } else {
            deletingHyphen = false;
        }

        if (s.length() > 1 // Can delete another character
                && count == 1 // Deleting only one character
                && after == 0 // Deleting
                && s.charAt(start) == ' ' // a space
                && selectionStart == selectionEnd) { // no current selection
            deletingBrace = true;
            hyphenStart = start;
            // Backspace rather than forward delete
            deletingBackward = selectionStart == start + 1;
        } else {
            deletingBrace = false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Editing the text here triggers this method again; the flag
        // prevents the method from looping and calling itself.

        if (isFormatting) {
            return;
        }
        isFormatting = true;

        if (deletingHyphen && hyphenStart > 0) {
            if (deletingBackward) {
                if (hyphenStart - 1 < s.length()) {
                    s.delete(hyphenStart - 1, hyphenStart);
                }
            } else if (hyphenStart < s.length()) {
                s.delete(hyphenStart, hyphenStart + 1);
            }
        }

        if (deletingBrace && hyphenStart > 0) {
            if (deletingBackward) {
                if (hyphenStart - 1 < s.length()) {
                    s.delete(hyphenStart - 2, hyphenStart);
                    s.delete(0, 1);
                }
            } else if (hyphenStart < s.length()) {
                s.delete(hyphenStart, hyphenStart + 1);
            }
        }

        if (s.length() == 3) {
            s.insert(0, "(");
        }

        if (s.length() == 4) {
            s.insert(4, ") ");
        }

        if (s.length() == 9) {
            s.append('-');
        }

        isFormatting = false;
    }

}
