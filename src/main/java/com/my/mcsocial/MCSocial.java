/*
 * Serves as the common base of the social network adapters: static state set once by init, a fixed
 * id per network, the abstract operations each adapter implements, and the callback interfaces
 * they report through. init stores the given context and its application context, starts
 * MCSThreadUtil, registers an ExternalSDK for each adapter with the MCSConfig singleton and then
 * loads the config from file. isInitialized and the two protected getters only read the stored
 * contexts.
 */
package com.my.mcsocial;

import android.content.Context;

import java.util.List;

public abstract class MCSocial {

    /**
     * Fixed network ids from 1 to 9, each distinct; socialId() returns an int of the same kind.
     */
    public static final int FACEBOOK = 1;

    public static final int TWITTER = 2;

    public static final int ODNOKLASSNIKI = 3;

    public static final int MAILRU = 4;

    public static final int VKONTAKTE = 5;

    public static final int GOOGLE_PLUS = 6;

    public static final int GOOGLE_GAMES = 7;

    public static final int MY_COM = 8;

    public static final int MAILRU_OAUTH = 9;

    /**
     * Application context; null until the first init, and its being non-null is what marks the
     * library as initialized.
     */
    private static Context mAppContext;

    /**
     * Holds the context passed to the first init exactly as given, which may be an Activity,
     * unlike mAppContext.
     */
    private static Context mActivityContext;

    public static void init(Context context) {
        // Only the first call does anything; later calls are ignored even with a different
        // context, so mActivityContext stays the first one given. If a step below throws,
        // mAppContext is already set, so isInitialized reports true and a later init skips the
        // whole block.
        if(mAppContext == null) {
            mActivityContext = context;
            mAppContext = context.getApplicationContext();

            MCSThreadUtil.init();

            // All eight adapters are registered before loadFromFile reads the config.
            MCSConfig.instance().registerExternalSDK(new MCSFacebook.ExternalSDK());
            MCSConfig.instance().registerExternalSDK(new MCSTwitter.ExternalSDK());
            MCSConfig.instance().registerExternalSDK(new MCSOdnoklassniki.ExternalSDK());
            MCSConfig.instance().registerExternalSDK(new MCSMailRu.ExternalSDK());
            MCSConfig.instance().registerExternalSDK(new MCSVKontakte.ExternalSDK());
            MCSConfig.instance().registerExternalSDK(new MCSMyCom.ExternalSDK());
            MCSConfig.instance().registerExternalSDK(new MCSMailRuOauth.ExternalSDK());
            MCSConfig.instance().registerExternalSDK(new MCSGoogleGames.ExternalSDK());

            MCSConfig.instance().loadFromFile(context);
            // Logs the two MCSVersion strings, giving for example VERSION: 2.2.11; BUILD: 8645.
            MCSLog.i(String.format("MCSocial initialized successfully. VERSION: %s; BUILD: %s", MCSVersion.LIB_VERSION, MCSVersion.LIB_BUILD));
        }
    }

    public static boolean isInitialized() {
        return mAppContext != null;
    }

    protected static Context getAppContext() {
        return mAppContext;
    }

    /**
     * Returns the context init first received, or null before init.
     */
    protected static Context getActivityContext() {
        return mActivityContext;
    }

    public abstract int socialId();

    public abstract MCSAuthInfo getAuthInfo();

    public abstract boolean isLoggedIn();

    public abstract void login(LoginCallback callback);

    public abstract void logout();

    public abstract void postOnUserWall(MCSPost post, String userId, PostOnWallCallback callback);

    public abstract void postOnWall(MCSPost post, PostOnWallCallback callback);

    public abstract void postOnWallDialog(MCSPost post, PostOnWallCallback callback);

    public abstract void sendInvite(MCSInvite invite, InviteCallback callback);

    public abstract void sendGameRequest(MCSInvite gameRequest, InviteCallback callback);

    public abstract void getCurrentUser(UserCallback callback);

    public abstract void getUser(String userId, UserCallback callback);

    public abstract void getUsers(List<String> userIds, UserListCallback callback);

    public abstract void getFriendsIds(UserIdsCallback callback);

    public abstract void checkGifts(GiftCheckCallback callback);

    public abstract void sendGift(MCSGift gift, GiftCallback callback);

    public abstract void joinGroup(String groupId, MCSOperationCallback callback);

    public abstract void leaveGroup(String groupId, MCSOperationCallback callback);

    public abstract void isGroupMember(String groupId, MCSGroupMemberCallback callback);

    /**
     * Base of the callbacks that report the sending adapter; GiftCallback and the interfaces after
     * it do not extend it, so their onError gets no sender.
     */
    public interface ErrorCallback {
        void onError(MCSocial sender, MCSocialException exception);
    }

    public interface LoginCallback extends ErrorCallback {
        void onSuccess(MCSocial sender);
    }

    public interface UserCallback extends ErrorCallback {
        void onSuccess(MCSocial sender, MCSUser user);
    }

    public interface UserListCallback extends ErrorCallback {
        void onSuccess(MCSocial sender, List<MCSUser> user);
    }

    public interface UserIdsCallback extends ErrorCallback {
        void onSuccess(MCSocial sender, List<String> userIds);
    }

    public interface PostOnWallCallback extends ErrorCallback {
        void onSuccess(MCSocial sender, MCSPost post);
    }

    public interface InviteCallback extends ErrorCallback {
        void onSuccess(MCSocial sender, MCSInvite invite);
    }

    public interface GiftCallback {
        void onSuccess(MCSGift gift);

        void onError(MCSocialException exception);
    }

    public interface GiftCheckCallback {
        void onSuccess(String giftId);

        void onError(MCSocialException exception);
    }

    public interface DeleteRequestCallback {
        void onSuccess(String requestId);

        void onError(MCSocialException exception);
    }

    public interface MCSGroupMemberCallback {
        void onSuccess(boolean isMember);

        void onError(MCSocialException exception);
    }

    public interface MCSOperationCallback {
        void onSuccess();

        void onError(MCSocialException exception);
    }
}
