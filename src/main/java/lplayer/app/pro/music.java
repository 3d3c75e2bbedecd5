/*
 * Carries one list row and copies it through a Parcel. writeToParcel writes the fields in a fixed
 * order and the private Parcel constructor reads them back in the same order, so adding a field
 * means changing both in step. albumIds is a boxed Long[] in memory but travels as a primitive
 * long[].
 */
package lplayer.app.pro;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of any list: a song, album, artist, genre, folder or playlist. kind tells which, and
 * the lists read only the fields they set. Parcelable so SongList can return the pick to Play.
 */
public final class music implements Parcelable {
	String kind;
	long id;
	String title;
	String artist;
	String album;
	long albumId;
	Long[] albumIds;
	String albumCount;
	long songId;
	String durationText;
	String path;

	public music() {
	}

	private music(Parcel in) {
		kind = in.readString();
		id = in.readLong();
		title = in.readString();
		artist = in.readString();
		album = in.readString();
		albumId = in.readLong();
		// createLongArray yields null when a null array was written, so albumIds stays null rather
		// than becoming empty, while a written empty array comes back as an empty Long[].
		long[] ids = in.createLongArray();
		if (ids != null) {
			albumIds = new Long[ids.length];
			for (int i = 0; i < ids.length; i++)
				albumIds[i] = ids[i];
		}
		albumCount = in.readString();
		songId = in.readLong();
		durationText = in.readString();
		path = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(kind);
		out.writeLong(id);
		out.writeString(title);
		out.writeString(artist);
		out.writeString(album);
		out.writeLong(albumId);
		// Each Long is unboxed into the primitive array, so albumIds must hold no null elements
		// when written.
		long[] ids = null;
		if (albumIds != null) {
			ids = new long[albumIds.length];
			for (int i = 0; i < ids.length; i++)
				ids[i] = albumIds[i];
		}
		out.writeLongArray(ids);
		out.writeString(albumCount);
		out.writeLong(songId);
		out.writeString(durationText);
		out.writeString(path);
	}

	public static final Parcelable.Creator<music> CREATOR = new Parcelable.Creator<music>() {
		@Override
		public music createFromParcel(Parcel in) {
			return new music(in);
		}

		@Override
		public music[] newArray(int size) {
			return new music[size];
		}
	};
}
