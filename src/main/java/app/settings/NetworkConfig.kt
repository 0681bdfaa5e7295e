/*
 * Declares an empty class with no members or behaviour.
 */
package app.settings

class NetworkConfig
