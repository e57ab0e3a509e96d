package pigeon

import app.camera.CallbackRouter

/** Tells the other side to drop its strong reference to a released instance. */
class ReleaseCallback(val api: ManagerApi) {
    fun onReleased(identifier: Long) {
        api.registrar.channel.send(
            "dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference",
            listOf(identifier),
            CallbackRouter(27, ReferenceRemoval(identifier))
        )
    }
}
