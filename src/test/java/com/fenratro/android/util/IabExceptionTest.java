/*
 * Checks that an IabException built from a code and a message returns that message both directly
 * and through its result, which also keeps the code.
 */
package com.fenratro.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IabExceptionTest {

    @Test
    public void carriesResultAndItsMessage() {
        IabException e = new IabException(6, "Billing error");
        assertEquals("Billing error", e.getMessage());
        assertEquals("Billing error", e.getResult().getMessage());
        assertEquals(6, e.getResult().mResponse);
    }
}
