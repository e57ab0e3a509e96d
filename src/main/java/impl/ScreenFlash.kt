package impl

/** The app's screen flash: applies the flash, then runs onApplied. */
fun interface ScreenFlash {
    fun apply(onApplied: Runnable)
}
