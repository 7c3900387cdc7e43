/*
 * Immutable pair of collected data and errors; addData returns a copy with the items appended, and
 * empty() always returns one shared empty instance.
 */
package com.yandex.div.storage

internal data class RawJsonRepositoryResult(
    val resultData: List<Any>,
    val errors: List<Throwable>
) {
    fun addData(data: Collection<Any>): RawJsonRepositoryResult {
        return copy(resultData = resultData + data)
    }

    companion object {
        private val EMPTY = RawJsonRepositoryResult(emptyList(), emptyList())

        @JvmStatic
        fun empty(): RawJsonRepositoryResult {
            return EMPTY
        }
    }
}
