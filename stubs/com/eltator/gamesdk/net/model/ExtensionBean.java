/* Stand-in for the game SDK's extension data (the SDK is not rebuilt). */
package com.eltator.gamesdk.net.model;

public class ExtensionBean {
}
