/*
 * Runs the game by registering handlers for named events that the Cocos script sends through
 * JsbBridgeWrapper, starting the mobile-signal listener, and initialising TwAPI only after the SDK
 * agreement is accepted. Handlers answer by dispatching a reply event, such as getGameUrl →
 * setGameUrl or getPowerInfo → setPowerInfo, or by calling TwAPI. SDK results return through the
 * TwSDKCallBack given to initSDK. Login data is stored in the inherited static fields and sent as
 * setLoginInfo. login waits on initSdkResult, which turns true one second after the SDK reports
 * its init result.
 */
package com.eltator.fgcs6;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import cn.sh.NotchScreenUtil;
import cn.sh.Utils;

import com.cocos.lib.JsbBridgeWrapper;
import com.cocos.lib.JsbBridgeWrapper.OnScriptEventListener;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.hwzsly.lysymb.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity  extends AppActivity  {

    /**
     * Set in onCreate and read by the handlers and static helpers that need a Context.
     */
    public static Context context;

    /**
     * Gate for login. It stays false until one second after onInitResult fires, whatever result
     * code that callback carries.
     */
    private static Boolean initSdkResult = false;
    /**
     * Read and cleared only in submitExtendData, where a true value makes a dataType 5 report
     * close the app.
     */
    private static Boolean CloseGame = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // Handlers are registered before the SDK starts, so early script events still find a
        // listener. A getLoginInfo that arrives before init finishes is held back by login's retry
        // loop.
        start();
        Utils.getMobileNetworkSignal(context, activity);//注册信号强度监听，写入 Utils.netLevel
        this.initSdk();
    }
    public void  logout(){
        // TwAPI.logout runs on the UI thread. Its outcome comes back through onLogoutResult, which
        // forwards a logout event to the script.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().logout(activity);
            }
        });

    }
    public void start(){
        jbw = JsbBridgeWrapper.getInstance();
        jbw.addScriptEventListener("getGameUrl", eventJson -> {//获取游戏服地址
            try {
                // The channel id is read from manifest metadata on every request. If the package
                // lookup fails, the previous qudao value is sent, and that value is empty at
                // first.
                ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                qudao = String.valueOf(info.metaData.getInt("ELTATOR_GAME_CHANNEL_ID"));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Log.e("qudao" , qudao);
            // The reply has url, url_bak and data keys. data holds the channel object serialised
            // to a string, and both URLs come from the same WEB_URL resource.
            JSONObject object = new JSONObject();
            JSONObject url_data = new JSONObject();
            try {
                object.put("channel", qudao);
                url_data.put("url", activity.getString(R.string.WEB_URL));
                url_data.put("url_bak", activity.getString(R.string.WEB_URL));
                url_data.put("data", String.valueOf(object));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            jbw.dispatchEventToScript("setGameUrl", String.valueOf(url_data));

        });
        jbw.addScriptEventListener("openUrl", eventJson -> {//超链接
            try {
                // The event body must be JSON with a url string. A malformed body or a missing key
                // becomes an unchecked exception thrown from the handler.
                JSONObject jsonObject = new JSONObject(eventJson);
                String url  = jsonObject.getString("url");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            } catch (ActivityNotFoundException e) { // 没有能打开该链接的应用
                Log.e(TAG, e.toString());
            }
        });
        jbw.addScriptEventListener("getNotchScreen", new OnScriptEventListener() {
            @Override
            public void onHandlerScriptEvent(String eventJson) {
                boolean isNotchScreen = NotchScreenUtil.checkNotchScreen(context);
                Log.e("isNotchScreen" , String.valueOf(isNotchScreen));
                // The answer is sent as the text true or false.
                jbw.dispatchEventToScript("setNotchScreen", String.valueOf(isNotchScreen));
            }
        });
        jbw.addScriptEventListener("getLoginInfo", new OnScriptEventListener() {//打开登陆
            @Override
            public void onHandlerScriptEvent(String eventJson) {
                // No reply is sent here. The script receives the login data later, as setLoginInfo
                // from onLoginResult.
                login();
            }
        });
        jbw.addScriptEventListener("copyString", new OnScriptEventListener() {
            @Override
            public void onHandlerScriptEvent(String eventJson) {
                try {
                    JSONObject jsonObject = new JSONObject(eventJson);
                    String copyStr = jsonObject.getString("copyString");
                    // The body must carry the text under the copyString key, and Utils.copyStr
                    // shows the success or failure toast.
                    Utils.copyStr(copyStr,context);//复制字符串的方法
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        jbw.addScriptEventListener("submitExtendData", new OnScriptEventListener() {//上传信息
            @Override
            public void onHandlerScriptEvent(String eventJson) {
                try {
                    // Only a body that is not valid JSON is rethrown here. Missing fields are
                    // caught inside submitExtendData, which logs them and skips the report.
                    submitExtendData(new JSONObject(eventJson));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        jbw.addScriptEventListener("toNativePay", new OnScriptEventListener() {//前往支付
            @Override
            public void onHandlerScriptEvent(String eventJson) {
                try {
                    // Only a body that is not valid JSON is rethrown here. Missing fields are
                    // caught inside pay, which logs them and starts no payment.
                    pay(new JSONObject(eventJson));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        jbw.addScriptEventListener("closeGame", new OnScriptEventListener() {//关闭游戏
            @Override
            public void onHandlerScriptEvent(String eventJson) {
                // finish is followed by System.exit(0), which ends the whole process.
                activity.finish();
                System.exit(0);
            }
        });
        jbw.addScriptEventListener("getPowerInfo", new OnScriptEventListener() { //获取手机信息
            @Override
            public void onHandlerScriptEvent(String eventJson) {
                // A sample reply is {"power":87,"netName":"WIFI","netLevel":2}. netName is empty
                // when there is no usable network, and netLevel stays 1 until the signal listener
                // reports a known GSM strength.
                String netName = Utils.getNetWorkName(context);

                JSONObject object = new JSONObject();
                try {
                    object.put("power", Utils.getPowerInfo(context , activity));
                    object.put("netName", netName);
                    object.put("netLevel", Utils.netLevel);
                    jbw.dispatchEventToScript("setPowerInfo", String.valueOf(object));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }
        });

        jbw.addScriptEventListener("logout", new OnScriptEventListener() {
            @Override
            public void onHandlerScriptEvent(String eventJson) {
                logout();
            }
        });
        //显示用户协议
        jbw.addScriptEventListener("showAgreement", new OnScriptEventListener() {
            @Override
            public void onHandlerScriptEvent(String eventJson) {
                TwAPI.getInstance().showAgreementDialog();
            }
        });
        //注销账号
        jbw.addScriptEventListener("deleteAccount", new OnScriptEventListener() {
            @Override
            public void onHandlerScriptEvent(String eventJson) {
                // Account deletion is handed to TwAPI with no reply to the script, and its outcome
                // reaches onDeleteAccountResult, which does nothing.
                TwAPI.getInstance().deleteAccount(activity);
            }
        });
    }
    //SDK初始化
    @Override
    public void initSdk() {
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //tankwan api设置屏幕方向
        TwAPI.getInstance().setScreenOrientation(1);
        //用户同意协议后再初始化SDK
        TwAPI.getInstance().showAgreement(activity, new TwSDKAgreementCallBack() {
            @Override
            public void onAccept() {
                // initEltaTorSDK runs only after the user accepts. Without acceptance
                // initSdkResult stays false, and login keeps retrying.
                initEltaTorSDK();
            }
        });


    }

    //初始化彈瓦玩家SDK
    private void initEltaTorSDK() {
        // The saved state stored by AppActivity.onCreate is passed in here. The callback object is
        // the only route by which SDK results reach this class.
        TwAPI.getInstance().initSDK(this, savedInstanceState, new TwSDKCallBack() {
            @Override
            public void onDeleteAccountResult(boolean success) {

            }

            @Override
            public void onExitResult(boolean exit) {
                //弹框确认是否退出游戏
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The dialog is cancellable, so Back or a tap outside dismisses it just as the
                // continue button does. That button's listener does nothing beyond the default
                // dismiss.
                builder.setMessage("确认退出游戏");
                builder.setCancelable(true);
                builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends the process directly, without finishing the activity first.
                        System.exit(0);
                    }
                });
                builder.show();
            }

            @Override
            public void onExtension(ExtensionBean extensionBean) {

            }

            @Override
            public void onInitResult(int code) {
                // new Handler() binds to the looper of the thread running this callback. Because
                // of the one-second delay, a waiting login sees the flag only on a later retry.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initSdkResult = true;
                    }
                }, 1000);
            }


            @Override
            public void onLoginResult(TwUser twUser) {
                // The login data goes into the inherited static fields before it is sent, so later
                // pay and submitExtendData calls use this userID.
                userID = twUser.getUserID();
                userToke =  twUser.getToken();
                isLogon = true;
                JSONObject object = new JSONObject();
                try {
                    // userID is sent as a string, as in {"userID":"1024","userToke":"…"}.
                    object.put("userID", String.valueOf(userID));
                    object.put("userToke", userToke);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                jbw.dispatchEventToScript("setLoginInfo", object.toString());
            }

            @Override
            public void onLogoutResult(int code) {
                Log.i("eltator","logout success");
                // The logout event carries no data.
                jbw.dispatchEventToScript("logout");
            }

            @Override
            public void onPayResult(int statusCode) {
                // Reporting gained focus after a payment also reaches TwAPI.onWindowFocusChanged,
                // through AppActivity's override.
                onWindowFocusChanged(true);
                // Only codes 10, 11 and 33 are logged, as success, failure and cancel. Any other
                // code passes silently, and the script is told nothing in any case.
                switch (statusCode){
                    case 10:
                        Log.i("eltator","pay success");
                        break;
                    case 11:
                        Log.i("eltator","pay fail");
                        break;
                    case 33:
                        Log.i("eltator","pay cancel");
                        break;
                }
            }
        });
    }
    //    登录
    @Override
    public void login() {
        //检测sdk是否初始化完成，未完成则1秒后重试
        if(initSdkResult){
            // When init is done, the SDK login screen is opened on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TwAPI.getInstance().login(activity);
                }
            });
        }else{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Otherwise a retry is posted one second later, and the check repeats with no
                    // limit. If init reports at t=0 s, the flag turns true at t=1 s, so a login at
                    // t=0.2 s retries at 1.2 s and then proceeds.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            login();
                        }
                    }, 1000);
                }
            });
        }
    }
    //支付
    public static void pay(JSONObject message) throws JSONException {
        try {
            TWPayParams payParams = new TWPayParams();
            // optString returns null only when uid is absent, and then the logged-in userID is
            // used, so 1024 becomes "1024".
            String user_id = message.optString("uid", null);
            if(user_id == null){
                user_id = String.valueOf(userID);
            }
            // All other keys are required. The first missing or mistyped one throws, the catch
            // below logs it, and no payment starts, because the UI-thread post comes after every
            // field is set.
            payParams.setBuyNum(message.getInt("buyNum"));
            payParams.setCoinNum(message.getInt("coinNum"));
            payParams.setExtension(message.getString("orderId"));
            payParams.setPrice(message.getInt("price"));
            payParams.setProductId(message.getString("productId"));
            payParams.setProductName(message.getString("productName"));
            payParams.setProductDesc(message.getString("productDesc"));
            payParams.setRoleId(message.getString("roleId"));
            payParams.setRoleLevel(message.getInt("roleLevel"));
            // The role name is read from the realName key, and orderId travels as the extension.
            payParams.setRoleName(message.getString("realName"));
            payParams.setServerId(message.getString("serverId"));
            payParams.setServerName(message.getString("serverName"));
            payParams.setUserId(user_id);
            payParams.setVip(message.getString("Vip"));
            // The runnable captures this call's payParams, so each call pays with its own object.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TwAPI.getInstance().payV2(activity, payParams);
                }
            });
        }catch (JSONException e){
            Log.i(TAG,e.toString());
        }
    }
//    游戏账号体系上报，数据上报
    public static  void submitExtendData(JSONObject message) throws JSONException {
        try {
            TWUserExtraData twUserExtraData = new TWUserExtraData();
            // Only types 0 through 6 go further. A dataType of 7 or −1 returns before anything is
            // built or sent.
            int dataType = message.getInt("dataType");
            if(dataType< 0 || dataType>6){//判断类型
                return;
            }else{
                twUserExtraData.setDataType(message.getInt("dataType"));
            }
            // eventType and additionalParameters are optional and set only when present. Every
            // later key is required, and a missing one is logged by the catch, with no report
            // sent.
            String eventType = message.optString("eventType", null);
            String additionalParameters = message.optString("additionalParameters", null);
            if(eventType != null) {
                twUserExtraData.setEventType(message.getString("eventType"));
            }
            if(additionalParameters != null) {
                twUserExtraData.setAdditionalParameters(message.getString("additionalParameters"));
            }

            // userID comes from the last onLoginResult, not from the message. Before any login it
            // is the default 0.
            twUserExtraData.setUserID(userID);
            twUserExtraData.setServerID(message.getString("serverID"));
            twUserExtraData.setServerName(message.getString("serverName"));
            twUserExtraData.setRoleName(message.getString("roleName"));
            twUserExtraData.setRoleLevel(message.getString("roleLevel"));
            twUserExtraData.setRoleID(message.getString("roleID"));
            twUserExtraData.setMoneyNum(message.getString("moneyNum"));
            twUserExtraData.setRoleCreateTime(message.getInt("roleCreateTime"));
            twUserExtraData.setGuildId(message.getString("guildId"));
            twUserExtraData.setGuildName(message.getString("guildName"));
            twUserExtraData.setGuildLevel(message.getString("guildLevel"));
            twUserExtraData.setGuildLeader(message.getString("guildLeader"));
            twUserExtraData.setPower(message.getInt("power"));
            twUserExtraData.setProfessionid(message.getInt("professionid"));
            twUserExtraData.setProfession(message.getString("profession"));
            twUserExtraData.setRoleGender(message.getInt("roleGender"));
            twUserExtraData.setProfessionroleid(message.getInt("professionroleid"));
            twUserExtraData.setProfessionrolename(message.getString("professionrolename"));
            twUserExtraData.setVip(message.getInt("Vip"));
            twUserExtraData.setRoleGradeDesc(message.getString("roleGradeDesc"));
            twUserExtraData.setRoleGradeUTime(message.getInt("roleGradeUTime"));
            twUserExtraData.setBalance(message.getString("balance"));
            twUserExtraData.setTotalPayAmount(message.getString("totalPayAmount"));
            twUserExtraData.setTotalOnlineTime(message.getInt("totalOnlineTime"));

            TwAPI.getInstance().submitExtendData(activity, twUserExtraData);
            // The exit check runs after the report has been handed to TwAPI, so a dataType 5
            // report is submitted before the app closes.
            if (message.getInt("dataType") == 5){
                //标记为关闭时退出游戏
                if(CloseGame){
                    CloseGame = false;
                    activity.finish();
                    System.exit(0);
                }
            }

        }catch (JSONException e){
            Log.i(TAG,e.toString());
        }

    }

}
