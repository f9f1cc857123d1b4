/*
 * Recognizes video URLs from three hosting services and turns them into a link and a thumbnail
 * URL. Each service is described by a three-element array: index 0 is a regular expression whose
 * group 1 captures the video id, index 1 a link format and index 2 an image format. Both formats
 * take the id as %1$s. getVideoFixes picks the first array whose pattern finds a match, and
 * getVideoId extracts the id with that same pattern. The link and image methods then format it,
 * returning null at any step that fails.
 */
package fr.quavero.api.utils;

import android.text.TextUtils;

import fr.quavero.api.QuaveroAPI;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoUtils {

    static {
        QuaveroAPI.validate();
    }

    /**
     * find() is used, so the match may sit anywhere in the text. The ids are fixed at 11, 7 and 8
     * characters of letters, digits, underscore or hyphen, and a longer id still matches on its
     * first characters.
     */
    private static String VIDEO_REGEX_YOUTUBE = "http(?:s)?://(?:www\\.)?(?:m.)?youtu(?:be\\.com/watch\\?v=|\\.be/|be\\.com/embed/)([a-zA-Z0-9_-]{11})";
    private static String VIDEO_REGEX_DAILYMOTION = "http(?:s)?://(?:www\\.)?dailymotion(?:\\.fr|\\.com)/embed/video/([a-zA-Z0-9_-]{7})";
    private static String VIDEO_REGEX_VIMEO = "http(?:s)?://(?:www\\.)?(?:player\\.)?vimeo(?:\\.fr|\\.com)/video/([a-zA-Z0-9_-]{8})";

    private static String VIDEO_LINK_YOUTUBE = "http://www.youtube.com/embed/%1$s";
    private static String VIDEO_LINK_DAILYMOTION = "http://www.dailymotion.com/video/%1$s";
    private static String VIDEO_LINK_VIMEO = "http://vimeo.com/%1$s";

    private static String VIDEO_IMAGE_YOUTUBE = "http://img.youtube.com/vi/%1$s/0.jpg";
    private static String VIDEO_IMAGE_DAILYMOTION = "http://www.dailymotion.com/thumbnail/video/%1$s";
    private static String VIDEO_IMAGE_VIMEO = "http://secure-a.vimeocdn.com/images_v6/logo.png?%1$s";

    /**
     * VIDEO_FIXES below holds these same public arrays, so the element order regex, link, image is
     * the contract for both, and a change to an element here also changes lookups.
     */
    public static String[] VIDEO_FIXES_YOUTUBE = new String[] {
            VIDEO_REGEX_YOUTUBE,
            VIDEO_LINK_YOUTUBE,
            VIDEO_IMAGE_YOUTUBE
    };

    public static String[] VIDEO_FIXES_DAILYMOTION = new String[] {
            VIDEO_REGEX_DAILYMOTION,
            VIDEO_LINK_DAILYMOTION,
            VIDEO_IMAGE_DAILYMOTION
    };

    public static String[] VIDEO_FIXES_VIMEO = new String[] {
            VIDEO_REGEX_VIMEO,
            VIDEO_LINK_VIMEO,
            VIDEO_IMAGE_VIMEO
    };

    /**
     * Checked in this order; the first pattern that matches wins.
     */
    private static String[][] VIDEO_FIXES = new String[][] {
            VIDEO_FIXES_YOUTUBE,
            VIDEO_FIXES_DAILYMOTION,
            VIDEO_FIXES_VIMEO
    };

    public static String[] getVideoFixes(String url) {

        for (String[] videoFixes : VIDEO_FIXES) {

            // Each call compiles the pattern again; nothing is cached.
            Pattern pattern = Pattern.compile(videoFixes[0]);
            Matcher matcher = pattern.matcher(url);

            if (matcher.find()) {
                return videoFixes;
            }

        }

        return null;
    }

    public static String getVideoId(String[] videoFixes, String url) {

        Pattern pattern = Pattern.compile(videoFixes[0]);
        Matcher matcher = pattern.matcher(url);

        if (matcher.find()) {
            // Group 1 is the id captured by the parentheses in the regex.
            return matcher.group(1);
        }

        return null;
    }

    public static String getVideoId(String url) {

        String[] fixes = getVideoFixes(url);

        if (fixes != null) {
            return getVideoId(fixes, url);
        }

        return null;
    }

    public static String getVideoImage(String[] videoFixes, String videoId) {
        return String.format(videoFixes[2], videoId);
    }

    /**
     * Example: a youtu.be short link followed by an 11-character id matches the first array; the
     * id is captured and inserted into the image format. An unrecognized URL returns null.
     */
    public static String getVideoImage(String url) {

        String[] fixes = getVideoFixes(url);

        if (fixes != null) {

            String videoId = getVideoId(fixes, url);

            if (!TextUtils.isEmpty(videoId)) {
                return getVideoImage(fixes, videoId);
            }
        }

        return null;
    }

    public static String getVideoLink(String[] videoFixes, String videoId) {
        return String.format(videoFixes[1], videoId);
    }

    public static String getVideoLink(String url) {

        String[] fixes = getVideoFixes(url);

        if (fixes != null) {

            String videoId = getVideoId(fixes, url);

            if (!TextUtils.isEmpty(videoId)) {
                return getVideoLink(fixes, videoId);
            }
        }

        return null;
    }

}
