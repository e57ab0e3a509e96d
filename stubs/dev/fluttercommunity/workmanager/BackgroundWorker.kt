// Stand-in for the third-party workmanager plugin's BackgroundWorker: only the completer field
// that CallbackRouter kind 13 stores.
package dev.fluttercommunity.workmanager

import futures.Completer

class BackgroundWorker {
    var completer: Completer? = null
}
