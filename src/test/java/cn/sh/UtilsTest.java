/*
 * Robolectric tests that pin the results of the cn.sh Utils helpers. Each test sets up system
 * services through Robolectric shadows or a wrapping context, then compares a Utils answer with a
 * fixed value. The tests share no state, apart from Build.VERSION.SDK_INT, which one test changes
 * and resets in a finally block.
 */
package cn.sh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bWifiOrMobileNamesTheActiveTransport() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Paired with transports by index: a cellular transport should read "MobileNet", and a
        // Wi-Fi one "Wifi".
        String[] expected = {"MobileNet", "Wifi"};
        int[] transports = {NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_WIFI};
        for (int i = 0; i < transports.length; i++) {
            // A fresh capabilities object is built each round. Without it, the Wi-Fi round would
            // still carry the cellular transport added in the first round.
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(transports[i]);
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
            assertEquals(expected[i], Utils.bWifiOrMobile(context));
        }
        // Forcing SDK_INT to P (28) makes Utils take the path used below Android 10, which reads
        // per-type NetworkInfo instead of NetworkCapabilities.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try { // Below Android 10, on a Wi-Fi-only tablet with no mobile network info
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            assertEquals("Wifi", Utils.bWifiOrMobile(context));
        } finally {
            // The finally block puts SDK_INT back to VANILLA_ICE_CREAM, so a failed assertion
            // above cannot leave the later steps on the old-API path.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        // With no active network info, both bWifiOrMobile and getNetWorkName are expected to
        // return an empty string rather than null.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("", Utils.bWifiOrMobile(context));
        assertEquals("", Utils.getNetWorkName(context));
    }

    @Test
    public void getCurrentNetworkRssiReadsTheWifiConnection() {
        WifiInfo connection = ShadowWifiInfo.newInstance();
        // The RSSI set on the shadow Wi-Fi connection should come back unchanged, as -58.
        shadowOf(connection).setRssi(-58);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(connection);
        assertEquals(-58, Utils.getCurrentNetworkRssi(context));
    }

    @Test
    public void copyStrToastsAFailureWhenTheClipboardFails() {
        // The wrapper returns null only for the clipboard service, so copyStr reaches its failure
        // path while every other service still comes from the application.
        Context noClipboard = new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                return Context.CLIPBOARD_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
        Utils.copyStr("abc", noClipboard);
        assertEquals("复制失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getAPPGameDirIsUnderTheFilesDir() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Expected path: the activity's files directory followed by cqsj/preloadPath/version/,
        // with a trailing slash.
        assertEquals(activity.getFilesDir().getAbsolutePath() + "/cqsj/preloadPath/version/", Utils.getAPP_gameDir(activity));
    }

    @Test
    public void getFileDirByUrlMapsTheUrlsFolder() {
        // Traced example: the "://" after the scheme becomes "/" and the port's colon becomes
        // "#0A". The file name y.png is dropped, and the folder keeps its trailing slash.
        assertEquals("http/a.cn#0A8080/x/", Utils.getFileDirByUrl("http://a.cn:8080/x/y.png"));
    }

    @Test
    public void toURLDecoderDecodesAndEmptyStaysEmpty() {
        // Percent escapes are read as UTF-8, and both "+" and "%20" become a space.
        assertEquals("新 a b", Utils.toURLDecoder("%E6%96%B0+a%20b"));
        // Null and empty input both give an empty string, never null.
        assertEquals("", Utils.toURLDecoder(null));
        assertEquals("", Utils.toURLDecoder(""));
    }

    @Test
    public void getMobileDbmIsFixed() {
        // The expected value is -1, with no signal strength set up first.
        assertEquals(-1, Utils.getMobileDbm(context));
    }
}
