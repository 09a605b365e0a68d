/*
 * Tests the network layer against a StubServer started fresh for each test. It covers reading
 * result and desc from reply JSON, including bodies that are not JSON, and building H5 page URLs.
 * It also checks that Config.Url endpoints are rebuilt from new roots. Finally, it checks that
 * both a POST reply and a refused connection reach the callback with the request's tag.
 */
package com.app.tianqi.zwtj.components.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.core.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private StubServer server;
    private String result;
    private NetPackageParams answered;

    /**
     * Only the four-argument onResponse records anything, and the tests wait on result, so a POST
     * reply must arrive through this overload.
     */
    private final OnStringCallback callback = new OnStringCallback() {
        @Override
        public void onResponse(String r, Call call, Response response, NetPackageParams packageParams) {
            result = r;
            answered = packageParams;
        }

        @Override
        public void onResponse(String r, NetPackageParams packageParams) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void resultAndDescOfReplyAndOfBrokenBody() {
        assertEquals(200, NetHelper.getResultByJson("{\"result\":200,\"desc\":\"成功\",\"content\":{}}"));
        assertEquals(10001, NetHelper.getResultByJson("{\"result\":10001,\"desc\":\"密码错误\"}"));
        assertEquals("密码错误", NetHelper.getDescByJson("{\"result\":10001,\"desc\":\"密码错误\"}"));
        // A body that is not JSON, such as a gateway error page, must not read as success, and its
        // desc must still be non-empty so it can be displayed.
        assertNotEquals(200, NetHelper.getResultByJson("<html>502 Bad Gateway</html>"));
        assertNotEquals(200, NetHelper.getResultByJson(""));
        assertTrue(NetHelper.getDescByJson("<html>").length() > 0);
    }

    @Test
    public void h5UrlBuildsItsQueryOnTheShareRoot() {
        Config.App.HttpH5ShareRoot = "http://h/share/";
        assertEquals("http://h/share/common.html", NetHelper.getH5Url("common.html"));
        assertEquals("http://h/share/todayyc.html?s=80&c=70", NetHelper.getH5Url("todayyc.html", "s", "80", "c", "70"));
        // The query value is form-encoded as UTF-8: each Chinese character becomes percent-encoded
        // bytes and the space becomes +.
        assertEquals("http://h/share/fangs.html?a=%E9%B2%A4+%E9%B1%BC", NetHelper.getH5Url("fangs.html", "a", "鲤 鱼"));
    }

    @Test
    public void urlsAreRebuiltFromNewRoots() {
        Config.App.HttpRoot = "http://a/";
        Config.App.HttpH5Root = "http://b/h5/";
        Config.Url.iniConfig();
        assertEquals("http://a/login", Config.Url.UrlLogin);
        assertEquals("http://b/h5/vip.html", Config.Url.UrlH5Vip);
        // Only the prefix and the trailing ? are checked, so the page name between them is free to
        // differ.
        assertTrue(Config.Url.UrlH5_Status.startsWith("http://b/h5/") && Config.Url.UrlH5_Status.endsWith("?"));
    }

    @Test
    public void replyReachesCallbackWithItsTag() throws Exception {
        new NetUtil().loadDataPost(new NetPackageParams(Config.Url.UrlConfig, new HashMap<String, String>(), 7), callback);
        TestServer.waitFor(() -> result != null);
        assertEquals(7, answered.getmTag());
        assertEquals(200, NetHelper.getResultByJson(result));
        assertTrue(result.contains(server.getRoot() + "h5/"));
    }

    @Test
    public void refusedConnectionReachesCallbackAsFailure() throws Exception {
        int port;
        // Binding port 0 and then closing the socket yields a port with nothing listening, so the
        // POST is refused quickly.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        new NetUtil().loadDataPost(new NetPackageParams("http://127.0.0.1:" + port + "/config", new HashMap<String, String>(), 3), callback);
        TestServer.waitFor(() -> result != null);
        assertEquals(3, answered.getmTag());
        assertNotEquals(200, NetHelper.getResultByJson(result));
        // The failure reaches the same callback as a synthesized JSON body whose desc carries the
        // connection-failure text.
        assertEquals("网络连接失败，请检查网络", NetHelper.getDescByJson(result));
    }
}
