/*
 * Wraps the GL processor that kind 12 dispatch hands to a completer.
 */
package bridge

import processing.GlProcessor

class FetchRequest(val processor: GlProcessor)
