/*
 * Static helpers for the game's native side that query Android system services for network type
 * and strength, battery level and Wi-Fi RSSI, copy text to the clipboard, build storage paths and
 * decode URL-encoded text. Most methods are one-off lookups on the given Context. getNetWorkName
 * and getAPP_gameDir also leave their last lookup in static fields. getMobileNetworkSignal has a
 * lasting effect: it registers a listener that keeps netLevel current, so netLevel changes only
 * after that method has run.
 */
package cn.sh;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Utils {
    /**
     * Null until the first getAPP_gameDir call, which overwrites it with the app's files directory
     * each time.
     */
    private static  String  internalStorage ;//内部存储
    private static ConnectivityManager connectivityManager;
    private static NetworkInfo info;
    /**
     * Written only by the signal listener in getMobileNetworkSignal, and stays 1 until its first
     * callback with a known GSM strength. The range is 1 to 4, and a lower value means a stronger
     * signal.
     */
    public static int netLevel = 1;//手机网络信号强度（1、2、3、4 ==> 好、优、良、差）

    //数据网络返回 MobileNet，WIFI 返回 Wifi，其余返回空串
    public static String bWifiOrMobile(Context context){
        String netName = "";
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On API 29 and up the active network's transports decide. Cellular is checked first, so a
        // network reporting both cellular and Wi-Fi gives MobileNet. A network with neither, such
        // as Ethernet, gives the empty string, and so does no active network, since its
        // capabilities are null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // 要求Api 29以上
            NetworkCapabilities capabilities = conn.getNetworkCapabilities(conn.getActiveNetwork());
            if (capabilities == null) {
                return netName;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) { // 是数据网络
                netName  = "MobileNet";
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) { // 是WIFI网络
                netName  = "Wifi";
            }
        }else{ // 要求Api 29以下
            NetworkInfo mobNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A connected mobile network wins even when Wi-Fi is connected too.
            // A device without cellular hardware, such as a Wi-Fi-only tablet, has no mobile info.
            if (mobNetInfo == null || !mobNetInfo.isConnected()) { // 数据网络未链接
                if(wifiNetInfo.isConnected()){
                    netName  = "Wifi";
                }
            }else{
                netName  = "MobileNet";
            }
        }
        return netName;
    }
    //获取wifi信号强度
    public static int getCurrentNetworkRssi(Context context) {//以dbm为单位
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int rssi=wifiInfo.getRssi();
        return rssi;
    }

    //获取手机GSM网络信号
    public static void getMobileNetworkSignal(Context context,Activity activity) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // A new listener is registered on every call. Its callback keeps overwriting netLevel
            // while the registration lives, so callers read the latest level from the field rather
            // than from a return value.
            tm.listen(new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    super.onSignalStrengthsChanged(signalStrength);
                    //默认最好强度为31
                    if (signalStrength.getGsmSignalStrength() == 99) { // 99 为信号未知，保留原值
                        return;
                    }
                    // The GSM strength is an ASU value from 0 to 31, and dBm = 2 × ASU − 113. ASU
                    // 10 gives −93 dBm, which is above −95 but at most −85, so netLevel becomes 3.
                    // ASU 31 gives −51 dBm and level 1, and ASU 0 gives −113 dBm and level 4.
                    int signalDbm = signalStrength.getGsmSignalStrength() * 2 - 113; //获取信号dbm值。
                    if(signalDbm<= -95){
                        netLevel = 4;
                    }else if(signalDbm<= -85){
                        netLevel = 3;
                    }else if(signalDbm<= -75){
                        netLevel = 2;
                    }else{
                        netLevel = 1;
                    }
                }
            }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    //不读取实际值，固定返回 -1
    public static int getMobileDbm(Context context) {
        return -1;
    }
    //电量百分比
    public static int   getPowerInfo(Context context, Activity activity){
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a whole percentage from 0 to 100.
        int currentLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        return currentLevel;
    }


    //获取网络类型
    public static String getNetWorkName( Context context) {
        String netName = "";
        connectivityManager = (ConnectivityManager) context.getSystemService(
                Activity.CONNECTIVITY_SERVICE);
        info = connectivityManager.getActiveNetworkInfo();
        // getTypeName gives names such as WIFI or MOBILE. With no active network, or one that is
        // not available, the result stays the empty string.
        if (info != null && info.isAvailable()) {
            netName = info.getTypeName();
            return netName;
        } else {
            return netName ;
        }
    }

    /**
     * Any exception from the clipboard service is caught here and reported with a failure toast
     * instead of propagating to the caller.
     */
    public static void  copyStr(String copyStr , Context context){
        try{
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", copyStr);
            cmb.setPrimaryClip(clip);
            Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_LONG).show();
        }catch (Exception e){
            Toast.makeText(context, "复制失败", Toast.LENGTH_LONG).show();
        }

    }
    private static String GAME_ID = "cqsj";
    public static String getAPP_gameDir(Activity context) {
        // Also caches the files directory in internalStorage. The path ends with a slash, as in
        // <filesDir>/cqsj/preloadPath/version/, so a file name can be appended directly.
        internalStorage = context.getFilesDir().getAbsolutePath();//内部存储
        return internalStorage + "/" + GAME_ID + "/preloadPath/version/" ;
    }
    //由 url 得到其所在目录的相对路径
    public static String getFileDirByUrl(String hashUrl) {
        int folderendIndex = hashUrl.lastIndexOf('/');
        String folderName = hashUrl.substring(0, folderendIndex + 1).replaceFirst("://", "/").replace(":", "#0A");
        return folderName;
    }
    //解码
    public static String toURLDecoder(String encoded) {
        // Null and empty input both return the empty string without decoding.
        if ((encoded == null) || (encoded.equals("")))
            return "";
        try {
            String str = new String(encoded.getBytes(), "UTF-8");
            // Plus signs become spaces and %XX sequences become UTF-8 bytes, so a%20b+c gives a b
            // c. A malformed % sequence throws IllegalArgumentException, which the catch below
            // does not handle.
            str = URLDecoder.decode(str, "UTF-8");
            return str;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }


}
