/*
 * Carries one live room between screens as a Parcelable. The Parcel constructor and writeToParcel
 * move the five fields in the same order, so the two must change together.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A live room as the lists show it: its anchor, title and how many watch. */
public class LiveModel implements Parcelable {
    public int auid;
    public String nickname;
    public String avatar;
    public String title;
    public int viewers;

    public LiveModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: an int, three strings, then an
     * int. Any mismatch misreads every field after it.
     */
    protected LiveModel(Parcel in) {
        auid = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        title = in.readString();
        viewers = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(auid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(title);
        dest.writeInt(viewers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this factory to rebuild a LiveModel from a Parcel.
     */
    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel in) {
            return new LiveModel(in);
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };
}
