/*
 * Checks the redactor on four inputs: a JSON token field while name stays, auth values after "="
 * and after Bearer, a phone number with its country code dropped and an email address, and a
 * 32-character hex id.
 */
package com.ixvafen.base.diagnostics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SensitiveDataRedactorTest {

    @Test
    public void masksSecretsContactsAndTokens() {
        SensitiveDataRedactor r = SensitiveDataRedactor.INSTANCE;
        assertEquals("{\"token\":\"██\",\"name\":\"li\"}", r.redact("{\"token\":\"abc\",\"name\":\"li\"}"));
        assertEquals("Authorization=██ Bearer ██", r.redact("Authorization=xyz Bearer qwe"));
        assertEquals("call 138****5678 or a***@mail.example.com",
                r.redact("call +8613812345678 or alice@mail.example.com"));
        assertEquals("id ██", r.redact("id 0123456789abcdef0123456789abcdef"));
    }
}
