/*
 * Gathers the case IDs behind the user's work items and fetches each case's JSON detail from the
 * case REST service. The constructor must run first, because it stores the credentials and fills
 * the host, port, solution and object store fields that retrieveCases reads. retrieveCases asks
 * Task for inbox and role-queue work items and expands them to detailed JSON. RESTJSONUtil then
 * extracts the case IDs, and one GET is sent per ID. The connection, stream, body and status code
 * live in instance fields that each loop pass overwrites.
 */
package com.quanoren.icm.read;

import com.i2group.utils.ResourceHelper;
import com.quanoren.icm.common.RESTHttpURLConnection;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class Case {

	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of IBM\n\n" + "PID 5725-P56\n\n"
			+ "(C) Copyright IBM Corp. 2012, 2014  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "IBM Corp.\n\n";

	String ICMRestServletUrl = null;
	String icmHost = null;
	String icmPort = null; 
	String connPoint = null; 
	String solutionName = null; 
	String targetObjectStore = null;
	String user = null;
	String pwd = null;
	String authorization = null;

	/**
	 * Per-request state, replaced on every pass of the retrieveCases loop.
	 */
	RESTHttpURLConnection restConn = null;
	InputStream in = null;
	String responseContent = null;
	int responseCode = 0;

	public Case(String userName, String passWord) {
		user = userName;
		pwd = passWord;

		Properties icmProperties = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");
		icmHost = icmProperties.getProperty("ICMHost");
		icmPort = icmProperties.getProperty("ICMPort");
		connPoint = icmProperties.getProperty("ICMConnectionPoint");    
		solutionName = icmProperties.getProperty("ICMSolutionName");    
		targetObjectStore = icmProperties.getProperty("ICMTargetObjectStore");    

		ICMRestServletUrl = "https://" + icmHost + ":" + icmPort + "/CaseManager/CASEREST/v1/";

		// The name is trimmed, then inner spaces become '+'. For example, " My Solution " becomes
		// "My+Solution".
		if (solutionName != null && solutionName != "") {
			solutionName = solutionName.trim();
			if (solutionName.indexOf(" ") != -1) {
				solutionName = solutionName.replaceAll(" ",  "+");
			}
		}

		System.out.println("Host: " + icmHost);
		System.out.println("Port: " + icmPort);
		System.out.println("Connection Point: " + connPoint);
		System.out.println("Solution Name: " + solutionName);
		System.out.println("Target Object Store: " + targetObjectStore);
		System.out.println("ICMREStURI: " + ICMRestServletUrl);
	}

	// not specify parameters mean get all cases
	public String[] retrieveCases() throws Throwable {

		String[] ret = null;

		String retrieveCaseURL = null; 

		String[] caseIDs = null;   
		// first retrieve work items from inbox
		Task task = new Task(user, pwd);     
		// One Task instance reads both queues with the same credentials.
		ArrayList workItemsArrFromInbox = task.retrieveTasksFromInbox();
		// then retrieve work items from role queue 
		ArrayList workItemsArrFromRoleQueue = task.retrieveTasksFromRoleQueue();

		// retrieve cases from both inbox and role queue
		String[] workitemsJsonFromInbox = task.retrieveDetailedTasks(workItemsArrFromInbox, "Inbox");
		String[] workitemsJsonFromRoleQueue = task.retrieveDetailedTasks(workItemsArrFromRoleQueue, "RoleQueue");
		// parseCases receives both detail arrays and returns the case IDs to fetch.
		caseIDs = RESTJSONUtil.parseCases(workitemsJsonFromInbox, workitemsJsonFromRoleQueue);
		// With no IDs the method returns null rather than an empty array.
		if (caseIDs != null && caseIDs.length > 0) {
			ret = new String[caseIDs.length];
			for (int i = 0; i < caseIDs.length; i++) {
				retrieveCaseURL = ICMRestServletUrl + "case/" + caseIDs[i]+ "?TargetObjectStore=" + targetObjectStore;
				System.out.println("retrieveCaseURL: " + retrieveCaseURL);
				// A fresh connection is opened for each case. The finally block disconnects it
				// even when reading the response throws.
				restConn = new RESTHttpURLConnection(user, pwd, null);
				restConn.invoke(retrieveCaseURL, "GET", null, null);
				try {
				in = restConn.getInputStream();

				responseContent = restConn.getResponse(in);
				responseCode = restConn.getResponseCode();

				} finally {
					restConn.disconnect();
				}

				// Any non-200 status ends the whole call with an exception. Details already
				// fetched for earlier IDs are not returned.
				if (responseCode != 200) {      
					throw new Exception("Got exception when trying to get case details for: " + caseIDs[i] + " errorCode = " + responseCode);
				}

				// ret keeps the order of caseIDs, so ret[i] is the JSON for caseIDs[i].
				ret[i] = responseContent;

				System.out.println("");
				System.out.println("CaseDetails[" + i + "] :");
				System.out.println(ret[i]);		
			}
		}

		return ret;
	}
}
