package unnamed

import kotlin.random.Random

object RandomUtil {
    /** from 到 to（都包含）之间的随机数 */
    fun nextInt(from: Int, to: Int): Int = Random.nextInt(from, to + 1)
}
