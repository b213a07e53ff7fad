/*
 * Runs RESTHttpURLConnection against a JDK HttpServer on a free local port to check its retries
 * and its choice between a session cookie and Basic credentials. The handler logs each request's
 * Cookie and Authorization headers in sent and answers with the next status queued in statuses.
 * Each test therefore queues statuses before the invoke that should meet them.
 */
package com.quanoren.icm.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The retry and session-cookie rules of RESTHttpURLConnection against a local HTTP server. */
class RESTHttpURLConnectionTest {

	HttpServer server;
	String url;
	final Deque<Integer> statuses = new LinkedList<>();
	final List<String> sent = new ArrayList<>();

	@BeforeEach
	void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// A missing header is logged as the text null, so "null|..." means that header was not
			// sent.
			sent.add(exchange.getRequestHeaders().getFirst("Cookie") + "|" + exchange.getRequestHeaders().getFirst("Authorization"));
			// Each request uses up one queued status; with nothing queued the answer is 200.
			int status = statuses.isEmpty() ? 200 : statuses.poll();
			if (status == 200) {
				// The value counts the requests logged so far, so a first request that succeeds
				// sets SESSION=s1.
				exchange.getResponseHeaders().add("Set-Cookie", "SESSION=s" + sent.size() + "; Path=/; HttpOnly");
			}
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		url = "http://localhost:" + server.getAddress().getPort() + "/x";
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	@Test
	void retriesTwiceOnServerErrorThenGivesUp() throws Exception {
		RESTHttpURLConnection connection = new RESTHttpURLConnection("a", "b", null);
		statuses.addAll(List.of(500, 500));
		connection.invoke(url, "GET", null, null);
		assertEquals(200, connection.getResponseCode());
		// Two 500s, then a 200: the first try and two retries, three requests in all.
		assertEquals(3, sent.size());

		statuses.addAll(List.of(500, 500, 500, 500));
		connection.invoke(url, "GET", null, null);
		// The first try and both retries get 500, so the error is returned after three more
		// requests, and one 500 stays queued.
		assertEquals(500, connection.getResponseCode());
		assertEquals(6, sent.size());
	}

	@Test
	void sendsTheSessionCookieInsteadOfCredentialsUntilRefused() throws Exception {
		RESTHttpURLConnection connection = new RESTHttpURLConnection(" a ", "b", null);
		connection.invoke(url, "GET", null, null);
		assertEquals("null|Basic YTpi", sent.get(0));
		statuses.add(401);
		connection.invoke(url, "PUT", null, "{}");
		assertEquals("SESSION=s1|null", sent.get(1));
		connection.invoke(url, "DELETE", null, null);
		assertEquals("null|Basic YTpi", sent.get(2));
	}
}
