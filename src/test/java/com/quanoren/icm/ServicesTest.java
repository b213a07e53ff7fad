/*
 * Starts the case server and publishes both services once for the whole class, then checks each
 * operation by posting handwritten SOAP envelopes over HTTP. call adds the credential headers, and
 * post wraps the body in an envelope and returns the reply text, faults included. text, content,
 * entities and fault read that reply with DOM. The servers stay up for every test in the run, so
 * data written by one test, such as added comments, deleted notifications and checked-out
 * documents, is still there for the tests that run after it.
 */
package com.quanoren.icm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stub.CaseServer;

/** Each operation through the published SOAP services, with the case-server stand-in behind them. */
class ServicesTest {

	/**
	 * Passed to Main.main as the base URL, so the services listen at BASE/ICMQueryService and
	 * BASE/ICMCommandService, the same paths post builds from the service word.
	 */
	static final String BASE = "http://localhost:18080";
	/**
	 * Case Ids as GetAllCases returns them, braces included and in this order.
	 */
	static final String CASE1 = "{6F1C2A40-8E3B-4D7A-9C51-1A2B3C4D5E01}";
	static final String CASE2 = "{6F1C2A40-8E3B-4D7A-9C51-1A2B3C4D5E02}";
	/**
	 * Ids of a task in each test user's inbox; the comment and notification tests name tasks by
	 * these.
	 */
	static final String ALICE_INBOX_TASK = "A1000000000000000000000000000001";
	static final String BOB_INBOX_TASK = "A1000000000000000000000000000002";
	/** Content of the seeded "Terminal map", whose length the stand-in does not report. */
	static final String TERMINAL_MAP = "<Chart><Entity id=\"t2\" type=\"Terminal\"/><Link from=\"t2\" to=\"m1\"/></Chart>";
	/**
	 * Kept so that stop can shut the case server down after all tests.
	 */
	static Server caseServer;

	@BeforeAll
	static void start() throws Exception {
		// The case server is started before the services are published, so it is already up when
		// the first request arrives.
		caseServer = CaseServer.start();
		Main.main(new String[] { BASE });
	}

	@AfterAll
	static void stop() throws Exception {
		// Stops only the case server; the published endpoints keep running until the JVM ends.
		caseServer.stop();
	}

	@Test
	void readGetHello() throws Exception {
		assertEquals("ICM Query Service (read side):hi", text(call("Query", "alice", "alice-pw", "<t:GetHello><Message>hi</Message></t:GetHello>")).get(0));
	}

	@Test
	void getAllCases() throws Exception {
		List<Map<String, String>> cases = entities(call("Query", "alice", "alice-pw", "<t:GetAllCases/>"));
		// The cases' order matters here: both the first case's name and the second case's PathName
		// are read by position.
		assertEquals(List.of(CASE1, CASE2), cases.stream().map(c -> c.get("Id")).collect(Collectors.toList()));
		assertEquals("Card skimming ring", cases.get(0).get("FI_CaseName"));
		assertEquals("/Fraud Investigation/FI_Fraud_000000100002", cases.get(1).get("PathName"));
	}

	@Test
	void getAllTasksReadsInboxAndEveryPageOfTheRoleQueue() throws Exception {
		List<Map<String, String>> tasks = entities(call("Query", "alice", "alice-pw", "<t:GetAllTasks/>"));
		// The first task listed comes from the user's inbox, before the role-queue tasks.
		assertEquals(ALICE_INBOX_TASK, tasks.get(0).get("Id"));
		assertEquals("Review Transactions", tasks.get(0).get("stepName"));
		// Counts the tasks listed under the FI_Investigator queue; a smaller count would mean that
		// not every page of the role queue was read.
		assertEquals(55, tasks.stream().filter(t -> "FI_Investigator".equals(t.get("queueName"))).count());
	}

	@Test
	void getNotificationsAllPagesAndUnreadOnly() throws Exception {
		// With no RetrieveType element, read and unread notifications are both returned.
		List<String> all = messages(entities(call("Query", "alice", "alice-pw", "<t:GetNotifications/>")));
		assertTrue(all.containsAll(List.of("New evidence filed", "Claimant contacted", "Closure review due")), all.toString());
		List<Map<String, String>> unread = entities(call("Query", "alice", "alice-pw",
				"<t:GetNotifications><RetrieveType>Unread</RetrieveType></t:GetNotifications>"));
		assertTrue(messages(unread).contains("New evidence filed"));
		assertFalse(messages(unread).contains("Claimant contacted"));
		// IsRead is read back as the property's text, so it is compared with the string "false".
		assertTrue(unread.stream().allMatch(n -> n.get("IsRead").equals("false")));
	}

	@Test
	void getAllDocumentsOfDefaultAndNamedSubfolder() throws Exception {
		// CaseSubFolderName is omitted here, yet the listing must contain the Claim links chart;
		// each entry is the property text, a colon and the document name.
		assertTrue(text(call("Query", "alice", "alice-pw", "<t:GetAllDocuments><CaseId>" + CASE2 + "</CaseId><RetrieveDeep>1</RetrieveDeep></t:GetAllDocuments>"))
				.contains("<Chart><Entity id=\"c1\" type=\"Claim\"/></Chart>:Claim links"));
		// A named subfolder limits the listing to that subfolder, so exactly one entry is
		// expected.
		assertEquals(List.of("statement-notes.txt:Statement notes"), text(call("Query", "alice", "alice-pw", "<t:GetAllDocuments><CaseId>" + CASE1
				+ "</CaseId><CaseSubFolderName>Evidence</CaseSubFolderName><RetrieveDeep>1</RetrieveDeep></t:GetAllDocuments>")));
	}

	@Test
	void getAllDocumentsAndFolders() throws Exception {
		// The single return element holds the JSON text; its first child must be the Charts
		// folder, with the chart document as that folder's first child.
		JsonNode tree = new ObjectMapper().readTree(text(call("Query", "alice", "alice-pw",
				"<t:GetAllDocumentsAndFolders><CaseId>" + CASE2 + "</CaseId></t:GetAllDocumentsAndFolders>")).get(0));
		JsonNode charts = tree.get("children").get(0);
		assertEquals("folder", charts.get("type").asText());
		assertEquals("Charts", charts.get("name").asText());
		assertEquals("<Chart><Entity id=\"c1\" type=\"Claim\"/></Chart>:Claim links", charts.get("children").get(0).get("name").asText());
	}

	@Test
	void retrieveDocument() throws Exception {
		assertEquals("Statement of 2026-10-30 shows four withdrawals at terminals t1 and t2.", content(call("Query", "alice", "alice-pw",
				"<t:RetrieveDocument><CaseId>" + CASE1 + "</CaseId><CaseSubFolderName>Evidence</CaseSubFolderName><DocName>Statement notes</DocName></t:RetrieveDocument>")));
		// The Terminal map's length is not reported, so this checks that its content still comes
		// back in full.
		assertEquals(TERMINAL_MAP, content(call("Query", "alice", "alice-pw",
				"<t:RetrieveDocument><CaseId>" + CASE1 + "</CaseId><CaseSubFolderName>Charts</CaseSubFolderName><DocName>Terminal map</DocName></t:RetrieveDocument>")));
	}

	@Test
	void getAllTaskComments() throws Exception {
		List<Map<String, String>> comments = comments("alice", "alice-pw", CASE1, ALICE_INBOX_TASK);
		// Comments are read by position: the first is the seeded one by bob, and the second
		// carries the CaseId and TaskId added to every comment.
		assertEquals("Bank statements requested.", comments.get(0).get("CommentText"));
		assertEquals("bob", comments.get(0).get("CreatedBy"));
		assertEquals(CASE1, comments.get(1).get("CaseId"));
		assertEquals(ALICE_INBOX_TASK, comments.get(1).get("TaskId"));
	}

	@Test
	void sendNotificationReachesTheCaseTeam() throws Exception {
		// A void operation's success shows only as the absence of a fault.
		assertNull(fault(call("Query", "alice", "alice-pw", "<t:SendNotification><NotificationType>Escalated</NotificationType><CaseId>" + CASE2
				+ "</CaseId><TaskId>" + BOB_INBOX_TASK + "</TaskId><CasePropertyNames>FI_Amount</CasePropertyNames></t:SendNotification>")));
		// The notification text expected by another member of the case team: the type, then the
		// case name, then each named property as name=value.
		String message = "Escalated: FI_Fraud_000000100002, FI_Amount=7300";
		assertTrue(messages(entities(call("Query", "bob", "bob-pw", "<t:GetNotifications><RetrieveType>Unread</RetrieveType></t:GetNotifications>"))).contains(message));
	}

	@Test
	void writeGetHello() throws Exception {
		assertEquals("ICM Command Service (write side):hi", text(call("Command", "alice", "alice-pw", "<t:GetHello><Message>hi</Message></t:GetHello>")).get(0));
	}

	@Test
	void addDocument() throws Exception {
		// DocProperties is escaped with &lt; and &gt; so that it travels as text rather than as
		// child elements; no subfolder is given.
		assertNull(fault(call("Command", "alice", "alice-pw", "<t:AddDocument><CaseId>" + CASE1 + "</CaseId><DocName>Cash flow</DocName>"
				+ "<DocProperties>&lt;Chart v=\"1\"/&gt;</DocProperties><ContentType>application/xml</ContentType><Content>" + base64("<Chart>cash</Chart>")
				+ "</Content></t:AddDocument>")));
		assertTrue(text(call("Query", "alice", "alice-pw", "<t:GetAllDocuments><CaseId>" + CASE1 + "</CaseId><RetrieveDeep>1</RetrieveDeep></t:GetAllDocuments>"))
				.contains("<Chart v=\"1\"/>:Cash flow"));
		assertEquals("<Chart>cash</Chart>", content(call("Query", "alice", "alice-pw", "<t:RetrieveDocument><CaseId>" + CASE1 + "</CaseId><DocName>Cash flow</DocName></t:RetrieveDocument>")));
	}

	@Test
	void checkInReplacesContentAndChartProperty() throws Exception {
		String document = "<CaseId>" + CASE1 + "</CaseId><DocName>Skimming network</DocName>";
		// The document is checked out without its content first, so the check-in that follows has
		// a checkout to complete.
		assertNull(fault(call("Command", "alice", "alice-pw", "<t:CheckOut>" + document + "<RetrieveContent>false</RetrieveContent></t:CheckOut>")));
		assertNull(fault(call("Command", "alice", "alice-pw", "<t:CheckIn>" + document + "<MajorVersion>true</MajorVersion>"
				+ "<DocProperties>&lt;Chart v=\"2\"/&gt;</DocProperties><Content>" + base64("<Chart>v2</Chart>") + "</Content></t:CheckIn>")));
		assertEquals("<Chart>v2</Chart>", content(call("Query", "alice", "alice-pw", "<t:RetrieveDocument>" + document + "</t:RetrieveDocument>")));
		assertTrue(text(call("Query", "alice", "alice-pw", "<t:GetAllDocuments><CaseId>" + CASE1 + "</CaseId><RetrieveDeep>1</RetrieveDeep></t:GetAllDocuments>"))
				.contains("<Chart v=\"2\"/>:Skimming network"));
	}

	@Test
	void checkOutReturnsTheContent() throws Exception {
		assertEquals("<Chart><Entity id=\"c1\" type=\"Claim\"/><Link from=\"c1\" to=\"p1\"/></Chart>", content(call("Command", "bob", "bob-pw",
				"<t:CheckOut><CaseId>" + CASE2 + "</CaseId><DocName>Claim links</DocName><RetrieveContent>true</RetrieveContent></t:CheckOut>")));
		// The Terminal map read through CheckOut must also arrive complete even though its length
		// is not reported.
		assertEquals(TERMINAL_MAP, content(call("Command", "alice", "alice-pw",
				"<t:CheckOut><CaseId>" + CASE1 + "</CaseId><DocName>Terminal map</DocName><RetrieveContent>true</RetrieveContent></t:CheckOut>")));
	}

	@Test
	void cancelCheckOutOnlyOfACheckedOutDocument() throws Exception {
		String document = "<CaseId>" + CASE2 + "</CaseId><DocName>Claim timeline</DocName>";
		// Check out first so that the first cancel succeeds; the second cancel then has nothing to
		// cancel and must fault.
		assertNull(fault(call("Command", "bob", "bob-pw", "<t:CheckOut>" + document + "<RetrieveContent>false</RetrieveContent></t:CheckOut>")));
		assertNull(fault(call("Command", "bob", "bob-pw", "<t:CancelCheckOut>" + document + "</t:CancelCheckOut>")));
		assertEquals("Document Claim timeline is not checked out!", fault(call("Command", "bob", "bob-pw", "<t:CancelCheckOut>" + document + "</t:CancelCheckOut>")));
	}

	@Test
	void updateNotificationReadStatus() throws Exception {
		// Notification Ids come from the server, so the test finds them by message text.
		String id = notification("bob", "Approve Closure assigned").get("Id");
		assertNull(fault(call("Command", "bob", "bob-pw", "<t:UpdateNotificationReadStatus><NotificationId>" + id
				+ "</NotificationId><IsRead>true</IsRead></t:UpdateNotificationReadStatus>")));
		// After the update the notification is still listed, now with IsRead "true", and it is
		// left out of the unread list.
		assertEquals("true", notification("bob", "Approve Closure assigned").get("IsRead"));
		assertFalse(messages(entities(call("Query", "bob", "bob-pw", "<t:GetNotifications><RetrieveType>Unread</RetrieveType></t:GetNotifications>")))
				.contains("Approve Closure assigned"));
	}

	@Test
	void deleteNotificationOnlyOfTheCallersOwn() throws Exception {
		String id = notification("bob", "Claimant interviewed").get("Id");
		// Another user's delete must fail with a 404 fault before the owner deletes it; afterwards
		// notification finds nothing and returns null.
		assertTrue(fault(call("Command", "alice", "alice-pw", "<t:DeleteNotification><NotificationId>" + id + "</NotificationId></t:DeleteNotification>"))
				.endsWith("response code = 404"));
		assertNull(fault(call("Command", "bob", "bob-pw", "<t:DeleteNotification><NotificationId>" + id + "</NotificationId></t:DeleteNotification>")));
		assertNull(notification("bob", "Claimant interviewed"));
	}

	@Test
	void addTaskComment() throws Exception {
		assertNull(fault(call("Command", "bob", "bob-pw", "<t:AddTaskComment><CaseId>" + CASE2 + "</CaseId><TaskId>" + BOB_INBOX_TASK
				+ "</TaskId><CommentText>Closure approved pending refund.</CommentText></t:AddTaskComment>")));
		// The comment bob has just added must be the first one listed for that task.
		Map<String, String> comment = comments("bob", "bob-pw", CASE2, BOB_INBOX_TASK).get(0);
		assertEquals("Closure approved pending refund.", comment.get("CommentText"));
		assertEquals("bob", comment.get("CreatedBy"));
		assertNull(fault(call("Command", "alice", "alice-pw", "<t:AddTaskComment><CaseId>" + CASE1 + "</CaseId><TaskId>" + ALICE_INBOX_TASK
				+ "</TaskId><CommentText>Überweisung geprüft, 250 €</CommentText></t:AddTaskComment>")));
		// anyMatch is used instead of a position because the seeded comments on this task, and
		// those other tests add, share the list; the text checks that UTF-8 survives the round
		// trip.
		assertTrue(comments("alice", "alice-pw", CASE1, ALICE_INBOX_TASK).stream().anyMatch(c -> c.get("CommentText").equals("Überweisung geprüft, 250 €")));
	}

	@Test
	void updateTaskStatusCompletesTheTask() throws Exception {
		// Picks the first task in bob's FI_Supervisor queue; get fails the test if bob has none.
		Map<String, String> task = entities(call("Query", "bob", "bob-pw", "<t:GetAllTasks/>")).stream()
				.filter(t -> t.get("queueName").equals("FI_Supervisor")).findFirst().get();
		assertNull(fault(call("Command", "bob", "bob-pw", "<t:UpdateTaskStatus><QueueName>FI_Supervisor</QueueName><TaskId>" + task.get("Id")
				+ "</TaskId><Response>Complete</Response></t:UpdateTaskStatus>")));
		assertTrue(entities(call("Query", "bob", "bob-pw", "<t:GetAllTasks/>")).stream().noneMatch(t -> t.get("Id").equals(task.get("Id"))));
	}

	@Test
	void wrongCredentialsAndMissingHeadersGiveFaults() throws Exception {
		// The wrong password reaches the client as the full fault text for GetAllTasks, and as a
		// text ending in the 401 code for GetNotifications.
		assertEquals("Got exception when trying to get my role for current user, response code = 401",
				fault(call("Query", "alice", "wrong", "<t:GetAllTasks/>")));
		assertTrue(fault(call("Query", "alice", "wrong", "<t:GetNotifications/>")).endsWith("response code = 401"));
		// Passing null credentials makes call send no headers at all; any fault is accepted.
		assertNotNull(fault(call("Command", null, null, "<t:DeleteNotification><NotificationId>N0001</NotificationId></t:DeleteNotification>")));
	}

	@Test
	void userWithoutRoleGetsNoTasks() throws Exception {
		// A user with no role gets a fault for GetAllTasks, not an empty list.
		assertEquals("The current user 'carol' doesn't have a role assigned", fault(call("Query", "carol", "carol-pw", "<t:GetAllTasks/>")));
	}

	@Test
	void subfolderSlashMeansTheCaseFolderItself() throws Exception {
		// "/" as the subfolder stores the document at the case root; the folder tree then lists it
		// as a file named "Root memo:Root memo".
		String document = "<CaseId>" + CASE1 + "</CaseId><CaseSubFolderName>/</CaseSubFolderName><DocName>Root memo</DocName>";
		assertNull(fault(call("Command", "alice", "alice-pw", "<t:AddDocument>" + document + "<ContentType>text/plain</ContentType><Content>"
				+ base64("memo at the case root") + "</Content></t:AddDocument>")));
		assertEquals("memo at the case root", content(call("Query", "alice", "alice-pw", "<t:RetrieveDocument>" + document + "</t:RetrieveDocument>")));
		String tree = text(call("Query", "alice", "alice-pw", "<t:GetAllDocumentsAndFolders><CaseId>" + CASE1 + "</CaseId></t:GetAllDocumentsAndFolders>")).get(0);
		assertTrue(tree.contains("{\"type\":\"file\",\"name\":\"Root memo:Root memo\"}"), tree);
	}

	@Test
	void headerValuesAreDecodedWithOrWithoutPercentEscapes() throws Exception {
		// The username's base64 ends with "=", so sending it unescaped here, next to an already
		// percent-escaped password, shows that both forms of header value are accepted.
		String plain = Base64.getEncoder().encodeToString("alice".getBytes());
		assertTrue(plain.endsWith("="));
		String reply = post("Query", Map.of("X-ApolloUser", plain, "X-ApolloPassword", "YWxpY2UtcHc%3D"), "<t:GetNotifications/>");
		assertTrue(messages(entities(reply)).contains("New evidence filed"), reply);
	}

	// helpers

	static String call(String service, String user, String password, String body) throws Exception {
		// A null user sends no credential headers at all, so missing-header faults can be tested.
		Map<String, String> headers = new HashMap<>();
		if (user != null) {
			// Base64 of UTF-8 text with "=" percent-escaped, e.g. "alice" becomes "YWxpY2U=" and
			// then "YWxpY2U%3D"; the password goes through the same steps.
			headers.put("X-ApolloUser", base64(user).replace("=", "%3D"));
			headers.put("X-ApolloPassword", base64(password).replace("=", "%3D"));
		}
		return post(service, headers, body);
	}

	static String post(String service, Map<String, String> headers, String body) throws Exception {
		// The service word picks the endpoint, e.g. "Query" becomes BASE/ICMQueryService.
		HttpURLConnection connection = (HttpURLConnection) new URL(BASE + "/ICM" + service + "Service").openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		headers.forEach(connection::setRequestProperty);
		// The t: prefix is bound to the same service word, so it matches that service's NS
		// constant; the body is written as UTF-8, as the Content-Type says.
		connection.getOutputStream().write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:t=\"http://www.i2group.com/Schemas/2011-09-08/ICM"
				+ service + "Service\"><s:Body>" + body + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
		// A fault reply does not come with status 200, and getInputStream would throw then, so the
		// error stream is read instead and the fault text can be checked.
		InputStream in = connection.getResponseCode() == 200 ? connection.getInputStream() : connection.getErrorStream();
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	static String base64(String text) {
		// Encodes the UTF-8 bytes, so non-ASCII text such as the "€" comment keeps its meaning.
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/** The text of each return element. */
	static List<String> text(String xml) throws Exception {
		// Checks for a fault first, so a failing call shows the fault text instead of an empty
		// list.
		assertNull(fault(xml));
		// The DOM factory is not namespace-aware, so this matches the literal tag name; return
		// elements have no prefix because their namespace is empty.
		NodeList returns = parse(xml).getElementsByTagName("return");
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < returns.getLength(); i++) {
			texts.add(returns.item(i).getTextContent());
		}
		return texts;
	}

	static String content(String xml) throws Exception {
		// Only the first return element is used; its base64 text is decoded and read as UTF-8.
		return new String(Base64.getDecoder().decode(text(xml).get(0)), StandardCharsets.UTF_8);
	}

	/** Each returned entity as its Id and properties. */
	static List<Map<String, String>> entities(String xml) throws Exception {
		assertNull(fault(xml));
		NodeList returns = parse(xml).getElementsByTagName("return");
		List<Map<String, String>> entities = new ArrayList<>();
		for (int i = 0; i < returns.getLength(); i++) {
			Element entity = (Element) returns.item(i);
			Map<String, String> values = new HashMap<>();
			// Takes the first Id element inside the return; a Property name that repeats keeps
			// only its last value in the map.
			values.put("Id", entity.getElementsByTagName("Id").item(0).getTextContent());
			NodeList properties = entity.getElementsByTagName("Property");
			for (int p = 0; p < properties.getLength(); p++) {
				values.put(((Element) properties.item(p)).getAttribute("name"), properties.item(p).getTextContent());
			}
			entities.add(values);
		}
		return entities;
	}

	static String fault(String xml) throws Exception {
		NodeList faults = parse(xml).getElementsByTagName("faultstring");
		// Returns null when the reply has no faultstring, which the tests use as proof of success.
		return faults.getLength() == 0 ? null : faults.item(0).getTextContent();
	}

	static List<String> messages(List<Map<String, String>> notifications) {
		return notifications.stream().map(n -> n.get("Message")).collect(Collectors.toList());
	}

	static Map<String, String> notification(String user, String message) throws Exception {
		// Relies on each user's password being the username plus "-pw"; returns null when no
		// notification has that message.
		return entities(call("Query", user, user + "-pw", "<t:GetNotifications/>")).stream().filter(n -> n.get("Message").equals(message)).findFirst().orElse(null);
	}

	static List<Map<String, String>> comments(String user, String password, String caseId, String taskId) throws Exception {
		// Omits workObjectNumber and uses the lower-case operation and caseId names that the query
		// service declares.
		return entities(call("Query", user, password, "<t:getAllTaskComments><caseId>" + caseId + "</caseId><TaskId>" + taskId + "</TaskId></t:getAllTaskComments>"));
	}
}
