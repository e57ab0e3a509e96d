package camera

import core.ImageReaderHandle

/** Acquires through the reader it wraps. */
open class WrappedImageReader(val reader: ImageReaderHandle) : ImageReaderHandle by reader
