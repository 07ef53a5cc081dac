/*
 * Holds mutable static player state: coin balance, queued refunds and user identifiers.
 */
package org.cocos2dx.javascript.util;

public class UsersInfo {
    public static double Coins = 0.0;
    public static double ReCoins = 0.0;
    public static String ReDetail = "";
    public static String userId ="";
    public static String wxCode = "";

}
