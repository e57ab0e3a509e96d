/*
 * An image reader that passes acquireLatestImage straight through to the handle it wraps.
 */
package bridge

import camera.WrappedImageReader
import core.ImageReaderHandle

class ForwardingImageReader(reader: ImageReaderHandle) : WrappedImageReader(reader)
