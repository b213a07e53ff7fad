package com.quanoren.icm.read;

import com.i2group.apollo.model.data.transport.Entity;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Turns the case server's JSON answers into the entities the read service returns.
 */
public class JsonToELP {

	/** One entity per case detail, with the case's properties. */
	public Collection<Entity> JsonToCases(String[] caseDetails) throws Throwable {
		Collection<Entity> entities = new ArrayList<Entity>();
		for (int i = 0; caseDetails != null && i < caseDetails.length; i++) {
			JSONObject json = JSONObject.parse(caseDetails[i]);
			Entity entity = toEntity(json, "CaseFolderId", "Case");
			JSONArray properties = (JSONArray) json.get("Properties");
			for (int p = 0; properties != null && p < properties.size(); p++) {
				JSONObject property = (JSONObject) properties.get(p);
				entity.addProperty((String) property.get("SymbolicName"), property.get("Value"));
			}
			entities.add(entity);
		}
		return entities;
	}

	/** One entity per step element. */
	public Collection<Entity> JsonToTasks(String[] stepElements) throws Throwable {
		Collection<Entity> entities = new ArrayList<Entity>();
		for (int i = 0; stepElements != null && i < stepElements.length; i++) {
			entities.add(toEntity(JSONObject.parse(stepElements[i]), "workObjectNumber", "Task"));
		}
		return entities;
	}

	/** One entity per notification across all pages. */
	public Collection<Entity> JsonToNotifications(String[] pages) throws Throwable {
		Collection<Entity> entities = new ArrayList<Entity>();
		for (int i = 0; pages != null && i < pages.length; i++) {
			entities.addAll(items(pages[i], "Notifications", "Notification"));
		}
		return entities;
	}

	/** One entity per comment of the task, each carrying the case and task it belongs to. */
	public Collection<Entity> JsonToComments(String json, String caseId, String taskId) throws Throwable {
		Collection<Entity> entities = items(json, "Comments", "Comment");
		for (Entity entity : entities) {
			entity.addProperty("CaseId", caseId);
			entity.addProperty("TaskId", taskId);
		}
		return entities;
	}

	private Collection<Entity> items(String json, String arrayName, String type) throws Throwable {
		Collection<Entity> entities = new ArrayList<Entity>();
		if (json != null && !json.isEmpty()) {
			JSONArray array = (JSONArray) JSONObject.parse(json).get(arrayName);
			for (int i = 0; array != null && i < array.size(); i++) {
				entities.add(toEntity((JSONObject) array.get(i), "Id", type));
			}
		}
		return entities;
	}

	/** The item's id and its plain values; lists are joined with commas. */
	private Entity toEntity(JSONObject json, String idName, String type) {
		Entity entity = new Entity((String) json.get(idName), type);
		for (Map.Entry<String, Object> field : json.entrySet()) {
			Object value = field.getValue();
			if (value instanceof JSONArray && !field.getKey().equals("Properties")) {
				entity.addProperty(field.getKey(), String.join(",", ((JSONArray) value).stream().map(String::valueOf).toArray(String[]::new)));
			} else if (!(value instanceof JSONObject) && !(value instanceof JSONArray) && !field.getKey().equals(idName)) {
				entity.addProperty(field.getKey(), value);
			}
		}
		return entity;
	}
}
