/*
 * Holds a single shared string constant, teamListKey, in a companion object.
 */
package app.settings

class TeamKeys {
    companion object{
        val teamListKey = "team_list"
    }
}
