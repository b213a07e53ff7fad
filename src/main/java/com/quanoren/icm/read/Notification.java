/*
 * Fetches and posts case notifications through a REST service whose base URL and target object
 * store come from the i2-accelerator.properties resource. getNotifications requests pages 1, 2, 3
 * and so on, each on its own authenticated connection, and collects each raw JSON body until
 * isLastPage judges a body to be the final page. sendNotification builds a JSON payload and POSTs
 * it to the same notifications endpoint. Both methods reload the properties on every call and
 * overwrite the shared static targetOS.
 */
package com.quanoren.icm.read;

import com.i2group.utils.ResourceHelper;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.quanoren.icm.common.RESTHttpURLConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

/**
 * Holds only static members, so there is no instance state; each call reads its configuration
 * again.
 */
public class Notification {
	public static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of "
			+ "Example Vendor"
			+ "\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright "
			+ "Example Vendor 2012, 2014"
			+ "  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use"
			+ ", duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Example Vendor" + "\n\n";

	/**
	 * These are shared by every caller and are overwritten from the properties on each call, so
	 * the initial values matter only before the first call.
	 */
	static String host = "203.0.113.61";
	static String targetOS = "TARGET";

	/**
	 * Returns one raw JSON string per page, in page order, so its size equals the number of pages
	 * requested. Any non-200 status throws and discards the pages already collected.
	 */
	public static final ArrayList<String> getNotifications(String userid, String password, String retrieveType) throws Throwable {
		
		Properties properties = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");
		host = properties.getProperty("ICMHost");
		targetOS = properties.getProperty("ICMTargetObjectStore");
		String serviceURL = properties.getProperty( "NotificationRESTURL" );
		// userid and targetOS are appended as given. For example, user u1 and store OS1 give
		// serviceURL followed by /notifications?UserId=u1&TargetObjectStore=OS1.
		String baseURL = serviceURL + "/notifications" + "?" + "UserId" + "=" + userid + "&" + "TargetObjectStore" + "=" + targetOS;

		// A null or empty retrieveType leaves the RetrieveType parameter off.
		if (retrieveType != null && retrieveType.compareTo("") != 0) {
			baseURL += ("&RetrieveType=" + retrieveType);
		}

		System.out.println("Base URL: " + baseURL);

		ArrayList<String> notifications = new ArrayList<String>();

		boolean isLastPage = false;
		int currentPage = 0;

		// Pages are numbered from 1. The loop ends only when isLastPage returns true or a non-200
		// status throws.
		while (!isLastPage) {
			currentPage++;
			System.out.println("currentPage: " + currentPage);
			int responseCode = 0;
			String responseContent = null;
			String RetrieveNotificationURL = baseURL + "&" + "CurrentPage" + "=" + currentPage;
			System.out.println("RetrieveNotification URL URL: " + RetrieveNotificationURL);
			RESTHttpURLConnection restHttpConn = new RESTHttpURLConnection(userid, password, null);
			restHttpConn.invoke(RetrieveNotificationURL, "GET", null, null);
			// The finally block disconnects both when the status check throws and when the page is
			// parsed.
			try {
			responseCode = restHttpConn.getResponseCode();
			if (responseCode != 200) {
				throw new Exception("Got exception when trying to get notification for user '" + userid + "' " + "response code = " + responseCode);
			}
			responseContent = restHttpConn.getResponse(restHttpConn.getInputStream());
			System.out.println("Receive notifications for page: " + currentPage);
			System.out.println("Data: " + responseContent);
			notifications.add(responseContent);
			isLastPage = isLastPage(responseContent);

			} finally {
				restHttpConn.disconnect();
			}
		}
		System.out.println("Retrieve notifivations completed - total pages:" + currentPage);
		System.out.println("Total array elements:" + notifications.size());

		return notifications;
	}

	/**
	 * Returns false only when the parsed IsLastPage entry is the same object as Boolean.FALSE. A
	 * null parse, a missing or true flag, a non-Boolean value (the cast throws and is caught) and
	 * unparsable text all return true, so a parse problem ends paging instead of propagating.
	 */
	private static final boolean isLastPage(String responseContent) throws Throwable {
		try {
			JSONObject json = JSONObject.parse(responseContent);
			if (json == null) {
				System.out.println("No content object.  Just return true.");
				return true;
			} else {
				if ((Boolean) json.get("IsLastPage") == Boolean.FALSE) {
					System.out.println("IsLastPage: false");
					return false;
				} else {
					System.out.println("IsLastPage: true");
					return true;
				}
			}
		} catch (Exception e) {
			System.out.println("Application encountered error, terminates abnormally!");
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Posts a notification about a case (and task) to the notification REST service; any status
	 * other than 200 or 201 throws.
	 */
	public static final void sendNotification(String userid, String password, String notificationType, String caseId, String taskId, String[] casePropertyNames) throws Throwable {
		// Only the target object store is reloaded here; the ICMHost property is not read.
		Properties properties = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");
		targetOS = properties.getProperty("ICMTargetObjectStore");
		String url = properties.getProperty("NotificationRESTURL") + "/notifications?TargetObjectStore=" + targetOS;

		JSONObject payload = new JSONObject();
		payload.put("NotificationType", notificationType);
		payload.put("CaseId", caseId);
		payload.put("TaskId", taskId);
		JSONArray names = new JSONArray();
		// A null array still sends an empty CasePropertyNames list rather than omitting the key.
		if (casePropertyNames != null) {
			names.addAll(Arrays.asList(casePropertyNames));
		}
		payload.put("CasePropertyNames", names);

		RESTHttpURLConnection restHttpConn = new RESTHttpURLConnection(userid, password, null);
		restHttpConn.invoke(url, "POST", null, payload.serialize());
		// The status is captured before disconnecting, and the check comes after, so the
		// connection is released before a bad status throws.
		int responseCode = restHttpConn.getResponseCode();
		restHttpConn.disconnect();
		if (responseCode != 200 && responseCode != 201) {
			throw new Exception("Got exception when trying to send notification for case '" + caseId + "' response code = " + responseCode);
		}
	}

}
