package strings

/**
 * The text without one pair of surrounding double quotes (Android reports Wi-Fi SSIDs quoted).
 */
fun String.stripQuotes(): String = removeSurrounding("\"")
