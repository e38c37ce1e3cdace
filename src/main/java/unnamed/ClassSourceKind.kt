/*
 * Marks whether a class comes in source or binary form.
 */
package unnamed

internal enum class ClassSourceKind {
    SOURCE,

    BINARY
}
