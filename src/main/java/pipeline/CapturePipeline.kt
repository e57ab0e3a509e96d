/*
 * Holds the current fetch request, which is null until one is set.
 */
package pipeline

import bridge.FetchRequest

class CapturePipeline {
    var fetchRequest: FetchRequest? = null
}
