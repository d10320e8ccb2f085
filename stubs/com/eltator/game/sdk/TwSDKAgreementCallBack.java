/* Stand-in for the game SDK's agreement callback (the SDK is not rebuilt). */
package com.eltator.game.sdk;

public interface TwSDKAgreementCallBack {
    void onAccept();
}
