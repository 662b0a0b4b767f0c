/*
 * Runs requests through getNetDataTask against StubServer and checks what onFinishExecute
 * receives: parsed lists and maps on success, null on failure. The call helper waits on a flag
 * rather than on the result, so a null result still ends the wait. The second test adds two
 * temporary contexts to StubServer's HttpServer, for an empty body and a plain-text body, and
 * removes them afterwards.
 */
package com.brideza.miles.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import cn.talvavo.host.Host;
import cn.talvavo.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A caller's getNetDataTask against the stand-in server at HttpGetUtil.BaseUrl. */
@RunWith(RobolectricTestRunner.class)
public class NetDataTaskTest {
	/**
	 * Starts StubServer once for the class, before any request.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** Runs one call of a caller's task and gives what its onFinishExecute received. */
	private static Object call(Consumer<getNetDataTask> request) {
		// got[0] holds the result and got[1] marks that the callback ran, since a null result must
		// still count as finished.
		Object[] got = new Object[2];
		request.accept(new getNetDataTask() {
			@Override
			public void onFinishExecute(Object result) {
				got[0] = result;
				got[1] = Boolean.TRUE;
			}
		});
		// 300 rounds of Host.settle allow 15 s of looper time and at least 6 s of real waiting for
		// the request to finish.
		assertTrue(Host.settle(() -> got[1] != null, 300));
		return got[0];
	}

	@Test
	@SuppressWarnings("unchecked")
	public void callsHandOnTheParsedListOrMap() {
		List<Map<String, Object>> broadcasts = (List<Map<String, Object>>) call(t -> t.BroadcastList("0"));
		assertEquals(4, broadcasts.size());
		assertEquals("早安麦播", broadcasts.get(0).get("ProgramName"));
		assertEquals("FM 93.8", broadcasts.get(0).get("ProgramChannel"));

		String phone = "13700002301";
		assertEquals(1, ((Map<String, Object>) call(t -> t.GetCode(phone))).get("success"));
		// Registration uses the code StubServer last issued for this phone, so GetCode must run
		// first.
		Map<String, Object> reg = (Map<String, Object>) call(t -> t.UserReg(phone, "libpw1", HttpGetUtil.URLencode("听友甲"), StubServer.lastCode(phone)));
		assertEquals("注册成功", reg.get("infoMessage"));
		// A wrong password returns success 0; the right one returns 1 with the user's info.
		assertEquals(0, ((Map<String, Object>) call(t -> t.UserLogin(phone, "654321"))).get("success"));
		Map<String, Object> login = (Map<String, Object>) call(t -> t.UserLogin(phone, "libpw1"));
		assertEquals(1, login.get("success"));
		// StubServer must not report the plain password as requested.
		assertFalse(StubServer.requested("libpw1"));
		Map<String, Object> user = (Map<String, Object>) login.get("UserInfo");
		assertEquals("听友甲", user.get("nickname"));

		// Text is URL-encoded before sending and is read back decoded from ReplieList.
		Map<String, Object> added = (Map<String, Object>) call(t -> t.AddReplie("104", 0, HttpGetUtil.URLencode("好听！"), "", (String) user.get("id")));
		assertEquals("评论成功", added.get("infoMessage"));
		List<Map<String, Object>> replies = (List<Map<String, Object>>) call(t -> t.ReplieList("104", 0, 1, 10));
		assertEquals("好听！", replies.get(0).get("Replies"));
		assertEquals("听友甲", replies.get(0).get("NickName"));
		assertEquals(1, ((List<?>) call(t -> t.ReplieList("201", 0, 2, 1))).size());
	}

	@Test
	public void failedRequestsGiveNull() throws Exception {
		// an answer without the list (an unknown programme type)
		assertNull(call(t -> t.BroadcastList("9")));
		// a non-200 answer: the server gives 404 for an unknown name
		assertNull(HttpGetUtil.httpUrlConnection("NoSuchList", "?PType=0"));
		// an empty and a non-JSON answer, served for this test beside the stand-in's answers
		Field f = StubServer.class.getDeclaredField("server");
		f.setAccessible(true);
		HttpServer server = (HttpServer) f.get(null);
		server.createContext("/program/EmptyAnswer", ex -> {
			// A length of -1 sends the headers with no body, giving an empty answer.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.createContext("/program/TextAnswer", ex -> {
			byte[] body = "服务器维护中".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		try {
			assertNull(HttpGetUtil.httpUrlConnection("EmptyAnswer"));
			assertNull(HttpGetUtil.httpUrlConnection("TextAnswer", "?ID=1"));
		} finally {
			server.removeContext("/program/EmptyAnswer");
			server.removeContext("/program/TextAnswer");
		}
	}
}
