/*
 * Mutable player record filled field by field from inside the package. gender starts as UNKNOWN
 * and socials as an empty map.
 */
package com.my.mcgc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A game center player as the local store keeps it. socials maps each network to the player's ids
 * there.
 */
public class MCGCPlayer {
    long playerId;
    String firstName;
    String lastName;
    String nick;
    String email;
    String locale;
    MCGCPlayerGender gender = MCGCPlayerGender.UNKNOWN;
    long birthday;
    String avatarUrl;
    private Map<MCGCSocial, List<String>> mSocials = new HashMap<MCGCSocial, List<String>>();

    /**
     * Returns the stored map itself, so changes made to it change the player.
     */
    public Map<MCGCSocial, List<String>> getSocials() {
        return mSocials;
    }

    /**
     * Stores the given map by reference, replacing the previous one.
     */
    public void setSocials(Map<MCGCSocial, List<String>> socials) {
        mSocials = socials;
    }
}
