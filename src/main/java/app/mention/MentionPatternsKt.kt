package app.mention

import java.util.regex.Pattern

private val mentionPatternLazy = lazy {
    createMentionPattern()
}
val tagPattern = lazy {
    createTagPattern()
}
val mentionPattern: Pattern
    get() = mentionPatternLazy.value

fun containsMention(string: CharSequence): Boolean = mentionPattern.matcher(string).find()

// An "@" mention that is still being typed at the end of the text.
fun createMentionPattern(): Pattern = Pattern.compile("(?:\\s|^)@\\S*$")

// An "@" followed by at least four digits.
fun createTagPattern(): Pattern = Pattern.compile("@[\\d]{4,}")
