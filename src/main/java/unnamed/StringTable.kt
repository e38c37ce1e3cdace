/*
 * Index-based lookups of plain strings and qualified names, plus whether an entry is local.
 */
package unnamed

internal interface StringTable {

    fun isLocal(index: Int): Boolean

    fun getQualifiedName(index: Int): String

    fun getString(index: Int): String
}
