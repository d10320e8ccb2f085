/*
 * Tests of MainActivity's script events, back key and lifecycle. start() replaces the bridge's
 * script side with a recorder before building a fresh activity. raise() fires an event and
 * advances the main looper, so delayed replies land before assertions. Results are read back from
 * the recorded replies, from Robolectric shadows (toast, dialog, started intent, clipboard), from
 * Log entries under a tag, and from the last pay parameters and role data the stub TwAPI kept.
 */
package com.eltator.fgcs6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cocos.lib.JsbBridgeWrapper;
import com.eltator.gamesdk.TwAPI;
import com.eltator.hwzsly.lysymb.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The script events, the back key and the lifecycle, raised through JsbBridgeWrapper into
 * MainActivity as the program joins them. Statics and singletons outlive a test, so each test
 * sets what it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Keeps only the last argument for each event name, so a repeated event overwrites the earlier
     * one. containsKey tells an event sent with a null argument apart from one never sent.
     */
    private final Map<String, String> sent = new HashMap<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Set before the activity is built, so events MainActivity sends during setup are recorded
        // too.
        JsbBridgeWrapper.getInstance().script = (event, arg) -> sent.put(event, arg);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void raise(String event, String arg) {
        JsbBridgeWrapper.getInstance().raiseScriptEvent(event, arg);
        // Two simulated seconds cover the one-second delays MainActivity posts, such as the login
        // retries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private List<String> logs(String tag) {
        // Returns just the messages of the Log entries under the tag, in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void startShowsTheSurfaceAndKeepsTheScreenOn() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is expected to be a FrameLayout that holds the
        // SurfaceView as its own first child.
        FrameLayout frame = (FrameLayout) content.getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof SurfaceView);
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The activity must have called setScreenOrientation with 1, which the stub TwAPI logs as
        // this message.
        assertTrue(logs("TwAPI").contains("setScreenOrientation 1"));
    }

    @Test
    public void getGameUrlAnswersWebUrlAndTheManifestChannel() throws Exception {
        raise("getGameUrl", null);
        JSONObject reply = new JSONObject(sent.get("setGameUrl"));
        // Pinning the WEB_URL resource first means the url and url_bak checks compare against a
        // known value.
        assertEquals("http://localhost:8080/", activity.getString(R.string.WEB_URL));
        assertEquals(activity.getString(R.string.WEB_URL), reply.getString("url"));
        assertEquals(activity.getString(R.string.WEB_URL), reply.getString("url_bak"));
        // "data" holds a JSON string, not a nested object, so it is compared as text carrying the
        // channel "12".
        assertEquals("{\"channel\":\"12\"}", reply.getString("data"));
    }

    @Test
    public void openUrlStartsAViewIntent() {
        raise("openUrl", "{\"url\":\"https://example.org/news\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/news", intent.getDataString());
    }

    @Test
    public void getNotchScreenFollowsTheDisplayCutout() {
        raise("getNotchScreen", null);
        // The reply is the text "false", not a JSON boolean, while the Robolectric default display
        // has no cutout.
        assertEquals("false", sent.get("setNotchScreen"));
        // A cutout with an 80-pixel top inset makes getCutout non-null, so the next reply turns to
        // "true".
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null));
        raise("getNotchScreen", null);
        assertEquals("true", sent.get("setNotchScreen"));
    }

    @Test
    public void getLoginInfoWaitsForTheSdkThenSendsTheUser() throws Exception {
        // The private static initSdkResult is set to false through reflection, so getLoginInfo
        // cannot answer at once and has to wait.
        Field ready = MainActivity.class.getDeclaredField("initSdkResult");
        ready.setAccessible(true);
        ready.set(null, false);
        // The event is raised without idling, so the assertNull shows the reply is not sent
        // synchronously; the one-second idle that follows has to produce it.
        JsbBridgeWrapper.getInstance().raiseScriptEvent("getLoginInfo", null);
        assertNull(sent.get("setLoginInfo"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JSONObject reply = new JSONObject(sent.get("setLoginInfo"));
        // userID and userToke are read from MainActivity's statics. The stub login fills the token
        // with a random UUID, so it must not be empty.
        assertEquals(String.valueOf(MainActivity.userID), reply.getString("userID"));
        assertEquals(MainActivity.userToke, reply.getString("userToke"));
        assertFalse(reply.getString("userToke").isEmpty());
    }

    @Test
    public void copyStringFillsTheClipboardAndToasts() {
        raise("copyString", "{\"copyString\":\"abc\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    /** Each key of the JSON, under the field name MainActivity gives it, holds the JSON's value. */
    private static void assertFilled(JSONObject json, Object holder, Map<String, String> renamed) throws Exception {
        // Fields are keyed by their lowercased name, so a JSON key such as "Vip" finds the field
        // vip. Values are compared as strings, so the int 3 matches "3", and a field that is
        // missing shows up as "null".
        Map<String, Object> fields = new HashMap<>();
        for (Field field : holder.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            fields.put(field.getName().toLowerCase(), field.get(holder));
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // The key is first mapped through renamed, then lowercased; the key itself is the
            // assertion message, so a failure names the JSON entry.
            assertEquals(key, json.get(key).toString(), String.valueOf(fields.get(renamed.getOrDefault(key, key).toLowerCase())));
        }
    }

    /**
     * Int keys get 1, 2, 3 … in order, and string keys get their own name plus "-value". For
     * example, json("a b", "c") gives {"a":1,"b":2,"c":"c-value"}, so no two fields share a value
     * and a swapped field fails.
     */
    private static JSONObject json(String intKeys, String stringKeys) throws Exception {
        JSONObject json = new JSONObject();
        int value = 1;
        for (String key : intKeys.split(" ")) {
            json.put(key, value++);
        }
        for (String key : stringKeys.split(" ")) {
            json.put(key, key + "-value");
        }
        return json;
    }

    @Test
    public void submitExtendDataReportsTheRoleWithTheLoginsUser() throws Exception {
        // Logging in first puts the user into MainActivity.userID, which the report is expected to
        // carry.
        raise("getLoginInfo", null);
        JSONObject data = json("dataType roleCreateTime power professionid roleGender professionroleid Vip roleGradeUTime totalOnlineTime",
                "eventType additionalParameters serverID serverName roleName roleLevel roleID moneyNum guildId guildName "
                        + "guildLevel guildLeader profession professionrolename roleGradeDesc balance totalPayAmount");
        raise("submitExtendData", data.toString());
        // userID is added to the expected JSON only here, because the report takes it from the
        // login, not from the event's argument.
        assertFilled(data.put("userID", MainActivity.userID), TwAPI.getInstance().getExtraData(), Map.of());

        Object submitted = TwAPI.getInstance().getExtraData();
        // A copy of the event with dataType 7 is sent, and then one lacking balance. The stub
        // replaces extraData on every submit, so assertSame shows neither of them reached
        // submitExtendData.
        raise("submitExtendData", new JSONObject(data.toString()).put("dataType", 7).toString());
        data.remove("balance");
        raise("submitExtendData", data.toString());
        assertSame(submitted, TwAPI.getInstance().getExtraData());
    }

    @Test
    public void toNativePayHandsTheParamsToBillingWhichAnswersUnpaid() throws Exception {
        JSONObject pay = json("buyNum coinNum price roleLevel",
                "uid orderId productId productName productDesc roleId realName serverId serverName Vip");
        // Maps a JSON key to the TWPayParams field that receives it: uid to userId, orderId to
        // extension, realName to roleName.
        Map<String, String> renamed = Map.of("uid", "userId", "orderId", "extension", "realName", "roleName");
        raise("toNativePay", pay.toString());
        assertFilled(pay, TwAPI.getInstance().getPayParams(), renamed);
        // The stub answers 11 unless told otherwise, and MainActivity logs that as "pay fail"
        // under the tag "eltator".
        assertTrue(logs("eltator").contains("pay fail"));
        // setNextPayResult applies to one payV2 only, so each code is set just before its own
        // raise: 10 should log success and 33 cancel.
        TwAPI.getInstance().setNextPayResult(10);
        raise("toNativePay", pay.toString());
        TwAPI.getInstance().setNextPayResult(33);
        raise("toNativePay", pay.toString());
        assertTrue(logs("eltator").containsAll(List.of("pay success", "pay cancel")));

        // Without uid, the pay parameters are expected to take MainActivity.userID as a string.
        pay.remove("uid");
        raise("toNativePay", pay.toString());
        assertFilled(pay.put("uid", String.valueOf(MainActivity.userID)), TwAPI.getInstance().getPayParams(), renamed);

        // Without price, payV2 is not expected to be called again, so the stored parameters stay
        // the same object.
        Object started = TwAPI.getInstance().getPayParams();
        pay.remove("price");
        raise("toNativePay", pay.toString());
        assertSame(started, TwAPI.getInstance().getPayParams());
    }

    @Test
    public void getPowerInfoAnswersBatteryAndNetwork() throws Exception {
        shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        // Gives the network info the type name that the reply's netName is expected to echo.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        raise("getPowerInfo", null);
        JSONObject reply = new JSONObject(sent.get("setPowerInfo"));
        assertEquals(42, reply.getInt("power"));
        assertEquals("WIFI", reply.getString("netName"));
        // Compared with whatever the static Utils.netLevel holds after the event, not with a fixed
        // number.
        assertEquals(cn.sh.Utils.netLevel, reply.getInt("netLevel"));
    }

    @Test
    public void getPowerInfoNetLevelFollowsTheSignalStrength() throws Exception {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Pairs of GSM RSSI and expected netLevel: -101 should give 4, and -61 should give 1.
        for (int[] rssiAndLevel : new int[][] {{-101, 4}, {-61, 1}}) {
            shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder()
                    .setCellSignalStrengths(List.of(CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssiAndLevel[0]).build())).build());
            raise("getPowerInfo", null);
            assertEquals(rssiAndLevel[1], new JSONObject(sent.get("setPowerInfo")).getInt("netLevel"));
        }
    }

    @Test
    public void logoutSendsLogoutToScript() {
        raise("logout", null);
        assertTrue(sent.containsKey("logout"));
        // The logout event goes to script with no argument, so the recorded value is null while
        // the key is present.
        assertNull(sent.get("logout"));
    }

    @Test
    public void showAgreementShowsTheSdksAgreement() {
        raise("showAgreement", null);
        // The stub's showAgreementDialog builds and shows an AlertDialog, which is the latest one
        // Robolectric saw.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void deleteAccountReachesTheSdk() {
        raise("deleteAccount", null);
        assertTrue(logs("TwAPI").contains("deleteAccount"));
    }

    @Test
    public void backAsksToLeaveAndContinueDismisses() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The back key should open a dialog whose message is the exit prompt, with continue as the
        // positive button and quit as the neutral one.
        assertEquals("确认退出游戏", shadowOf(dialog).getMessage().toString());
        assertEquals("继续游戏", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("退出游戏", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the dismiss take effect before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // Calling onBackPressed directly must build a new dialog, not reuse the dismissed one.
        activity.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void lifecycleCallbacksReachTheSdk() {
        // Chaining the controller runs each lifecycle callback in turn; the stub TwAPI logs a
        // message for each one that MainActivity forwards.
        controller.saveInstanceState(new Bundle()).newIntent(new Intent()).configurationChange(new Configuration())
                .windowFocusChanged(false).pause().stop().restart().start().resume();
        activity.onActivityResult(1, 0, null);
        controller.pause().stop().destroy();
        // containsAll ignores order and repeats, so the second pause and stop from the teardown
        // above do not matter.
        assertTrue(logs("TwAPI").containsAll(List.of("onSaveInstanceState", "onNewIntent", "onConfigurationChanged",
                "onWindowFocusChanged false", "onPause", "onStop", "onRestart", "onStart", "onResume", "onActivityResult", "onDestroy")));
    }
}
