/*
 * Holds one radio stream's metadata: the raw stream title plus a title, artist and album, with
 * setters that return this so calls can chain. RadioItem reads the title, artist and album in
 * place of its own, and builds its cover URL from the stream title. Parceling writes the four
 * strings in a fixed order, and the Parcel constructor used by CREATOR reads them back in that
 * same order.
 */
package fr.quavero.api.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Metadata of a radio stream: stream title, title, artist and album
 */
public class RadioMetadata implements Parcelable, Serializable 
{
	private String mStreamTitle;
	private String mTitle;
	private String mArtist;
	private String mAlbum;
	
	/**
	 * @param streamTitle the raw stream title; title, artist and album are left empty
	 */
	public RadioMetadata(String streamTitle) 
	{
		// Title, artist and album start as empty strings, not null, so a RadioItem holding this
		// metadata reports "" for them.
		this(streamTitle, "", "", "");
	}
	
	public RadioMetadata(String streamTitle, String title, String artist, String album) 
	{
		mStreamTitle = streamTitle;
		mTitle = title;
		mArtist = artist;
		mAlbum = album;
	}
	
	public String getStreamTitle()
	{
		return mStreamTitle;
	}
	
	public RadioMetadata setStreamTitle(String streamTitle)
	{
		mStreamTitle = streamTitle;
		return this;
	}
	
	public String getTitle()
	{
		return mTitle;
	}
	
	public RadioMetadata setTitle(String title)
	{
		mTitle = title;
		return this;
	}
	
	public String getArtist()
	{
		return mArtist;
	}
	
	public RadioMetadata setArtist(String artist)
	{
		mArtist = artist;
		return this;
	}
	
	public String getAlbum()
	{
		return mAlbum;
	}
	
	public RadioMetadata setAlbum(String album)
	{
		mAlbum = album;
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
    	// This write order must match the reads in the Parcel constructor, or the fields come back
    	// shifted.
    	out.writeString(mStreamTitle);
    	out.writeString(mTitle);
    	out.writeString(mArtist);
    	out.writeString(mAlbum);
    }
    
	protected RadioMetadata(Parcel in)
	{
		mStreamTitle = in.readString();
		mTitle = in.readString();
		mArtist = in.readString();
		mAlbum = in.readString();
	}
    
    public static final Parcelable.Creator<RadioMetadata> CREATOR = new Parcelable.Creator<RadioMetadata>()
    {
        public RadioMetadata createFromParcel(Parcel in) 
        {
            return new RadioMetadata(in);
        }
        
        public RadioMetadata[] newArray(int size) 
        {
            return new RadioMetadata[size];
        }
    };
	
	/**
	 * Changing this value makes instances serialized under the current value fail to deserialize.
	 */
	private static final long serialVersionUID = -337687582046351169L;
}
