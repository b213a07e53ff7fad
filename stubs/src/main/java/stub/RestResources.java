/*
 * Stand-in (part of the case-server stand-in, see CaseServer): the P8BPMREST, CASEREST and
 * notification REST resources that the services call, computed from stubs/seed.json and from what
 * earlier requests changed. State lives in memory.
 */
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RestResources extends HttpServlet {

	static final int QUEUE_PAGE_SIZE = 50;
	static final int NOTIFICATION_PAGE_SIZE = 5;
	static final String P8 = "/CaseManager/P8BPMREST/p8/bpm/v1/";
	static final String CASE = "/CaseManager/CASEREST/v1/case/";
	static final String NOTIFICATIONS = "/NotificationREST/notifications";

	private final ObjectMapper mapper = new ObjectMapper();
	private final JsonNode seed;
	private final List<ObjectNode> workItems = new ArrayList<>();
	private final List<ObjectNode> comments = new ArrayList<>();
	private final List<ObjectNode> notifications = new ArrayList<>();
	private int nextId = 1;

	public RestResources(JsonNode seed) {
		this.seed = seed;
		for (JsonNode item : seed.get("workItems")) {
			for (int i = 0; i < item.path("count").asInt(1); i++) {
				ObjectNode copy = item.deepCopy();
				copy.remove("count");
				if (!copy.has("workObjectNumber")) {
					copy.put("workObjectNumber", String.format("B%031X", nextId++));
				}
				workItems.add(copy);
			}
		}
		for (JsonNode comment : seed.get("comments")) {
			comments.add(withId((ObjectNode) comment.deepCopy(), "C"));
		}
		for (JsonNode notification : seed.get("notifications")) {
			notifications.add(withId((ObjectNode) notification.deepCopy(), "N"));
		}
	}

	@Override
	protected synchronized void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String user = (String) req.getAttribute("user");
		String path = req.getRequestURI();
		String method = req.getMethod();
		JsonNode body = "POST".equals(method) || "PUT".equals(method) ? mapper.readTree(req.getInputStream()) : null;
		Matcher m;
		Object answer;
		if ((m = match(P8 + "appspaces/[^/]+/myroles", path)) != null) {
			ArrayNode roles = mapper.createArrayNode();
			JsonNode role = seed.get("users").get(user).get("role");
			if (!role.isNull()) {
				roles.addObject().put("name", role.asText());
			}
			answer = mapper.createObjectNode().set("roles", roles);
		} else if ((m = match(P8 + "appspaces/[^/]+/roles/([^/]+)", path)) != null) {
			answer = role(decode(m.group(1)));
		} else if ((m = match(P8 + "queues/([^/]+)/workbaskets/[^/]+/queueelements", path)) != null) {
			answer = queueElements(decode(m.group(1)), user, req.getParameter("lastRecord"));
		} else if ((m = match(P8 + "queues/([^/]+)/stepelements/([^/]+)", path)) != null) {
			answer = stepElement(decode(m.group(1)), m.group(2), body, req.getParameter("action"));
		} else if ((m = match(CASE + "([^/]+)", path)) != null) {
			answer = findCase(m.group(1)) == null ? null : ((ObjectNode) findCase(m.group(1))).deepCopy().without("Subfolders");
		} else if ((m = match(CASE + "([^/]+)/comments", path)) != null && findCase(m.group(1)) != null) {
			answer = comments(m.group(1), req.getParameter("ItemId"), req.getParameter("CommentType"), body, user);
		} else if (match(NOTIFICATIONS, path) != null) {
			answer = body == null ? notifications(req, user) : sendNotification(body);
		} else if ((m = match(NOTIFICATIONS + "/([^/]+)", path)) != null) {
			answer = updateNotification(m.group(1), user, method, body);
		} else {
			answer = null;
		}
		if (answer instanceof Integer) {
			resp.sendError((Integer) answer);
		} else if (answer == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
		} else {
			resp.setStatus("POST".equals(method) ? HttpServletResponse.SC_CREATED : HttpServletResponse.SC_OK);
			resp.setContentType("application/json;charset=UTF-8");
			mapper.writeValue(resp.getOutputStream(), answer);
		}
	}

	/** The role with its own queue's basket and the user's inbox. */
	private Object role(String name) {
		JsonNode role = seed.get("roles").get(name);
		if (role == null) {
			return null;
		}
		ObjectNode answer = mapper.createObjectNode().put("name", name);
		ArrayNode baskets = answer.putArray("workbaskets");
		String basket = role.get("basket").asText();
		baskets.addObject().put("name", basket).put("uri", "queues/" + role.get("queue").asText() + "/workbaskets/" + basket);
		baskets.addObject().put("name", "Inbox").put("uri", "queues/Inbox/workbaskets/Inbox");
		return answer;
	}

	/** One page of the queue (the inbox holds the user's own items), after the lastRecord cursor. */
	private Object queueElements(String queue, String user, String lastRecord) {
		List<ObjectNode> inQueue = new ArrayList<>();
		for (ObjectNode item : workItems) {
			if (item.get("queueName").asText().equals(queue) && (!queue.equals("Inbox") || item.get("user").asText().equals(user))) {
				inQueue.add(item);
			}
		}
		int start = 0;
		for (int i = 0; lastRecord != null && i < inQueue.size(); i++) {
			if (inQueue.get(i).get("workObjectNumber").asText().equals(lastRecord)) {
				start = i + 1;
			}
		}
		ObjectNode page = mapper.createObjectNode();
		ArrayNode elements = page.putArray("queueElements");
		for (ObjectNode item : inQueue.subList(start, Math.min(start + QUEUE_PAGE_SIZE, inQueue.size()))) {
			String wob = item.get("workObjectNumber").asText();
			elements.addObject().put("workObjectNumber", wob).put("stepName", item.get("stepName").asText())
					.put("stepElement", "queues/" + queue + "/stepelements/" + wob);
			page.put("lastRecord", wob);
		}
		return page;
	}

	/** GET gives the step element; PUT saves the selected response and, with action=dispatch, completes the step. */
	private Object stepElement(String queue, String wob, JsonNode body, String action) {
		for (Iterator<ObjectNode> it = workItems.iterator(); it.hasNext();) {
			ObjectNode item = it.next();
			if (item.get("queueName").asText().equals(queue) && item.get("workObjectNumber").asText().equals(wob)) {
				if (body != null) {
					String response = body.path("selectedResponse").asText();
					if (!item.get("responses").toString().contains("\"" + response + "\"")) {
						return HttpServletResponse.SC_BAD_REQUEST;
					}
					item.put("selectedResponse", response);
					if ("dispatch".equals(action)) {
						// Dispatch in this stub only removes the work item from its queue, and no
						// later step is ever created for it. A process engine instead completes
						// the step and moves the work object on along its workflow, so follow-on
						// work items can appear in this or other queues.
						it.remove();
					}
				}
				return item.deepCopy().put("caseTitle", ((JsonNode) findCase(item.get("caseFolderId").asText())).get("CaseTitle").asText());
			}
		}
		return null;
	}

	private Object findCase(String id) {
		for (JsonNode c : seed.get("cases")) {
			if (c.get("CaseFolderId").asText().equalsIgnoreCase("{" + id.replaceAll("[{}]", "") + "}")) {
				return c;
			}
		}
		return null;
	}

	/** GET lists the case's comments (of one work item when ItemId is given); POST adds one. */
	private Object comments(String caseId, String itemId, String type, JsonNode body, String user) {
		String caseFolderId = ((JsonNode) findCase(caseId)).get("CaseFolderId").asText();
		if (body != null) {
			ObjectNode comment = withId(mapper.createObjectNode(), "C").put("caseFolderId", caseFolderId).put("ItemId", itemId)
					.put("CommentType", type).put("CreatedBy", user).put("DateCreated", Instant.now().toString())
					.put("CommentText", body.path("CommentText").asText());
			comments.add(comment);
			return comment;
		}
		ObjectNode answer = mapper.createObjectNode();
		ArrayNode list = answer.putArray("Comments");
		for (ObjectNode comment : comments) {
			if (comment.get("caseFolderId").asText().equals(caseFolderId) && (itemId == null || itemId.equals(comment.get("ItemId").asText()))) {
				list.add(comment);
			}
		}
		return answer;
	}

	/** One page of the user's notifications, all or only the Read or Unread ones. */
	private Object notifications(HttpServletRequest req, String user) {
		String userId = req.getParameter("UserId");
		String retrieveType = req.getParameter("RetrieveType");
		if (userId == null || !userId.equals(user)) {
			return HttpServletResponse.SC_FORBIDDEN;
		}
		if (retrieveType != null && !retrieveType.matches("(?i)all|read|unread")) {
			return HttpServletResponse.SC_BAD_REQUEST;
		}
		List<ObjectNode> selected = new ArrayList<>();
		for (ObjectNode n : notifications) {
			boolean read = n.get("IsRead").asBoolean();
			if (n.get("UserId").asText().equals(userId) && (retrieveType == null || retrieveType.equalsIgnoreCase("all")
					|| retrieveType.equalsIgnoreCase("read") == read)) {
				selected.add(n);
			}
		}
		int page = req.getParameter("CurrentPage") == null ? 1 : Integer.parseInt(req.getParameter("CurrentPage"));
		int from = Math.min((page - 1) * NOTIFICATION_PAGE_SIZE, selected.size());
		int to = Math.min(from + NOTIFICATION_PAGE_SIZE, selected.size());
		ObjectNode answer = mapper.createObjectNode().put("CurrentPage", page).put("TotalCount", selected.size())
				.put("IsLastPage", to == selected.size());
		answer.putArray("Notifications").addAll(new ArrayList<JsonNode>(selected.subList(from, to)));
		return answer;
	}

	/** Notifies every user with a role about the case, quoting the named case properties. */
	private Object sendNotification(JsonNode body) {
		JsonNode c = (JsonNode) findCase(body.path("CaseId").asText());
		if (c == null) {
			return null;
		}
		StringBuilder message = new StringBuilder(body.path("NotificationType").asText() + ": " + c.get("CaseTitle").asText());
		for (JsonNode name : body.path("CasePropertyNames")) {
			for (JsonNode property : c.get("Properties")) {
				if (property.get("SymbolicName").asText().equals(name.asText())) {
					message.append(", ").append(name.asText()).append("=").append(property.get("Value").asText());
				}
			}
		}
		ArrayNode sent = mapper.createArrayNode();
		seed.get("users").fields().forEachRemaining(u -> {
			if (!u.getValue().get("role").isNull()) {
				ObjectNode n = withId(mapper.createObjectNode(), "N").put("UserId", u.getKey())
						.put("NotificationType", body.path("NotificationType").asText()).put("CaseId", c.get("CaseFolderId").asText())
						.put("TaskId", body.path("TaskId").asText()).put("Message", message.toString()).put("IsRead", false)
						.put("DateCreated", Instant.now().toString());
				notifications.add(n);
				sent.add(n);
			}
		});
		return mapper.createObjectNode().set("Notifications", sent);
	}

	/** PUT sets IsRead, DELETE removes; only the user's own notifications are found. */
	private Object updateNotification(String id, String user, String method, JsonNode body) {
		for (Iterator<ObjectNode> it = notifications.iterator(); it.hasNext();) {
			ObjectNode n = it.next();
			if (n.get("Id").asText().equals(id) && n.get("UserId").asText().equals(user)) {
				if ("DELETE".equals(method)) {
					it.remove();
				} else if (body != null && body.path("IsRead").isBoolean()) {
					n.put("IsRead", body.get("IsRead").asBoolean());
				} else {
					return HttpServletResponse.SC_BAD_REQUEST;
				}
				return n;
			}
		}
		return null;
	}

	private ObjectNode withId(ObjectNode node, String prefix) {
		return node.put("Id", String.format("%s%04d", prefix, nextId++));
	}

	private static Matcher match(String regex, String path) {
		Matcher m = Pattern.compile(regex).matcher(path);
		return m.matches() ? m : null;
	}

	private static String decode(String part) {
		return URLDecoder.decode(part, StandardCharsets.UTF_8);
	}
}
