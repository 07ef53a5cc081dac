/*
 * Application subclass whose onCreate runs once per process, before any activity, and starts ad,
 * analytics and device-security SDKs. It passes a configured k object to a_2.n, initializes
 * SecurityDevice, turns off direct download in TTATInitManager, makes calls on n that log under
 * the "TopOn" tag, and finally sets up Umeng.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.util.Log;

import b.b.d.b.n;
import b.b.d.b.r;
import b.c.a.a_2;
import b.c.a.k;

import com.anythink.network.toutiao.TTATInitManager;
import com.umeng.commonsdk.UMConfigure;

import net.security.device.api.SecurityDevice;

public class AFApplication extends Application {

    private static final String TAG     = "TopOn";
    private static final String TopOnAppID = "YOUR_TOPON_APP_ID";
    private static final String TopOnAppKey = "YOUR_TOPON_APP_KEY";

    private static final String UmengAppKey = "YOUR_UMENG_APP_KEY";

    @Override
    public void onCreate() {
        super.onCreate();

        // X, V and U are called on the object before it is passed to a_2.n on the next line.
        k config = new k("YOUR_APP_ID", "TopOn");
        config.X(0);
        config.V(true);
        config.U(true);
        a_2.n(this, config);
        SecurityDevice.getInstance().init(this, "YOUR_SECURITY_DEVICE_APP_KEY", null);
        TTATInitManager.getInstance().setIsOpenDirectDownload(false);
        n.i(true);
        Log.i(TAG, "TopOn SDK version: " + n.b());

        n.e(getApplicationContext());
        n.j(this, new r() {
            @Override
            public void a(final String s) {
                Log.i(TAG, "deviceInfo: " + s);
            }
        });
        n.c(getApplicationContext(), TopOnAppID, TopOnAppKey);

        // Umeng logging is turned on before preInit, and preInit runs before init, both with the
        // same key and the "Umeng" channel.
        UMConfigure.setLogEnabled(true);
        //友盟预初始化
        UMConfigure.preInit(getApplicationContext(),UmengAppKey, "Umeng");
        //友盟初始化
        UMConfigure.init(getApplicationContext(),UmengAppKey, "Umeng",UMConfigure.DEVICE_TYPE_PHONE,"");
    }
}
