/*
 * Wraps a Games Player as an MCSUser with its player id and display name; only fromPlayer
 * constructs one.
 */
package com.my.mcsocial;

import com.google.android.gms.games.Player;

public class MCSGoogleGamesUser extends MCSUser {

    private MCSGoogleGamesUser(String id, String name) {
        super(id, name);
    }

    static MCSGoogleGamesUser fromPlayer(Player player) {
        return new MCSGoogleGamesUser(player.getPlayerId(), player.getDisplayName());
    }
}
