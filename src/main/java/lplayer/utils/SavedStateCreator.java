/*
 * Acts as the Parcelable.Creator for VerticalProgressBar.SavedState. It rebuilds one state from a
 * Parcel or allocates a typed array of them.
 */
package lplayer.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel in) {
        // The fields are read in whatever order the SavedState Parcel constructor defines.
        return new VerticalProgressBar.SavedState(in);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new VerticalProgressBar.SavedState[size];
    }
}
