/*
 * Checks under Robolectric that the enter-to-send switch of ContactEditText controls the
 * no-enter-action IME flag on a multi-line field.
 */
package com.ixvafen.uikit.chat;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactEditTextTest {

    /**
     * Lets the view fill a fresh EditorInfo as a keyboard would, then masks imeOptions so the
     * result is either IME_FLAG_NO_ENTER_ACTION or 0.
     */
    private static int noEnterFlag(ContactEditText editText) {
        EditorInfo info = new EditorInfo();
        editText.onCreateInputConnection(info);
        return info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION;
    }

    @Test
    public void enterSendsKeepsTheSendActionOnAMultiLineField() {
        ContactEditText editText = new ContactEditText(RuntimeEnvironment.getApplication());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Before the switch, the multi-line field still carries the flag even with IME_ACTION_SEND
        // set; enabling the switch must clear it.
        assertEquals(EditorInfo.IME_FLAG_NO_ENTER_ACTION, noEnterFlag(editText));
        editText.setEnterSendsEnabled(true);
        assertEquals(0, noEnterFlag(editText));
    }
}
