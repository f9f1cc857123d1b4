package fr.quavero.api.media;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * This class allows to define an audio item compatible with the Quavero media player
 */
public class AudioItem implements Parcelable, Serializable 
{
	/**
	 * Equality uses only mUrl, so two items with the same url count as the same item whatever
	 * their other fields hold.
	 */
	private String 			mUrl, mTitle, mArtist, mAlbum;
	
	/**
	 * Stays -1 until a drawable res id is set, and the value is parcelled as a plain int.
	 */
	private int				mDefaultCover 			= -1;
	private String			mCoverUrl 				= null;
	private int				mNotificationSmallIcon 	= -1;
	private transient Intent	mNotificationIntent 	= null;
	private boolean 		mIsSeekable 			= true;
	
	/**
	 * Default constructor
	 */
	public AudioItem()
	{}
	
	/**
	 * From Parcel
	 */
	protected AudioItem(Parcel in)
	{
		// Reads must follow the exact order of writeToParcel. RadioItem reads its own fields right
		// after these, so reordering here breaks both classes.
		mUrl 					= in.readString();
		mTitle 					= in.readString();
		mArtist 				= in.readString();
		mAlbum 					= in.readString();
		mDefaultCover 			= in.readInt();
		mCoverUrl 				= in.readString();
		mNotificationSmallIcon 	= in.readInt();
		// Reads back null when no notification intent was written.
		mNotificationIntent 	= in.readParcelable(Intent.class.getClassLoader());
		// Booleans travel as an int, and any non-zero value reads back as true.
		mIsSeekable 			= in.readInt() != 0 ? true : false;
	}
	
	/**
	 * Get the media item title
	 * @return
	 */
	public String getTitle()
	{
		return mTitle;
	}
	
	/**
	 * Set the media item title
	 * @param title 
	 * @return this
	 */
	public AudioItem setTitle(String title)
	{
		mTitle = title;
		return this;
	}
	
	/**
	 * Get the media item artist
	 * @return
	 */
	public String getArtist()
	{
		return mArtist;
	}
	
	/**
	 * Set the media item artist
	 * @param artist
	 * @return this
	 */
	public AudioItem setArtist(String artist)
	{
		mArtist = artist;
		return this;
	}
	
	/**
	 * Get the media item album
	 * @return
	 */
	public String getAlbum()
	{
		return mAlbum;
	}
	
	/**
	 * Set the media item album
	 * @param album
	 * @return this
	 */
	public AudioItem setAlbum(String album)
	{
		mAlbum = album;
		return this;
	}
	
	/**
	 * Get the media item url
	 * @return
	 */
	public String getUrl() 
	{
		return mUrl;
	}
	
	/**
	 * Set the media item url
	 * @param url the url to set
	 * @return this
	 */
	public AudioItem setUrl(String url) 
	{
		mUrl = url;
		return this;
	}
	
	/**
	 * Get the default cover drawable res id
	 * @return
	 */
	public int getDefaultCover() 
	{
		return mDefaultCover;
	}
	
	/**
	 * Set the default cover drawable res id
	 * @param defaultCover the drawable res id to set
	 * @return this
	 */
	public AudioItem setDefaultCover(int defaultCover) 
	{
		mDefaultCover = defaultCover;
		return this;
	}
	
	/**
	 * Get an url to the cover art of this media item
	 * @return
	 */
	public String getCoverUrl()
	{
		return mCoverUrl;
	}
	
	/**
	 * Set an url to the cover art of this media item
	 * @param url
	 * @return this
	 */
	public AudioItem setCoverUrl(String url)
	{
		mCoverUrl = url;
		return this;
	}
	
	/**
	 * Get the notification small icon drawable res id
	 * @return
	 */
	public int getNotificationSmallIcon() 
	{
		return mNotificationSmallIcon;
	}
	
	/**
	 * Set the notification small icon drawable res id
	 * @param notificationSmallIcon the icon res id to set
	 * @return this
	 */
	public AudioItem setNotificationSmallIcon(int notificationSmallIcon) 
	{
		mNotificationSmallIcon = notificationSmallIcon;
		return this;
	}
	
	/**
	 * Get the notification intent
	 * @return
	 */
	public Intent getNotificationIntent()
	{
		return mNotificationIntent;
	}
	
	/**
	 * Set the notification intent
	 * @param intent the intent to set
	 * @return this
	 */
	public AudioItem setNotificationIntent(Intent intent)
	{
		mNotificationIntent = intent;
		return this;
	}	
	
	/**
	 * Get true if the media item is seekable, false otherwise
	 * @return
	 */
	public boolean isSeekable()
	{
		return mIsSeekable;
	}
	
	/**
	 * Set true if the media item is seekable, false otherwise
	 * @param isSeekable
	 * @return this
	 */
	public AudioItem setSeekable(boolean isSeekable)
	{
		mIsSeekable = isSeekable;
		return this;
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) 
	{
		// The order must mirror the Parcel constructor field for field. Subclasses append their
		// fields after this call.
		out.writeString(mUrl);
		out.writeString(mTitle);
		out.writeString(mArtist);
		out.writeString(mAlbum);
		out.writeInt(mDefaultCover);
		out.writeString(mCoverUrl);
		out.writeInt(mNotificationSmallIcon);
		out.writeParcelable(mNotificationIntent, flags);
		out.writeInt(mIsSeekable ? 1 : 0);
	}
	
	@Override
	public boolean equals(Object o) 
	{
		// Only urls are compared, and TextUtils.equals treats two null urls as equal. Title,
		// cover, icons and the seekable flag are ignored.
		return o != null && o instanceof AudioItem && (TextUtils.equals(((AudioItem) o).getUrl(), getUrl()));
	}
	
	@Override
	public int hashCode() 
	{
		return mUrl == null ? 0 : mUrl.hashCode();
	}
	
    /**
     * Unmarshals a plain AudioItem. RadioItem declares its own CREATOR so its extra fields are
     * read back.
     */
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() 
    {
        public AudioItem createFromParcel(Parcel in) 
        {
            return new AudioItem(in);
        }

        public AudioItem[] newArray(int size) 
        {
            return new AudioItem[size];
        }
    };
    
	/**
	 * Changing this makes previously serialized AudioItem instances fail to deserialize.
	 */
	private static final long serialVersionUID = 3958711530705604867L;
}
