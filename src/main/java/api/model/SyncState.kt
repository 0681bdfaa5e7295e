/*
 * Holds three mutable values, starting at zero, minus one and zero.
 */
package api.model

class SyncState {
    var timestampMillis = 0L
    var index = -1
    var retryCount = 0
}
