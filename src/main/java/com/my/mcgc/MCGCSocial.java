/*
 * Maps each social network constant to the fixed lowercase name stored for it, and back again.
 */
package com.my.mcgc;

/**
 * A social network a player is known in, under the name the local store keeps.
 */
public enum MCGCSocial {
    FACEBOOK("facebook"),
    TWITTER("twitter"),
    ODNOKLASSNIKI("odnoklassniki"),
    MAILRU("mailru"),
    VKONTAKTE("vkontakte"),
    GOOGLE("google");

    private final String mSocialName;

    MCGCSocial(String socialName) {
        mSocialName = socialName;
    }

    public String getSocialName() {
        return mSocialName;
    }

    /**
     * Null for a name not listed here.
     */
    static MCGCSocial fromString(String socialName) {
        // A linear, case-sensitive match on the exact name. A null argument matches nothing,
        // because equals is called on the stored name. Example: "vkontakte" gives VKONTAKTE and
        // "VK" gives null.
        for (MCGCSocial social : values()) {
            if (social.mSocialName.equals(socialName)) {
                return social;
            }
        }
        return null;
    }
}
