/*
 * Drives JDUtils.deviceControl end to end against the VoiceServer process, which the JVM reaches
 * as its HTTP proxy. startServer launches that process on a free port and reads the port from its
 * first output line. Before each test, http.proxyPort is pointed at that port. control waits for
 * the callback by idling the Robolectric main looper. assertSent then reads the next printed line
 * and checks the JSON command that was posted. Commands come in order from one shared stream, so
 * each assertSent checks the oldest command not yet read.
 */
package com.dortevex.docking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class JDUtilsTest {
    private static Process server;
    /**
     * Server's stdout: the first line is its port, and each later line is one decoded command that
     * it received.
     */
    private static BufferedReader commands;
    private static String port;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port argument 0 lets the server pick a free port, and the relative script path means
        // tests must run from the project root. Inheriting stderr lets server errors show in the
        // test output.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/VoiceServer.java", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        commands = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // Blocks until the server has bound its socket and printed the port.
        port = commands.readLine();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void useServer() {
        // surefire sets http.proxyHost
        System.setProperty("http.proxyPort", port);
    }

    /**
     * Returns "isEnable msg" from the callback, or null if no callback arrived within 10 seconds.
     */
    static String control(String deviceId, String nickname, String command) throws Exception {
        String[] answer = new String[1];
        // A one-element array, because the lambda may only write through an effectively final
        // variable.
        JDUtils.deviceControl(RuntimeEnvironment.getApplication(), deviceId, nickname, command, (isEnable, msg) -> answer[0] = isEnable + " " + msg);
        for (long end = System.currentTimeMillis() + 10000; answer[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            // The HttpUtils stub posts its callback to the main looper, which under Robolectric
            // runs only when the test idles it, so sleeping alone would never deliver an answer.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    /** Reads the command that the stand-in received: username udid svsname, then the status's type name value. */
    private static void assertSent(String expected) throws Exception {
        JSONObject command = new JSONObject(commands.readLine());
        JSONObject status = command.getJSONArray("statuses").getJSONObject(0);
        assertEquals(expected, String.join(" ", command.getString("username"), command.getString("udid"), command.getString("svsname"),
                status.getString("type"), status.getString("name"), status.getString("value")));
    }

    @Test
    public void lightTurnsRed() throws Exception {
        assertEquals("true 指令发送成功", control("1001", "客厅灯", "红色"));
        assertSent("alice u1001 light string color #FF0000");
    }

    @Test
    public void eachTypeMapsItsCommand() throws Exception {
        assertEquals("true 指令发送成功", control("1002", "台灯插座", "关闭"));
        assertSent("alice u1002 plug boolean on false");
        assertEquals("true 指令发送成功", control("1003", "卧室窗帘", "拉开"));
        assertSent("bob u1003 Curtain int cSta 2");
        assertEquals("true 指令发送成功", control("1004", "加湿器", "打开"));
        assertSent("bob u1004 Humidifier boolean on true");
    }

    @Test
    public void failuresTellTheCaller() throws Exception {
        // Expects a failure reported locally: a plug is given a colour command.
        assertEquals("false 指令发送失败", control("1002", "台灯插座", "红色"));
        // For an unknown device, the expected message is the server's 404 JSON body, word for
        // word.
        assertEquals("false {\"code\":404,\"msg\":\"no such device\"}", control("9999", "客厅灯", "打开"));

        // Binding and then closing a socket leaves a port with no listener, so the request should
        // be refused. The next test's @Before resets the proxy port.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        assertEquals("false 指令发送失败", control("1001", "客厅灯", "打开"));
    }
}
