package camera

/** Size of the renderer's output. */
class RenderConfig(val width: Int, val height: Int)
