package com.quanoren.icm.read;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads the parts of the P8BPMREST answers that Task and Case need.
 */
public class RESTJSONUtil {

	/** The name of the user's first role, or null when the user has none. */
	public static String parseRoles(String myRolesJson) throws Throwable {
		Object roles = JSONObject.parse(myRolesJson).get("roles");
		if (roles instanceof JSONArray && !((JSONArray) roles).isEmpty()) {
			return (String) ((JSONObject) ((JSONArray) roles).get(0)).get("name");
		}
		return null;
	}

	/** The role's basket URIs: index 0 the role queue, index 1 the user's inbox. */
	public static String[] parseWorkBaskets(String roleJson) throws Throwable {
		String[] baskets = new String[2];
		JSONArray workBaskets = (JSONArray) JSONObject.parse(roleJson).get("workbaskets");
		for (int i = 0; i < workBaskets.size(); i++) {
			JSONObject basket = (JSONObject) workBaskets.get(i);
			baskets["Inbox".equals(basket.get("name")) ? 1 : 0] = (String) basket.get("uri");
		}
		return baskets;
	}

	/** The distinct case ids, braces removed, of the step elements in both arrays. */
	public static String[] parseCases(String[] inboxStepElements, String[] roleQueueStepElements) throws Throwable {
		Set<String> caseIds = new LinkedHashSet<String>();
		for (String[] stepElements : new String[][] { inboxStepElements, roleQueueStepElements }) {
			for (int i = 0; stepElements != null && i < stepElements.length; i++) {
				String caseId = (String) JSONObject.parse(stepElements[i]).get("caseFolderId");
				if (caseId != null) {
					caseIds.add(caseId.replace("{", "").replace("}", ""));
				}
			}
		}
		return caseIds.toArray(new String[caseIds.size()]);
	}
}
