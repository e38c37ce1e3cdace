/*
 * Three parse positions: at the beginning, in the middle, and after a dot.
 */
package unnamed

internal enum class ParseState {
    BEGINNING,
    MIDDLE,
    AFTER_DOT
}
