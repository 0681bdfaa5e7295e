/*
 * Tells a stored workspace row apart from the team list's add row.
 */
package com.selnetra.sladeleter.enum_

enum class TeamType {
    TEAM,
    ADD_TEAM
}
