/*
 * Wraps a callback that receives a Unit success or a failure.
 */
package pigeon

class AspectRatioCall(val callback: (Result<Unit>) -> Unit)
