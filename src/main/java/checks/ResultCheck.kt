package checks

import android.hardware.camera2.CaptureResult
import core.OptionValues

/** Kind 12: accepts a result whose flash has fired. */
class ResultCheck(val kind: Int) {
    fun accepts(result: OptionValues) =
        result.retrieve(CaptureResult.FLASH_STATE.name, null) == CaptureResult.FLASH_STATE_FIRED
}
