package unnamed

object CollectionUtil {
    fun <T> asList(vararg items: T): List<T> = items.toList()

    /** 原样返回列表 */
    fun <T> normalize(list: List<T>): List<T> = list
}
