package camera

/** A focus and metering point on the preview. */
class FocusAction(val x: Float, val y: Float)
