/*
 * Callback that receives an output update saying whether YUV output was requested.
 */
package camera

fun interface OutputFormatListener {
    fun onUpdate(update: OutputUpdate)
}
