/*
 * Runs one control call with the device, nickname and command taken from system properties, and
 * prints the callback's "isEnable msg" line, or null if no answer came within 10 s.
 */
package com.dortevex.docking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A caller's part, run as the README says. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlExample {
    @Test
    public void control() throws Exception {
        System.out.println(JDUtilsTest.control(System.getProperty("device"), System.getProperty("nickname"), System.getProperty("command")));
    }
}
