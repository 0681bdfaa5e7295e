/*
 * Carries a chosen channel between fragments as a Parcelable: id and latest as strings, and team
 * through Java serialization, which works because TeamEntity is Serializable. createFromParcel
 * must read the three values in the order writeToParcel writes them, or the fields shift.
 */
package com.selnetra.sladeleter.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * A channel of [team]; [latest] is the history cursor that DeleteFragment starts from.
 */
class ChannelEntity(val id: String?, val latest: String?, val team: TeamEntity?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(latest)
        dest.writeSerializable(team)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ChannelEntity> {
        override fun createFromParcel(source: Parcel) =
            ChannelEntity(source.readString(), source.readString(), source.readSerializable() as TeamEntity?)

        override fun newArray(size: Int) = arrayOfNulls<ChannelEntity>(size)
    }
}
