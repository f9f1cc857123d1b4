/*
 * Reads the current track title of an internet radio stream on a background thread. doInBackground
 * asks the server for ICY metadata and takes the metadata interval from the icy-metaint response
 * header, or else from a header block scanned at the start of the stream. It then skips that many
 * audio bytes and reads the length byte and the metadata block after it. parseMetadata turns the
 * block into key/value pairs and splits the chosen title into artist and title. The result is null
 * when there is no item, no URL or no connection, when no interval is found, when an exception is
 * caught, or when the title is blank.
 */
package fr.quavero.api.media;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.utils.NetworkUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RadioMetadataAsyncTask extends AsyncTask<RadioItem, Void, RadioMetadata> {
    static{
    	// Runs once, when the class is first loaded and before any instance exists.
    	QuaveroAPI.validate();
    }

    private static final String STREAM_TITLE = "StreamTitle";
	/**
	 * Fallback key, used only when StreamTitle is missing or blank.
	 */
	private static final String STREAM_TITLE_REPLAY = "StreamTitleReplay";
	/**
	 * Used only for the connectivity check before connecting.
	 */
	private Context mContext;
    //Contructor
	public RadioMetadataAsyncTask(Context context) {
		mContext = context;
	}

	@Override
	protected RadioMetadata doInBackground(RadioItem... params) {
		RadioMetadata metadata = null;
		// Only the first RadioItem is used; any further ones are ignored.
		if (params != null && params.length > 0) {
			String url = params[0].getUrl();
			if (!TextUtils.isEmpty(url) && NetworkUtils.isConnected(mContext)) {
				HttpURLConnection urlConnection = null;
				InputStream input = null;
				try {
					URL finalUrl = new URL(url);
					urlConnection = (HttpURLConnection) finalUrl.openConnection();
					urlConnection.setRequestProperty("User-Control", "no-cache");
					urlConnection.setRequestProperty("Pragma", "no-cache");
					// Asks the server to interleave metadata blocks with the audio bytes.
					urlConnection.setRequestProperty("Icy-MetaData", "1");
					urlConnection.setRequestProperty("Connection", "close");
					urlConnection.setRequestProperty("Accept", null);
					urlConnection.setConnectTimeout(6000);
					// Each blocking read gives up after 6 seconds, so a silent stream ends in the
					// catch block and returns null.
					urlConnection.setReadTimeout(6000);
					urlConnection.setUseCaches(false);
					urlConnection.connect();
					Map<String, List<String>> headers = urlConnection.getHeaderFields();
					input = urlConnection.getInputStream();
					boolean metaNotFound = true;
					int metaInt = 0;
					int read = 0;
					// Limits the in-stream header scan to about 200 bytes.
					int turnback = 200;
					// Find the metadata interval
					if (headers.containsKey("icy-metaint")) {
					    // Only the first header value is used; a non-numeric value throws and is
					    // caught below, giving null.
					    metaInt = Integer.parseInt(headers.get("icy-metaint").get(0));
					} else {
					    // No mataint found on headers... 
					    // Trying to find it in stream...
					    StringBuffer headerString = new StringBuffer();
					    char c;
					    metaNotFound = true;
					    while (metaNotFound && (c = (char)input.read()) != -1) {
					        read++;
					        headerString.append(c);
					        if (headerString.length() > 5) {
					            // The header block ends with a blank line, CR LF CR LF, so the
					            // last four characters are compared after each byte.
					            if (headerString.substring(headerString.length() - 4, headerString.length()).equals("\r\n\r\n")) {
					                metaNotFound = false;
					            }
					        }
					        // Stops after 201 bytes when no header end has been seen.
					        if (read > turnback) {//Useless stream
					            break;
					        }
					    }
					    // Group 2 is the value; for example "\r\nicy-metaint: 16000\r\n" yields
					    // 16000.
					    Pattern p = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n");
					    Matcher m = p.matcher(headerString.toString());
					    if (m.find()) {
					        metaInt = Integer.parseInt(m.group(2));
					    }
					}
					// A zero interval means none was found, and the result stays null.
					if (metaInt != 0) {
					    // Count bytes from the start of the audio data
					    read = 0;
					    int next = input.read();
					    // Starts at 4080, the largest block size one length byte can announce,
					    // until the real length byte is read.
					    int ch = 16 * 255;
					    StringBuilder metaData = new StringBuilder();
					    while (next != -1) {
					    	read++;
					    	// Byte metaInt+1 is the length byte, counted in units of 16; a value
					    	// of 2 means a 32-byte block.
					    	if (read == metaInt + 1) {
					    		ch = next * 16;
					    	}
					    	// Bytes metaInt+2 up to metaInt+1+ch are metadata, and zero padding
					    	// bytes are dropped.
					    	if (read > metaInt + 1 && read <= metaInt + 1 + ch) {
					    		if (next != 0)
					    			metaData.append((char) next);
					    	}
					    	// Ends right after the last metadata byte. With metaInt 16000 and ch
					    	// 32, that is byte 16033; with a length byte of 0, the loop ends at
					    	// the length byte itself and the text stays empty.
					    	if (read > metaInt + ch) {
					            break;
					        }
					        next = input.read();
					    }
					    metadata = parseMetadata(metaData.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (input != null) {
						try {
							input.close();
						} catch (Exception e) {
						}
					}
					if (urlConnection != null) {
						try {
							urlConnection.disconnect();
						} catch (Exception e) {
						}
					}
				}
			}
		}
		return metadata;
	}

	private RadioMetadata parseMetadata(String data) {
		Map<String, String> metaMap = new HashMap<String, String>();
		// Pairs are separated by semicolons.
		String lines[] = data.split(";");
		// A piece must be letters, '=', then a quoted value with no apostrophe inside; for
		// example, StreamTitle='Artist - Song' gives key StreamTitle and value Artist - Song, and
		// any other piece is ignored.
		Pattern pattern = Pattern.compile("^([a-zA-Z]+)=\\'([^\\']*)\\'$");
		Matcher matcher;
		for (int i = 0; i < lines.length; i++) {
			matcher = pattern.matcher(lines[i]);
			if (matcher.find()) {
				// If a key repeats, the later value wins.
				metaMap.put(matcher.group(1), matcher.group(2));
			}
		}
		
		String stringMetadata = metaMap.get(STREAM_TITLE);
		if (stringMetadata == null || stringMetadata.trim().equals(""))
			stringMetadata = metaMap.get(STREAM_TITLE_REPLAY);

		RadioMetadata metadata = null;
		if (stringMetadata != null && !stringMetadata.trim().equals("")) {
			metadata = new RadioMetadata(stringMetadata);
			// The text is split at the first hyphen, so "A - B - C" gives artist "A" and title "B
			// - C".
			if (stringMetadata.indexOf("-") != -1) {
				metadata.setArtist(stringMetadata.substring(0, stringMetadata.indexOf("-")).trim());
				metadata.setTitle(stringMetadata.substring(stringMetadata.indexOf("-") + 1).trim());
			} else {
				// Without a hyphen, the whole text becomes the artist and the title is empty.
				metadata.setArtist(stringMetadata.trim());
				metadata.setTitle("");
			}
		}
		return metadata;
	}
}
