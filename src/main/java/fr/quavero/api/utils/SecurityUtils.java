package fr.quavero.api.utils;

import fr.quavero.api.QuaveroAPI;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Security utils
 */
public class SecurityUtils {

    static {
        QuaveroAPI.validate();
    }

    /**
     * Hash a string using the MD5 algorithm
     * @param s the string to hash
     * @return the hash as a lowercase hex string, or an empty string if MD5 is unavailable
     */
    public static String MD5(String s) {

        try {

            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < messageDigest.length; i++) {
                // The mask turns a signed byte such as -1 into 255, so the hex is "ff" rather than
                // "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single digits, so 0x0A becomes "0a" and every digest gives 32 characters.
                while (h.length() < 2) { h = "0" + h; }
                hexString.append(h);
            }

            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

}
