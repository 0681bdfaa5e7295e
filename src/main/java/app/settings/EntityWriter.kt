/*
 * A callback contract for handing over an entity together with an integer position.
 */
package app.settings

interface EntityWriter<T> {
    fun write(pos: Int, entity: T)
}
