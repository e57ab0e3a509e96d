/*
 * An exception that carries an integer error code beside its message and cause.
 */
package camera

class CaptureError(val code: Int, message: String, cause: Throwable?) : Exception(message, cause)
