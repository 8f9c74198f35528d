/*
 * Masks secrets and personal data in log text by applying the patterns one after another. Bearer
 * tokens come first and phone numbers last, and each pass works on the output of the one before.
 */
package com.ixvafen.base.diagnostics

internal object SensitiveDataRedactor {
    // Masks credentials, bearer tokens, long hex strings, e-mail addresses and phone numbers in log text.
    private val jsonSecretPattern = Regex(
        """"((?:[a-z_]*token|[a-z_]*password|[a-z_]*pwd|passwd|authorization|cookie|set-cookie|key_seed|client_key|server_key|secret|access_key|code|google_code|totp_code|verify_code))"\s*:\s*("(?:\\.|[^"\\])*"?|[^,}\s]+)""",
        RegexOption.IGNORE_CASE
    )
    private val keyValueSecretPattern = Regex(
        """(?i)\b((?:[a-z_]*token|[a-z_]*password|[a-z_]*pwd|passwd|authorization|cookie|set-cookie|key_seed|client_key|server_key|secret|access_key|code|google_code|totp_code|verify_code))\s*[=:]\s*[^\s,;&\]\}]+"""
    )
    private val bearerPattern = Regex("""(?i)Bearer\s+[^\s,;]+""")
    private val phonePattern = Regex("""(\+?86)?(1[3-9]\d)(\d{4})(\d{4})""")
    private val emailPattern = Regex("""([A-Za-z0-9._%+-])[A-Za-z0-9._%+-]*(@[A-Za-z0-9.-]+\.[A-Za-z]{2,})""")
    private val hexTokenPattern = Regex("""\b[0-9a-fA-F]{32,}\b""")

    /**
     * JSON keys keep their case but lose their spacing, so "access_token": "abc" becomes
     * "access_token":"██". The quote after the key stops the later key-value pass from matching it
     * again.
     */
    @JvmStatic
    fun redact(value: String): String = jsonSecretPattern.replace(
        bearerPattern.replace(value, "Bearer ██")
    ) { """"${it.groupValues[1]}":"██"""" }.let {
        keyValueSecretPattern.replace(it) { match -> "${match.groupValues[1]}=██" }
    }.let {
        hexTokenPattern.replace(it, "██")
    }.let {
        emailPattern.replace(it) { match -> "${match.groupValues[1]}***${match.groupValues[2]}" }
    }.let {
        // "+8613812345678" becomes "138****5678", and the country code is dropped.
        phonePattern.replace(it) { match -> "${match.groupValues[2]}****${match.groupValues[4]}" }
    }
}
