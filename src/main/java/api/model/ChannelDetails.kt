/*
 * Mutable holder of four channel strings: name, description, kind and value.
 */
package api.model

class ChannelDetails {
    var name: String = ""
    var description: String = ""
    var kind: String = ""
    var value: String = ""
}
