/*
 * Launches each block in a new main-thread scope tied to no lifecycle, so nothing cancels it when
 * a screen closes; the handler logs an exception instead of letting it crash the app.
 */
package app.settings

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class CoroutineHelper {
    companion object {
        /**
         * Runs [block] on the main thread, where the views are updated; a failure is logged.
         */
        fun launchOnMain(block: () -> Unit) =
            CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, e -> Timber.e(e) }) { block() }
    }
}
