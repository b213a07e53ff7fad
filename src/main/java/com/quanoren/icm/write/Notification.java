package com.quanoren.icm.write;

import com.i2group.utils.ResourceHelper;
import com.quanoren.icm.common.RESTHttpURLConnection;

import java.util.Properties;

/**
 * Marks a case notification as read or unread, or deletes it, through the notification REST
 * service using the caller's credentials.
 */
public class Notification {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor 2012, 2014  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor\n\n";

	/**
	 * These static fields are shared across instances and are overwritten from the properties on
	 * every call, so the initial values apply only before the first call.
	 */
	static String host = "203.0.113.61";

	static String targetOS = "TARGET";

	String user = null;
	String pwd = null;
	String notificationId = null;

	public Notification(String user, String pwd, String notificationId) {
		this.user = user;
		this.pwd = pwd;
		this.notificationId = notificationId;
	}

	public final void setReadStatus(Boolean isRead) throws Throwable {

		Properties props = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");

		host = props.getProperty("ICMHost");
		targetOS = props.getProperty("ICMTargetObjectStore");

		String baseURL = props.getProperty("NotificationRESTURL");

		RESTHttpURLConnection client = new RESTHttpURLConnection(user, pwd, null);

		// With notificationId "N1" and targetOS "OS1" this gives
		// "/notifications/N1?TargetObjectStore=OS1", appended to NotificationRESTURL.
		String urlSuffix = "/notifications" + "/" + notificationId + "?" + "TargetObjectStore" + "=" + targetOS;

		// String concatenation writes the Boolean as true or false, or as null when isRead is
		// null.
		String payload = "{\n" + "\"IsRead\" : " + isRead + "\n" + "}";

		System.out.println("UpdateNotificationReadStatus URL: " + baseURL + urlSuffix);
		System.out.println("Request payload : " + payload);

		client.invoke(baseURL + urlSuffix, "PUT", null, payload);

		int responseCode = client.getResponseCode();
		client.disconnect();
		// Any status other than 200, including other 2xx codes, is treated as a failure.
		if (responseCode != 200) {
			System.out.println("responseCode = " + responseCode);
			throw new Exception("Got exception when trying to update notification read status for " + "\'"
					+ notificationId + "\' " + "response code = " + responseCode);
		}

		System.out.println(
				"ReadStatus of notification " + "\'" + notificationId + "\'" + "has been set to " + isRead);
	}

	public final void delete() throws Throwable {

		Properties props = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");

		host = props.getProperty("ICMHost");
		targetOS = props.getProperty("ICMTargetObjectStore");

		String baseURL = props.getProperty("NotificationRESTURL");

		RESTHttpURLConnection client = new RESTHttpURLConnection(user, pwd, null);

		String urlSuffix = "/notifications" + "/" + notificationId + "?" + "TargetObjectStore" + "=" + targetOS;

		System.out.println("DeleteNotification URL: " + baseURL + urlSuffix);

		client.invoke(baseURL + urlSuffix, "DELETE", null, null);

		int responseCode = client.getResponseCode();
		client.disconnect();
		// As with the read-status update, only 200 counts as a successful delete.
		if (responseCode != 200) {
			System.out.println("responseCode = " + responseCode);
			throw new Exception("Got exception when trying to delete notification " + "\'" + notificationId + "\' "
					+ " - response code = " + responseCode);
		}

		System.out.println("Notification " + "\'" + notificationId + "\'" + "has been deleted");
	}

}
