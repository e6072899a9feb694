/*
 * Runs under Robolectric so that each VlgErrorsEnum message resource can be read. It checks that
 * every error code has non-empty text, that enum names follow their codes, and a handful of exact
 * texts.
 */
package com.melrivio.carshare.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.melrivio.carshare.ble.model.VlgErrorsEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 20: every error code has a plain message, shared within its group. */
@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest {

    @Test
    public void eachErrorShowsItsMessage() {
        Context context = RuntimeEnvironment.getApplication();
        for (VlgErrorsEnum error : VlgErrorsEnum.values()) {
            // The enum name is the assertion message, so a failure shows which code lacks its
            // text.
            assertFalse(error.name(), context.getString(error.getMessageResource()).isEmpty());
            // A negative value must be named NO_ERROR, and any other value v must be named CODE_v;
            // for example, value 2241 is CODE_2241.
            assertEquals(error.getValue() < 0 ? "NO_ERROR" : "CODE_" + error.getValue(), error.name());
        }
        // Exact texts for the timeout and for the failure of each trip, lock and direct command
        // action.
        assertEquals("The action timed out: the VuBox did not answer.", context.getString(VlgErrorsEnum.CODE_2002.getMessageResource()));
        assertEquals("The trip could not be ended.", context.getString(VlgErrorsEnum.CODE_2241.getMessageResource()));
        assertEquals("The trip could not be paused.", context.getString(VlgErrorsEnum.CODE_2291.getMessageResource()));
        assertEquals("The trip could not be resumed.", context.getString(VlgErrorsEnum.CODE_2261.getMessageResource()));
        assertEquals("The trip could not be cancelled.", context.getString(VlgErrorsEnum.CODE_2272.getMessageResource()));
        assertEquals("The vehicle could not be unlocked.", context.getString(VlgErrorsEnum.CODE_2237.getMessageResource()));
        assertEquals("The vehicle could not be locked.", context.getString(VlgErrorsEnum.CODE_2238.getMessageResource()));
        assertEquals("The direct command failed.", context.getString(VlgErrorsEnum.CODE_2305.getMessageResource()));
    }
}
