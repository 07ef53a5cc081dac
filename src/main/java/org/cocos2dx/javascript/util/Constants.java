/*
 * Holds one app identifier string as a public compile-time constant.
 */
package org.cocos2dx.javascript.util;

public class Constants {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

}
