/*
 * Static helpers for the Android app: building device identifiers and MD5 hex digests, reading
 * package version data, posting a status-bar notification, reading settings from files in the
 * assets folder, fetching a server list over HTTP, and building expansion (OBB) file paths on
 * external storage. The methods share no mutable state. Several of them chain together: the OBB
 * path builders combine the external-storage path with the package version code, and the server
 * list is fetched from a URL read out of the assets properties file.
 */
package global.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.my.evolution.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class AppUtility {
    private static String TAG = "AppUtility";

    /**
     * Used as both the SharedPreferences file name and the key inside it that holds the fallback
     * identifier.
     */
    private static String UNIQUE_ID = "DeviceUniqueIdentifier";
    /**
     * A fixed id, so each notification that is posted replaces the one before it rather than
     * stacking.
     */
    private static int NOTIFICATION_ID = 1;

    public static void gc() {
        // This only asks the runtime to collect garbage; the VM may ignore the request.
        System.gc();
    }

    /**
     * Returns an MD5 hex digest of the telephony device id, the SIM serial and ANDROID_ID. If all
     * three are null, it returns a random UUID that is stored in preferences, so the same value
     * comes back on later calls.
     */
    public static String getDeviceUniqueIdentifier(Context context){
        if(context == null){
            // A null context yields an empty string, not an exception.
            return "";
        }
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        tmDevice = tm.getDeviceId();
        tmSerial = tm.getSimSerialNumber();
        androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // The fallback is used only when all three sources are null; if even one is present, the
        // hashing branch below runs.
        if (tmDevice == null && tmSerial == null && androidId == null) {
            final SharedPreferences sharedPreferences = context.getSharedPreferences(UNIQUE_ID, Context.MODE_PRIVATE);
            String uniqueIdentifier = sharedPreferences.getString(UNIQUE_ID, null);
            if (uniqueIdentifier != null) {
                return uniqueIdentifier;
            }
            uniqueIdentifier = generateUuid();
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(UNIQUE_ID, uniqueIdentifier);
            // commit() writes synchronously, so the UUID is stored before it is returned and a
            // second call reads the same value.
            edit.commit();
            return uniqueIdentifier;
        }
        else {
            String deviceUniqueString;
            // String concatenation turns any null part into the text "null", so a partly missing
            // set of ids still hashes to a stable value.
            deviceUniqueString = "" + tmDevice + tmSerial + androidId;
            return md5(deviceUniqueString);
        }
    }

    public static String getMacAdressGlobalUniqueIdentifier(Context context) {
	    WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo wifiInf = wifiMan.getConnectionInfo();
        Log.i(TAG, "getMacAdressGlobalUniqueIdentifier: " + wifiInf.getMacAddress());
        // An empty or null MAC address makes md5 return "", so the result is then an empty string.
        return md5(wifiInf.getMacAddress()).toLowerCase();
    }

    public static int getPackageVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getPackageVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns the lowercase hex form of the MD5 digest, which is always 32 characters (16 bytes,
     * each written as two hex digits), or "" for null or empty input. The input bytes come from
     * the platform default charset.
     */
    public static String md5(String in) {
        if (TextUtils.isEmpty(in)) {
            return "";
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(in.getBytes());
            byte[] a = digest.digest();
            int len = a.length;
            // The capacity is set to twice the byte count, one character per nibble.
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                // High nibble first. For example, the byte 0xAB becomes 'a' then 'b'.
                // Character.forDigit produces lowercase letters.
                sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(a[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "md5 exception: " + e);
        }
        return "";
    }

    /**
     * Returns an unacquired wake lock. The caller must acquire and release it. ON_AFTER_RELEASE
     * keeps the screen on briefly after release.
     */
    public static PowerManager.WakeLock newFullWakeLock(Context context, String tag) {
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        return powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE , tag);
    }

    /**
     * Returns null when the package manager cannot find this package's own name.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo;
    }

    @SuppressWarnings("deprecation")
    public static void postNotification(Context context, String message, String title, String ticker) {
        long when = System.currentTimeMillis();
        Log.i(TAG, "Push notification received: " + message);
        // A null or empty message posts nothing. A missing title falls back to "Evolution", and a
        // missing ticker falls back to the message text.
        if (message == null || message.length() == 0) {
            return;
        }
        if (title == null || title.length() == 0) {
            title = "Evolution";
        }
        if (ticker == null || ticker.length() == 0) {
            ticker = message;
        }
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);
        // The icon is looked up by name at runtime; getIdentifier returns 0 when no drawable named
        // icon_1 exists.
        int iconResourceId = getResourceIdentifier(context, "icon_1", "drawable");
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(iconResourceId);
        builder.setTicker(ticker);
        builder.setWhen(when);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // Tapping the notification opens MainActivity. Request code 0 with no flags means later
        // calls reuse the same PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setContentIntent(contentIntent);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
        Log.i(TAG, "Push notification posted to status bar");
  }

    /**
     * The body is joined without line breaks, because inputStreamToString drops line terminators.
     */
    public static String readResponseBody(HttpResponse response)
            throws IllegalStateException, IOException {

        StringBuilder total = inputStreamToString(response.getEntity()
                .getContent());
        return total.toString();

    }

    public static String getObbUrl(Context context) {
        return getProperty(context, "obb-url");
    }

    public static String getObbPatchUrl(Context context) {
        return getProperty(context, "obb-patch-url");
    }

    public static String getPlatform(Context context) {
        return getProperty(context, "target-platform");
    }

    public static String getServerListUrl(Context context) {
        return getProperty(context, "server-list");
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case. An absent key (null) or an
     * empty value gives false.
     */
    public static Boolean isCustomDownloader(Context context) {
        return Boolean.valueOf(getProperty(context, "custom-downloader"));
    }

    /**
     * Reopens and parses assets/build.properties on every call. The result is null when the key is
     * absent, and "" when the file cannot be read.
     */
    private static String getProperty(Context context, String property) {
        InputStream ins;
        Properties props;
        String value = "";
        try {
            ins = context.getAssets().open("build.properties");
            props = new Properties();
            props.load(ins);
            value = props.getProperty(property);
            ins.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reads the whole response in 1024-character chunks using the platform default charset. The
     * finally block closes the reader when an exception cuts the read short.
     */
    private static String readUrl(String urlString) throws Exception {
        BufferedReader reader = null;
        try {
            URL url = new URL(urlString);
            reader = new BufferedReader(new InputStreamReader(url.openStream()));
            StringBuffer buffer = new StringBuffer();
            int read;
            char[] chars = new char[1024];
            while ((read = reader.read(chars)) != -1)
                buffer.append(chars, 0, read);
            reader.close();
            return buffer.toString();
        } finally {
            if (reader != null)
                reader.close();
        }
    }

    /**
     * Expects JSON shaped like {"obbFiles":{"urls":"..."}}. Any failure, whether network, parse or
     * a missing key, is logged, and the list returned is empty.
     */
    public static ArrayList<String> getServerList(Context context) {
        ArrayList<String> serverList = new ArrayList();
        try {
            String serverListString = readUrl(getServerListUrl(context));
            JSONObject jObject  = new JSONObject(serverListString);
            JSONObject jObj = jObject.getJSONObject("obbFiles");
            String urls = jObj.getString("urls");
            // The regex matches a literal backslash followed by n, not a newline character. For
            // example, the text a\nb with a real backslash splits into "a" and "b".
            String[] urlsArray = urls.split("\\\\n");
            for (String item: urlsArray ) {
                serverList.add(item);
            }
        }
        catch (Exception e) {
            e.printStackTrace();

        }
        return serverList;
    }

    /**
     * readLine strips line terminators, so "a\nb" comes back as "ab". Closing the reader also
     * closes the stream that was passed in.
     */
    public static StringBuilder inputStreamToString(InputStream is)
            throws IOException {
        String line = "";
        StringBuilder total = new StringBuilder();

        // Wrap a BufferedReader around the InputStream
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        // Read response until the end
        while ((line = rd.readLine()) != null) {
            total.append(line);
        }
        rd.close();
        return total;
    }

    public static String getApkFilePath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    /**
     * Returns <external storage>/Android/obb/<package name>, or null when external storage is not
     * mounted read-write.
     */
    public static String getExpansionFilePath(Context context) {
        String state = Environment.getExternalStorageState();
        String packageName = context.getPackageName();
        File root;
        String path;

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            root = Environment.getExternalStorageDirectory();
            path = String.format("%s/Android/obb/%s", root.getPath(), packageName);
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            path = null;
        }

        return path;
    }

    /**
     * Builds main.<versionCode>.<package>.obb inside the expansion directory. For example, version
     * 12 of package com.x gives .../Android/obb/com.x/main.12.com.x.obb. Returns null when storage
     * is unavailable.
     */
    public static String getMainObbPath(Context context) {
        String expansionFilePath = getExpansionFilePath(context);
        if (expansionFilePath == null) {
            return null;
        }
        String packageName = context.getPackageName();
        int versionCode = getPackageVersionCode(context);

        return String.format("%s/main.%s.%s.obb", expansionFilePath, versionCode, packageName);
    }

    /**
     * Same layout as the main OBB path, with the prefix "patch" in place of "main".
     */
    public static String getPatchObbPath(Context context) {
        String expansionFilePath = getExpansionFilePath(context);
        if (expansionFilePath == null) {
            return null;
        }
        String packageName = context.getPackageName();
        int versionCode = getPackageVersionCode(context);

        return String.format("%s/patch.%s.%s.obb", expansionFilePath, versionCode, packageName);
    }

    public static boolean useSingleApk(Context context) {
        return false;
    }

    /**
     * Compares name with the first line of the asset main-service-provider. A read failure leaves
     * sp as "", and an empty file makes readLine return null; both then compare unequal unless
     * name matches.
     */
    private static boolean useServices(Context context, String name) {
        String sp = "";
        try {
            InputStream ins = context.getAssets().open("main-service-provider");
            BufferedReader br = new BufferedReader(new InputStreamReader(ins));
            sp = br.readLine();
        }  catch (IOException e) {
            Log.e(TAG, "Failed to get service provider metadata: " + e);
        }
        return name.equals(sp);
    }

    /**
     * Returns the first line of the asset billing-type. The result is "" when the asset cannot be
     * opened and null when the file is empty.
     */
    public static String billingType(Context context) {
        String bt = "";
        try {
            InputStream ins = context.getAssets().open("billing-type");
            BufferedReader br = new BufferedReader(new InputStreamReader(ins));
            bt = br.readLine();
        }  catch (IOException e) {
            Log.e(TAG, "Failed to get billing type metadata: " + e);
        }
        return bt;
    }

    public static boolean useAmazonServices(Context context) {
        return false;
    }

    public static boolean useGoogleServices(Context context) {
        return true;
    }

    public static boolean useIDreamSky(Context context) {
        return false;
    }

    public static boolean useGameClub(Context context) {
        return false;
    }

    /**
     * Checks Wi-Fi first, then mobile, then whatever network is active. Any one of them being
     * connected is enough to return true.
     */
    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (network != null && network.isConnected()) {
            return true;
        } else {
            network = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (network != null && network.isConnected()) {
                return true;
            } else {
                network = cm.getActiveNetworkInfo();
                if (network != null && network.isConnected()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    public static int getResourceIdentifier(Context context, String name, String type) {
	    return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Returns at most maxLength leading characters; for example, "abcdef" with a limit of 3 gives
     * "abc". maxLength must not be negative, since substring rejects a negative end.
     */
    public static String limitString(String s, int maxLength) {
        return s.substring(0, Math.min(s.length(), maxLength));
    }
}
