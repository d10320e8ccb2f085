/* Stand-in for the game SDK's result callback (the SDK is not rebuilt). */
package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;

public interface TwSDKCallBack {
    void onDeleteAccountResult(boolean success);

    void onExitResult(boolean exit);

    void onExtension(ExtensionBean extensionBean);

    void onInitResult(int code);

    void onLoginResult(TwUser user);

    void onLogoutResult(int code);

    void onPayResult(int statusCode);
}
