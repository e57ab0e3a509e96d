/*
 * Ties a capture node to the CallbackRouter that owns it.
 */
package core

import app.camera.CallbackRouter

class CaptureNode(val owner: CallbackRouter)
