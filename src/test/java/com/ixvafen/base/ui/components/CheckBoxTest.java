package com.ixvafen.base.ui.components;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckBoxTest {

    @Test
    public void clickFlipsOnceWhenTheListenerToggles() {
        // Consent rows toggle the box from their own click listener, so a click must not also
        // toggle it inside the view.
        CheckBox box = new CheckBox(RuntimeEnvironment.getApplication());
        box.setOnClickListener(v -> box.setChecked(!box.isChecked(), true));
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());
    }
}
