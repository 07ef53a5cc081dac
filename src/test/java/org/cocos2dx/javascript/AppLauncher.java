/*
 * Runs the whole start-up once, with no assertions. setup() takes AppActivity through create,
 * start and resume. The loop then advances real time and looper time together, and the only result
 * is the printed coupon flag.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.zenrovik.coupon.WudiCoupon;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does (AFApplication, then AppActivity) with Play services absent, and
 * runs its main looper for a few seconds. The README's start command runs it; the test run leaves
 * it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric makes bindService for this action return false, so nothing can bind the
        // advertising id service.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Robolectric's device has no Android id; a real one always does.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d0c1a7e9b3f4a21");
        Robolectric.buildActivity(AppActivity.class).setup();
        // Each round sleeps 100 ms of real time, so work on other threads can progress. It then
        // runs the main-thread tasks that fall due within 100 ms of looper time, about five
        // seconds in all.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The flag is printed, not asserted, so the run ends normally whether or not the SDK came
        // up.
        System.out.println("coupon SDK initialized: " + WudiCoupon.isSdkInitialized());
    }
}
