/*
 * Stand-in for Play Games' PlayersClient: the current player is the signed-in account's.
 */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final GoogleSignInAccount mAccount;

    PlayersClient(GoogleSignInAccount account) {
        mAccount = account;
    }

    /**
     * Completes at once here, where Play Games fetches the player and can fail.
     */
    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(new Player(mAccount.getEmail()));
    }
}
