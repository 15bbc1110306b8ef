/*
 * Switches an EditText between masked and visible password input according to a CheckBox, keeping
 * the cursor at the end of the text.
 */
package com.mobile.freewifi.util;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.widget.CheckBox;
import android.widget.EditText;

public class PasswordToggle {
    public static void togglePasswordVisibility(CheckBox checkBox, EditText editText) {
        if (checkBox == null || editText == null) {
            return;
        }
        // Unchecked masks the text and checked shows it. Both branches set a sans-serif typeface
        // and move the cursor to the end.
        if (!checkBox.isChecked()) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setTypeface(Typeface.SANS_SERIF);
            moveCursorToEnd(editText);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editText.setTypeface(Typeface.SANS_SERIF);
            moveCursorToEnd(editText);
        }
    }

    public static void moveCursorToEnd(EditText editText) {
        final Editable editable = editText.getText();
        // Collapses the selection to the text length, so the cursor sits after the last character.
        Selection.setSelection(editable, editable.length());
    }
}
