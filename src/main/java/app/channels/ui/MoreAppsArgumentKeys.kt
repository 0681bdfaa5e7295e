/*
 * Declares a file-private key string, visible only inside this file.
 */
package app.channels.ui

private const val paramKey = "param1"
