/*
 * Carries one flag: whether YUV output was requested.
 */
package camera

class OutputUpdate(val yuvRequested: Boolean)
