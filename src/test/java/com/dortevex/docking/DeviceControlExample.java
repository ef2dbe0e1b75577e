package com.dortevex.docking;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A caller's part, run as the README says. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlExample {
    @Test
    public void control() throws Exception {
        boolean[] called = {false};
        JDUtils.deviceControl(RuntimeEnvironment.getApplication(), System.getProperty("device"), System.getProperty("nickname"), System.getProperty("command"),
                (isEnable, msg) -> {
                    System.out.println(isEnable + " " + msg);
                    called[0] = true;
                });
        while (!called[0]) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
