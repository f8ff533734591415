/*
 * Connects the game to Google Play Games sign-in through a lazily created singleton that extends
 * MCSocial. Configuration parsing fills a static client id and a flag, and getSignInClient turns
 * them into sign-in options that ask for either an ID token or a server auth code. login first
 * tries silent sign-in and, when that fails, starts the interactive sign-in screen and catches its
 * result through an MCSLifecycle result listener matched on RC_SIGN_IN. The attached activity, the
 * signed-in account and a cached MCSAuthInfo are shared by all methods, and isLoggedIn rereads the
 * account on every call. Sign-in, logout, leaderboards, achievements and current-user lookups all
 * need attachGameActivity to have been called first.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MCSGoogleGames extends MCSocial {

    /**
     * Error code that getCurrentUser puts in its MCSocialException when no user is signed in.
     */
    public static int USER_NOT_LOGGED_IN = -1;
    /**
     * Created by instance() on first use.
     */
    private  static MCSGoogleGames mInstance=null;

    /**
     * Reads the GoogleGames element of the SDK configuration into the static APP_ID and
     * REQUEST_TOKEN, which every later sign-in request uses.
     */
    static class ExternalSDK implements  MCSConfig.ExternalSDK{
        @Override
        public void readSettings(XmlPullParser xpp) throws XmlPullParserException, IOException {
            // Expects the parser on a GoogleGames start tag and leaves it on the matching end tag,
            // so the element must have no child elements.
            final String tagName = getSdkName();
            xpp.require(XmlPullParser.START_TAG, null, tagName );
            int attrCount = xpp.getAttributeCount();
            for(int i=0;i<attrCount;i++){
                String name = xpp.getAttributeName(i);
                String val = xpp.getAttributeValue(i);
                // Attribute names are matched case-sensitively; unknown attributes are ignored,
                // and an absent attribute leaves the earlier static value in place.
                if("ClientId".equals(name)){
                    MCSGoogleGames.APP_ID = val;
                }
                if("RequestToken".equals(name)){
                    // Boolean.parseBoolean gives true only for "true" in any letter case; any
                    // other text, for example "yes", gives false and so selects the server auth
                    // code path.
                    MCSGoogleGames.REQUEST_TOKEN = Boolean.parseBoolean(val);
                }
            }
            xpp.nextTag();
            xpp.require(XmlPullParser.END_TAG, null, tagName);
        }

        @Override
        public String getSdkName() {
            return "GoogleGames";
        }
    }

    /**
     * Chooses what getSignInClient asks for and which value MCSAuthInfo carries: the ID token when
     * true, the server auth code when false, which is the default.
     */
    private static boolean REQUEST_TOKEN;
    /**
     * Server client id passed to requestIdToken or requestServerAuthCode; it stays null until
     * readSettings sees a ClientId attribute.
     */
    private static String APP_ID;

    /**
     * The method is synchronized so that two threads calling it at once cannot each create an
     * instance.
     */
    public static synchronized MCSGoogleGames instance() {
        if (mInstance == null) {
            mInstance = new MCSGoogleGames();
        }
        return mInstance;
    }

    /**
     * Must be called before login, logout, isLoggedIn or the leaderboard and achievement accessors
     * can work. The activity is the context for sign-in clients and the owner of task listeners,
     * and the helper lets the async queries go through invokeCustom.
     */
    public void attachGameActivity(Activity activity){
        mGameActivity = activity;
        mUiThread = new MCSUiThreadHelper(activity,this);
    }
    /**
     * Afterwards isLoggedIn returns false and login reports an error, but mAuthInfo is kept, so
     * getAuthInfo can still return the cached value.
     */
    public void detachGameActivity(){
        mGameActivity = null;
        mUiThread = null;
    }

    /**
     * Request code used to start the sign-in screen and to pick that screen's result out of all
     * activity results.
     */
    private static int RC_SIGN_IN = 9001;

    private GoogleSignInClient signInClient;
    /**
     * Set by both sign-in paths and overwritten by every isLoggedIn call that has an activity.
     */
    private GoogleSignInAccount signInAccount;
    private Activity mGameActivity;
    /**
     * Built by silent sign-in or lazily by getAuthInfo, and cleared only by logout; interactive
     * sign-in does not fill it.
     */
    private MCSAuthInfo mAuthInfo;
    private MCSUiThreadHelper mUiThread;

    /**
     * Returns the cached info whenever it exists, even with no activity attached. Otherwise it
     * builds and caches the info only if isLoggedIn is true, taking the ID token or server auth
     * code by REQUEST_TOKEN, and returns null when nobody is signed in.
     */
    @Override
    @SuppressWarnings("WeakerAccess")
    public MCSAuthInfo getAuthInfo() {
        MCSAuthInfo authInfo = null;
        if( mAuthInfo != null ) {
            authInfo = mAuthInfo;
        } else {
            if( isLoggedIn() ) {
                mAuthInfo = new MCSAuthInfo(socialId(),
                        REQUEST_TOKEN ? signInAccount.getIdToken() : signInAccount.getServerAuthCode(),
                        null, 0);
                authInfo = mAuthInfo;
            }
        }
        return authInfo;
    }

    /**
     * With an activity attached, the call is handed to mUiThread.invokeCustom; without one,
     * getAuthInfo runs directly on the caller's thread.
     */
    @SuppressWarnings("WeakerAccess")
    public void getAuthInfoAsync(final MCSGooglePlus.GetAuthInfoCallback callback) {
        if( mUiThread != null ){
            mUiThread.invokeCustom(new Runnable() {
                @Override
                public void run() {
                    MCSAuthInfo authInfo = MCSGoogleGames.this.getAuthInfo();
                    callback.onResult(authInfo);
                }
            });
        } else {
            callback.onResult(getAuthInfo());
        }
    }

    @Override
    public int socialId() {
        return GOOGLE_GAMES;
    }

    /**
     * Always starts silently, so the interactive screen appears only if silent sign-in fails or
     * throws.
     */
    @Override
    public void login(final LoginCallback callback) {
        silentLogin(callback);
    }

    /**
     * Each call builds a new wrapper bound to the current activity and account, or returns null.
     * The isLoggedIn check runs first and refreshes signInAccount before it is passed on.
     */
    @SuppressWarnings("WeakerAccess")
    public MCSGoogleGamesLeaderboards leaderboards()
    {
        return isLoggedIn() ? new MCSGoogleGamesLeaderboards(mGameActivity,signInAccount) : null;
    }

    @SuppressWarnings("WeakerAccess")
    public MCSGoogleGamesAchievements achievements()
    {
        return isLoggedIn() ? new MCSGoogleGamesAchievements(mGameActivity,signInAccount) : null;
    }

    /**
     * Reports a missing activity at once through onError; otherwise the outcome arrives later in
     * the task listener.
     */
    private void silentLogin(final LoginCallback callback) {
        signInClient = getSignInClient();
        if( signInClient != null ) {
            // Because the listener is bound to mGameActivity, the Tasks API drops it if that
            // activity stops before the task finishes.
            signInClient.silentSignIn().addOnCompleteListener(
                    mGameActivity, new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                            try{
                                // getResult throws when the task failed, so the catch below treats
                                // failure like a null account and falls back to interactive
                                // sign-in with the same callback.
                                signInAccount = task.getResult();
                                if( signInAccount != null ) {
                                    // Caching here lets getAuthInfo return the value without
                                    // building it again.
                                    mAuthInfo = new MCSAuthInfo(socialId(),
                                            REQUEST_TOKEN ? signInAccount.getIdToken() : signInAccount.getServerAuthCode(),
                                            null, 0);
                                    callback.onSuccess(MCSGoogleGames.this);
                                } else {
                                    MCSLog.w("signInResult:failed signInAccount is null");
                                    internalLogin(callback);
                                }
                            } catch (Exception e) {
                                MCSLog.w("signInResult:failed " + e.getMessage());
                                internalLogin(callback);
                            }
                        }
                    });
        } else {
            MCSLog.w("silentLogin:failed no activity attached!");
            callback.onError(this, new MCSocialException("Can not authenticate user. No Activity attached", new Exception()));
        }
    }

    /**
     * Starts the interactive Google sign-in screen; success or failure is reported later from the
     * activity result, not from this call.
     */
    private void internalLogin(final LoginCallback lc) {
        signInClient = getSignInClient();
        if( signInClient != null ) {
            Intent intent = signInClient.getSignInIntent();
            // Registered before the sign-in screen starts so its result is caught. It ignores
            // results with other request codes and removes itself once its result came.
            MCSLifecycle.registerResultListener(new MCSLifecycle.ActivityResultListener() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if( requestCode == RC_SIGN_IN ) {
                        MCSLifecycle.unregisterResultListener(this);
                        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                        if( task.isComplete() ) {
                            try{
                                // Sign-in failures, such as a cancelled screen, come back as
                                // ApiException and only their status code is logged. Auth info is
                                // not cached here, so getAuthInfo builds it on its next call.
                                signInAccount = task.getResult(ApiException.class);
                                if( signInAccount != null ) {
                                    lc.onSuccess(MCSGoogleGames.this);
                                } else {
                                    lc.onError(MCSGoogleGames.this, new MCSocialException("Can not authenticate user", new Exception()));
                                }
                            } catch (ApiException e) {
                                MCSLog.w("signInResult:failed code= " + e.getStatusCode());
                                lc.onError(MCSGoogleGames.this, new MCSocialException("Can not authenticate user", new Exception()));
                            }
                        }
                    }
                }
            });
            // The screen is launched from MCSLifecycle.currentActivity, while the sign-in client
            // was built from mGameActivity.
            MCSLifecycle.currentActivity().startActivityForResult(intent, RC_SIGN_IN);
        } else {
            lc.onError(this, new MCSocialException("Can not authenticate user. No Activity attached", new Exception()));
        }
    }

    /**
     * Builds a new client on every call from the default games options plus the user id and either
     * an ID token or a server auth code for APP_ID. Returns null when no activity is attached, and
     * each caller treats that as failure.
     */
    private GoogleSignInClient getSignInClient(){
        GoogleSignInClient signInClient = null;
        if( mGameActivity != null ) {

            GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(
                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

            if( REQUEST_TOKEN ) {
                MCSLog.i("GoogleGames getSignInClient for token");
                optionsBuilder.requestId();
                optionsBuilder.requestIdToken(APP_ID);
            }else{
                MCSLog.i("GoogleGames getSignInClient for serverAuthCode");
                optionsBuilder.requestId();
                optionsBuilder.requestServerAuthCode(APP_ID);
            }

            GoogleSignInOptions gso = optionsBuilder.build();

            signInClient = GoogleSignIn.getClient(mGameActivity, gso);
        } else {
            MCSLog.error("GoogleGames getSignInClient no activity attached!!!");
        }
        return signInClient;
    }

    /**
     * When signed in, the client and cached auth info are cleared only after sign-out completes;
     * when not signed in, the cache is cleared at once. signInAccount is not reset here; the next
     * isLoggedIn call reads it again.
     */
    @Override
    public void logout() {
        MCSLog.i("GoogleGames logout");
        if( isLoggedIn() ) {
            signInClient = getSignInClient();
            if( signInClient != null ) {
                signInClient.signOut().addOnCompleteListener(mGameActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        signInClient = null;
                        mAuthInfo = null;
                    }
                });
            }
        } else {
            mAuthInfo = null;
        }
    }

    /**
     * Asks GoogleSignIn for the last signed-in account on every call and stores it, so later uses
     * of signInAccount see the fresh value. Without an activity it returns false and keeps the old
     * account.
     */
    @Override
    public boolean isLoggedIn() {
        if( mGameActivity != null ) {
            signInAccount = GoogleSignIn.getLastSignedInAccount(mGameActivity);
        } else {
            MCSLog.w("GoogleGames isLoggedIn no activity attached");
        }
        boolean ret = (mGameActivity!=null) && (signInAccount != null);
        MCSLog.w("GoogleGames isLoggedIn " + ret);
        return ret;
    }

    /**
     * Uses the same dispatch as getAuthInfoAsync: through invokeCustom when a helper exists,
     * otherwise directly.
     */
    @SuppressWarnings("WeakerAccess")
    public void isLoggedInAsync(final MCSGooglePlus.IsLoggedInCallback callback)
    {
        if( mUiThread != null ){
            mUiThread.invokeCustom(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(isLoggedIn());
                }
            });
        } else {
            callback.onResult(isLoggedIn());
        }
    }

    /**
     * Loads the current Play Games player and converts it with MCSGoogleGamesUser.fromPlayer. A
     * successful task with a null player calls neither callback.
     */
    @Override
    public void getCurrentUser(final UserCallback callback) {
        if (isLoggedIn()) {
            PlayersClient playersClient = Games.getPlayersClient(mGameActivity, signInAccount);
            playersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                @Override
                public void onComplete(@NonNull Task<Player> task) {
                    if (task.isSuccessful()) {
                        Player player = task.getResult();
                        if ( player!= null) {
                            MCSLog.i("Player stats loaded");
                            MCSUser mcsUser = MCSGoogleGamesUser.fromPlayer(player);
                            callback.onSuccess(MCSGoogleGames.this, mcsUser);
                        }
                    } else {
                        // The status only feeds the log; for example, an ApiException with status
                        // 4 logs "status: 4" while the callback still receives code 10.
                        int status = 10;
                        if( task.getException() instanceof ApiException){
                            status = ((ApiException)task.getException()).getStatusCode();
                        }
                        MCSLog.error("Failed to fetch Stats Data status: " + status + ": " + task.getException());
                        callback.onError(MCSGoogleGames.this,new MCSocialException(10,
                                "Error getting current user"));
                    }
                }
            });

        } else {
            callback.onError(this,new MCSocialException(USER_NOT_LOGGED_IN,
                    "Error getting current user. User is not logged in"));
        }
    }

    /**
     * This and the following operations have empty bodies, so none of them calls its callback.
     */
    @Override
    public void getUser(String socialUserId, UserCallback callback) {}

    @Override
    public void getUsers(List<String> socialUserIds, UserListCallback callback) {}

    @Override
    public void getFriendsIds(UserIdsCallback callback) {}

    @Override
    public void postOnWall(MCSPost post, PostOnWallCallback callback) {}

    @Override
    public void postOnWallDialog(MCSPost post, PostOnWallCallback callback) {}

    @Override
    public void postOnUserWall(MCSPost post, String socialUserId, PostOnWallCallback callback) {}

    @Override
    public void joinGroup(String groupId, MCSOperationCallback callback) {}

    @Override
    public void leaveGroup(String groupId, MCSOperationCallback callback) {}

    @Override
    public void isGroupMember(String groupId, MCSGroupMemberCallback callback) {}

    @Override
    public void sendInvite(MCSInvite invite, InviteCallback callback) {}

    @Override
    public void sendGameRequest(MCSInvite invite, InviteCallback callback) {}

    @Override
    public void sendGift(MCSGift gift, GiftCallback callback) {}

    @Override
    public void checkGifts(GiftCheckCallback callback) {}
}
