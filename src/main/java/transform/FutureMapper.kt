/*
 * Maps a value synchronously and wraps the result in an already completed future.
 */
package transform

import concurrent.FutureUtil
import function.ValueMapper

class FutureMapper(val mapper: ValueMapper) {
    fun map(value: Any?) = FutureUtil.immediate(mapper.map(value))
}
