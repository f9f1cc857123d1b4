/*
 * An AudioItem for live radio: it starts non-seekable, and once stream metadata is set, its title,
 * artist, album and cover URL come from that metadata instead of the base fields. The cover URL is
 * built by putting the URL-encoded stream title into a format string. It also keeps metadata
 * polling settings, an enabled flag and a delay in milliseconds that defaults to 5000. Parceling
 * appends its own fields after the AudioItem fields, and the Parcel constructor reads them back in
 * that same order.
 */
package fr.quavero.api.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.net.URLEncoder;

public class RadioItem extends AudioItem implements Parcelable, Serializable 
{
	public static final int DEFAULT_METADATA_POLLING_FREQUENCY = 5000;

	private boolean 		mSupportMetadatas = true;

	private long 			mMetadatasPollingFrequency = DEFAULT_METADATA_POLLING_FREQUENCY;
	private String 			mCoverFormatUrl;

	private RadioMetadata	mMetadata;

	public RadioItem()
	{
		super();
		// Only new radios get this default; the Parcel constructor instead takes the seekable flag
		// stored in the parcel by super.
		setSeekable(false);
	}

	protected RadioItem(Parcel in)
	{
		// super reads the AudioItem fields first, and the reads that follow must stay in the order
		// writeToParcel writes them.
		super(in);
		mCoverFormatUrl = in.readString();
		mSupportMetadatas = in.readInt() != 0 ? true : false;
		mMetadatasPollingFrequency = in.readLong();

		mMetadata = (RadioMetadata) in.readParcelable(RadioMetadata.class.getClassLoader());
	}
	
	@Override
	public String getTitle() 
	{
		// Once metadata is set, its title is returned even when null or empty; the base title is
		// not used as a fallback, and the same holds for artist and album.
		return mMetadata != null ? mMetadata.getTitle() : super.getTitle();
	}
	
	@Override
	public String getArtist() 
	{
		return mMetadata != null ? mMetadata.getArtist() : super.getArtist();
	}
	
	@Override
	public String getAlbum() 
	{
		return mMetadata != null ? mMetadata.getAlbum() : super.getAlbum();
	}

	@Override
	public String getCoverUrl()
	{
		// Both metadata and a non-empty format are needed; otherwise the base cover URL is
		// returned.
		if (mMetadata != null && !TextUtils.isEmpty(mCoverFormatUrl))
		{
			String song;
			try
			{
				// URLEncoder turns spaces into '+', so they are rewritten as %20: "A B&C" becomes
				// "A+B%26C", then "A%20B%26C", and a format of "...?song=%s" gives
				// "...?song=A%20B%26C".
				song = URLEncoder.encode(mMetadata.getStreamTitle(), "UTF-8").replace("+", "%20");
			}
			catch (Exception e)
			{
				// If encoding throws, the raw stream title is used unencoded.
				song = mMetadata.getStreamTitle();
			}
			return String.format(mCoverFormatUrl, song);
		}
		else
		{
			return super.getCoverUrl();
		}
	}
	
	/**
	 * Get the format string for cover downloading
	 * ex: http://your_url/cover?song=%s
	 * @return
	 */
	public String getCoverFormatUrl()
	{
		return mCoverFormatUrl;
	}
	
	/**
	 * Set the format string for cover downloading
	 * ex: http://your_url/cover?song=%s
	 * @param coverUrl
	 */
	public void setCoverFormatUrl(String coverUrl)
	{
		mCoverFormatUrl = coverUrl;
	}
	
	/**
	 * @return Flag indicating whether metadata should be polled or not
	 */
	public boolean isSupportMetadatas() 
	{
		return mSupportMetadatas;
	}
	
	/**
	 * Enable or disable metadata polling
	 * @param enabled
	 */
	public void setSupportMetadatas(boolean enabled)
	{
		mSupportMetadatas = enabled;
	}

	public long getMetadatasPollingFrequency() 
	{
		return mMetadatasPollingFrequency;
	}
	
	public void setMetadatasPollingFrequency(long delayMs)
	{
		// The delay is only stored and parceled here; nothing on this side checks its value.
		mMetadatasPollingFrequency = delayMs;
	}

	public void setMetadatas(RadioMetadata metadatas)
	{
		// Passing null clears the override, so the getters go back to the base fields.
		mMetadata = metadatas;
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) 
	{
		super.writeToParcel(out, flags);
		out.writeString(mCoverFormatUrl);
		out.writeInt(mSupportMetadatas ? 1 : 0);
		out.writeLong(mMetadatasPollingFrequency);
		// The metadata is written through RadioMetadata's own writeToParcel, and the constructor
		// reads it back with RadioMetadata's class loader.
		out.writeParcelable(mMetadata, flags);
	}

	public static final Parcelable.Creator<RadioItem> CREATOR = new Parcelable.Creator<RadioItem>() 
    {
        public RadioItem createFromParcel(Parcel in) 
        {
            return new RadioItem(in);
        }

        public RadioItem[] newArray(int size) 
        {
            return new RadioItem[size];
        }
    };
    
	private static final long serialVersionUID = -2332479275878499391L;
}
