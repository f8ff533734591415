/*
 * Checks the AppUtility helpers under Robolectric: device and MAC identifiers, md5, notifications,
 * values read from build properties, the server-list download, OBB paths, package facts, network
 * state and two text helpers. Platform state is set through Robolectric shadows before each call.
 * For the server list, a local HttpServer is bound to the port and path of the url that AppUtility
 * itself reports. Expected values such as the OBB urls, platform, version 1 and billing type are
 * the ones the test build is expected to carry.
 */
package global.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;

import com.my.evolution.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.HttpVersion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import ru.pelraro.mrgservice.R;

@RunWith(RobolectricTestRunner.class)
public class AppUtilityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdIsTheHashOfTheIdsOrAStoredUuid() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // With READ_PHONE_STATE granted, the expected hash input ends with the Android id set
        // here, after the text null twice.
        assertEquals(AppUtility.md5("nullnulla1b2"), AppUtility.getDeviceUniqueIdentifier(app));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // Without an Android id the result is a 36-character UUID that is kept, since a second
        // call returns the same value, while generateUuid makes a new one.
        String uuid = AppUtility.getDeviceUniqueIdentifier(app);
        assertEquals(36, uuid.length());
        assertEquals(uuid, AppUtility.getDeviceUniqueIdentifier(app));
        assertNotEquals(uuid, AppUtility.generateUuid());
        // A null context gives an empty string rather than an exception.
        assertEquals("", AppUtility.getDeviceUniqueIdentifier(null));
    }

    @Test
    public void md5GivesLowercaseHexAndNothingForEmpty() {
        // md5 returns 32 lowercase hex characters and, for empty input, an empty string instead of
        // a digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtility.md5("abc"));
        assertEquals("", AppUtility.md5(""));
    }

    @Test
    public void macIdentifierIsTheMacsHash() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:00:00:00:00:01");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        assertEquals(AppUtility.md5("02:00:00:00:00:01"), AppUtility.getMacAdressGlobalUniqueIdentifier(app));
    }

    @Test
    public void aNotificationOpensMainActivity() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Empty text posts nothing, so the manager's list is still empty before the real
        // notification.
        AppUtility.postNotification(app, "", null, null);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        AppUtility.postNotification(app, "Your base is ready", null, null);

        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // The title is fixed, the message becomes the ticker text, and tapping the notification
        // opens MainActivity.
        assertEquals("Evolution", shadowOf(posted).getContentTitle());
        assertEquals("Your base is ready", posted.tickerText);
        assertEquals(R.drawable.icon_1, posted.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void buildPropertiesAreRead() {
        assertEquals("http://localhost:18765/obb/main.obb", AppUtility.getObbUrl(app));
        assertEquals("http://localhost:18765/obb/patch.obb", AppUtility.getObbPatchUrl(app));
        assertEquals("android", AppUtility.getPlatform(app));
        assertFalse(AppUtility.isCustomDownloader(app));
    }

    @Test
    public void theServerListComesFromTheUrlInBuildProperties() throws Exception {
        URL url = new URL(AppUtility.getServerListUrl(app));
        // Before any server listens on that port the download fails, and getServerList gives an
        // empty list.
        assertEquals(Collections.emptyList(), AppUtility.getServerList(app));

        // The server binds loopback on the port taken from the reported url, so AppUtility's own
        // request reaches it.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            // After Java and JSON unescaping, the urls value holds the two urls joined by a
            // backslash followed by n, which getServerList splits into two entries.
            byte[] body = "{\"obbFiles\":{\"urls\":\"http://a/main.obb\\\\nhttp://b/main.obb\"}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            assertEquals(Arrays.asList("http://a/main.obb", "http://b/main.obb"), AppUtility.getServerList(app));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void obbPathsNeedMountedStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted, both paths lie in the package's obb folder and are named by kind,
        // version code 1 and package name.
        String folder = Environment.getExternalStorageDirectory().getPath() + "/Android/obb/com.my.evolution";
        assertEquals(folder + "/main.1.com.my.evolution.obb", AppUtility.getMainObbPath(app));
        assertEquals(folder + "/patch.1.com.my.evolution.obb", AppUtility.getPatchObbPath(app));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Unmounted storage gives null rather than a path.
        assertNull(AppUtility.getMainObbPath(app));
    }

    @Test
    public void packageAndAssetFacts() {
        assertEquals(1, AppUtility.getPackageVersionCode(app));
        assertEquals("1.0", AppUtility.getPackageVersionName(app));
        assertEquals(app.getApplicationInfo().sourceDir, AppUtility.getApkFilePath(app));
        assertEquals("google", AppUtility.billingType(app));
        assertEquals(R.drawable.icon_1, AppUtility.getResourceIdentifier(app, "icon_1", "drawable"));
        // An unknown resource name gives 0 instead of an error.
        assertEquals(0, AppUtility.getResourceIdentifier(app, "no_such_icon", "drawable"));
        assertNotNull(AppUtility.newFullWakeLock(app, "evolution:download"));
    }

    @Test
    public void networkConnectionIsAnyConnectedNetwork() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(AppUtility.hasNetworkConnection(app));

        // With both typed networks and the active one cleared, no connected network is left, so
        // the check turns false.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setActiveNetworkInfo(null);

        assertFalse(AppUtility.hasNetworkConnection(app));
    }

    @Test
    public void textHelpers() throws Exception {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        response.setEntity(new StringEntity("line one\nline two"));
        // readResponseBody joins the lines without their line breaks.
        assertEquals("line oneline two", AppUtility.readResponseBody(response));

        // limitString cuts text to the given length and leaves shorter text unchanged.
        assertEquals("Evo", AppUtility.limitString("Evolution", 3));
        assertEquals("Evo", AppUtility.limitString("Evo", 10));
    }
}
