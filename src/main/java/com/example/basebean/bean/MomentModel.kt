/*
 * Carries a moment's poster id and pinned flag through a Parcel, so a MomentModel can travel
 * inside an intent or bundle.
 */
package com.example.basebean.bean

import android.os.Parcel
import android.os.Parcelable

/** One moment: who posted it and whether it is pinned. */
class MomentModel(var uid: String? = null, var isTop: Boolean = false) : Parcelable {
    /**
     * Writes uid and then isTop as 1 or 0; createFromParcel reads them back in this same order, so
     * the two must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
        dest.writeInt(if (isTop) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MomentModel> {
        /**
         * Any int other than 1 reads back as not pinned.
         */
        override fun createFromParcel(source: Parcel) = MomentModel(source.readString(), source.readInt() == 1)

        override fun newArray(size: Int) = arrayOfNulls<MomentModel>(size)
    }
}
