/*
 * A Parcelable with no state: writeToParcel writes nothing and CREATOR returns a new instance
 * without reading, so a parcel round trip yields another empty object.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    /**
     * Private, so instances are made only through CREATOR.
     */
    private AudioItem() {
    }
}
