package com.prinerex.util;

/**
 * The server marks the avatar URL of a certified (认证) user with the query parameter sir=1.
 */
public class AvatarUtils {

    public static boolean hasSirCertification(String avatarUrl) {
        return avatarUrl != null && avatarUrl.matches(".*[?&]sir=1(&.*)?");
    }
}
