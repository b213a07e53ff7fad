/*
 * Reads and updates case work items through two REST services on the host and port taken from
 * i2-accelerator.properties. One service handles roles, work baskets and step elements, and the
 * other handles case comments. The constructors resolve the user's role and its two basket URIs,
 * role queue and inbox, and store them on the instance. The queue readers then page through those
 * baskets and return the raw JSON pages, which retrieveDetailedTasks expands into one step element
 * body per queue element. Every request method overwrites the same connection, stream, response
 * and status fields.
 */
package com.quanoren.icm.read;

import com.i2group.utils.ResourceHelper;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.quanoren.icm.common.RESTHttpURLConnection;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Properties;

public class Task  {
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
	 * Configuration fixed by the constructor. Both servlet base URLs end with a slash, so relative
	 * resource paths are appended to them directly.
	 */
	String peRestServletUrl = null;
	String icmHost = null;
	String icmPort = null;
	String connPoint = null;
	String solutionName = null;
	String myRoleResourceURL = null;
	String user = null;
	String pwd = null;
	String authorization = null;
	
	/**
	 * The role name after its spaces become '+', and the two URLs built from it. They are set only
	 * when the role lookup runs.
	 */
	String roleName = null;
	String roleResourceURL = null;
	String retrieveRoleURL = null;
	
	/**
	 * basketsURI comes from the role details as role queue first and inbox second. Both URIs are
	 * relative to peRestServletUrl.
	 */
	String[] basketsURI = null;
	String roleQueueBasketURI = null;
	String inboxBasketURI = null;
	
	/**
	 * Scratch state reused by every request method. Each call replaces restConn and overwrites
	 * these fields, so values from one call do not carry into the next.
	 */
	RESTHttpURLConnection restConn = null;
	InputStream in = null;
	String responseContent = null;
	int responseCode = 0;
	
	String ceRestServletUrl = null;
	
	String targetOS = null;
	
	/**
	 * Looks up the user's role in two GETs. The myroles resource yields the role name through
	 * RESTJSONUtil.parseRoles, and that role's definition then yields the basket URIs. The
	 * constructor throws on any non-200 status or when no role name is found.
	 */
	public Task(String userid, String pwd) throws Throwable {
		this.user = userid;
		this.pwd = pwd;
			
		Properties properties = ResourceHelper.loadPropertiesResource( "i2-accelerator.properties" );
		icmHost = properties.getProperty( "ICMHost" );
		icmPort = properties.getProperty( "ICMPort" );
		connPoint = properties.getProperty( "ICMConnectionPoint" );
		solutionName = properties.getProperty( "ICMSolutionName" );
		peRestServletUrl = "https://" + icmHost + ":" + icmPort + "/CaseManager/P8BPMREST/p8/bpm/v1/";
		ceRestServletUrl = "https://" + icmHost + ":" + icmPort + "/CaseManager/CASEREST/v1/";			
		targetOS = properties.getProperty( "ICMTargetObjectStore" );
		
		// Trims the solution name and turns inner spaces into '+' for the URL path, so ' My
		// Solution ' becomes 'My+Solution'.
		if (solutionName != null && solutionName != ""){
			solutionName = solutionName.trim();
			if (solutionName.indexOf(" ") != -1) {
				solutionName = solutionName.replaceAll(" ", "+");
			}
		}

		System.out.println("Host: " + icmHost);
		System.out.println("Port: " + icmPort);
		System.out.println("Connection Point: " + connPoint);
		System.out.println("Solution Name: " + solutionName);
		System.out.println("PEREStURI: " + peRestServletUrl);
		System.out.println("CEREStURI: " + ceRestServletUrl);
		System.out.println("targetObjectStore: " + targetOS);

		myRoleResourceURL = "appspaces/" + solutionName + "/myroles" + "?cp=" + connPoint;
		
		restConn = new RESTHttpURLConnection(userid, pwd, null);
		String retrieveMyRoleURL = peRestServletUrl+myRoleResourceURL;
		System.out.println("retrieveMyRoleURL: " + retrieveMyRoleURL);
		
		// The same connection object is invoked again for the role details after this request is
		// disconnected.
		restConn.invoke(retrieveMyRoleURL, "GET", null, null);
		try {
		responseCode = restConn.getResponseCode();
		if (responseCode != 200) {
			throw new Exception("Got exception when trying to get my role for current user, response code = " + responseCode);
		}
		
		
		in = restConn.getInputStream();
		responseContent = restConn.getResponse(in);
		} finally {
			restConn.disconnect();
		}
		System.out.println("Get my role response: " + responseContent);

		roleName = RESTJSONUtil.parseRoles(responseContent);
		System.out.println("Role name: " + roleName);
		
		// When parseRoles finds no role it returns null, and the constructor stops here before any
		// basket URI is set.
		if (roleName == null) {
			throw new Exception("The current user '" + userid + "' doesn't have a role assigned");
		}
		
		// Spaces become '+' as with the solution name, so 'Case Worker' becomes 'Case+Worker' in
		// the roles path.
		if (roleName.indexOf(" ") != -1) {
			roleName = roleName.replaceAll(" ", "+");
		}
		
		roleResourceURL = "appspaces/" + solutionName + "/roles/" + roleName + "?cp=" + connPoint;
		
		retrieveRoleURL = peRestServletUrl+roleResourceURL;
		System.out.println("retrieveRoleDetailsURL: " +  retrieveRoleURL);
		
		restConn.invoke(retrieveRoleURL,"GET", null, null);
		try {
		responseCode = restConn.getResponseCode();
		if(responseCode != 200) {
			throw new Exception("Got exception when trying to get role definition for current user, response code = " + responseCode);
		}
		
		in = restConn.getInputStream();
		responseContent = restConn.getResponse(in);
		} finally {
			restConn.disconnect();
		}
		System.out.println("Get role details response: " + responseContent);

		// Index 0 is used as the role queue and index 1 as the inbox. The array needs at least two
		// entries, or the indexing throws.
		basketsURI = RESTJSONUtil.parseWorkBaskets(responseContent);
		roleQueueBasketURI = basketsURI[0];
		inboxBasketURI = basketsURI[1];

	}
	/**
	 * Performs the same setup as the two-argument constructor. With myRole false it sends no
	 * requests and leaves the role and basket fields null; retrieveTaskComments, addTaskComment
	 * and updateTaskStatus do not read those fields.
	 */
	public Task(String userid, String pwd, boolean myRole) throws Throwable {
		this.user = userid;
		this.pwd = pwd;
			
		Properties properties = ResourceHelper.loadPropertiesResource( "i2-accelerator.properties" );
		icmHost = properties.getProperty( "ICMHost" );
		icmPort = properties.getProperty( "ICMPort" );
		connPoint = properties.getProperty( "ICMConnectionPoint" );
		solutionName = properties.getProperty( "ICMSolutionName" );
		peRestServletUrl = "https://" + icmHost + ":" + icmPort + "/CaseManager/P8BPMREST/p8/bpm/v1/";
		ceRestServletUrl = "https://" + icmHost + ":" + icmPort + "/CaseManager/CASEREST/v1/";			
		targetOS = properties.getProperty( "ICMTargetObjectStore" );

		if (solutionName != null && solutionName != ""){
			solutionName = solutionName.trim();
			if (solutionName.indexOf(" ") != -1) {
				solutionName = solutionName.replaceAll(" ", "+");
			}
		}

		System.out.println("Host: " + icmHost);
		System.out.println("Port: " + icmPort);
		System.out.println("Connection Point: " + connPoint);
		System.out.println("Solution Name: " + solutionName);
		System.out.println("PEREStURI: " + peRestServletUrl);
		System.out.println("CEREStURI: " + ceRestServletUrl);
		System.out.println("targetObjectStore: " + targetOS);

		// The true branch repeats the two-step role and basket lookup of the other constructor.
		if(myRole) {
			myRoleResourceURL = "appspaces/" + solutionName + "/myroles" + "?cp=" + connPoint;
			
			restConn = new RESTHttpURLConnection(userid, pwd, null);
			String retrieveMyRoleURL = peRestServletUrl+myRoleResourceURL;
			System.out.println("retrieveMyRoleURL: " + retrieveMyRoleURL);
			
			restConn.invoke(retrieveMyRoleURL, "GET", null, null);
			try {
			responseCode = restConn.getResponseCode();
			if (responseCode != 200) {
				throw new Exception("Got exception when trying to get my role for current user, response code = " + responseCode);
			}
			
			in = restConn.getInputStream();
			responseContent = restConn.getResponse(in);
			} finally {
				restConn.disconnect();
			}
			System.out.println("Get my role response: " + responseContent);

			roleName = RESTJSONUtil.parseRoles(responseContent);
			System.out.println("Role name: " + roleName);
			
			if (roleName == null) {
				throw new Exception("The current user '" + userid + "' doesn't have a role assigned");
			}
			
			if (roleName.indexOf(" ") != -1) {
				roleName = roleName.replaceAll(" ", "+");
			}
			
			roleResourceURL = "appspaces/" + solutionName + "/roles/" + roleName + "?cp=" + connPoint;
			
			retrieveRoleURL = peRestServletUrl+roleResourceURL;
			System.out.println("retrieveRoleDetailsURL: " +  retrieveRoleURL);
			
			restConn.invoke(retrieveRoleURL,"GET", null, null);
			try {
			responseCode = restConn.getResponseCode();
			if(responseCode != 200) {
				throw new Exception("Got exception when trying to get role definition for current user, response code = " + responseCode);
			}
			
			in = restConn.getInputStream();
			responseContent = restConn.getResponse(in);
			} finally {
				restConn.disconnect();
			}
			System.out.println("Get role details response: " + responseContent);

			basketsURI = RESTJSONUtil.parseWorkBaskets(responseContent);
			roleQueueBasketURI = basketsURI[0];
			inboxBasketURI = basketsURI[1];
		}
	}

	//Pages through the inbox, following lastRecord while pages come back full
	public ArrayList<String> retrieveTasksFromInbox() throws Throwable {
		ArrayList<String> inboxElements = new ArrayList<String>();

		int totalElements = 0;
		int totalPages = 0;
		String lastRecord = null;
		
		JSONObject json = null; 
		Object queueElements = null;
		
		int elementsPerPage = 0;


		// Each pass opens a fresh connection. elementsPerPage is reset first, so a page without a
		// queueElements array counts as 0 and ends the loop.
		do {
			totalPages++;
			elementsPerPage = 0;
			System.out.println("Retrieving page " + totalPages +  " QueueElements from Inbox ...");
			restConn = new RESTHttpURLConnection(user, pwd, null);
			// From the second page on, the previous page's lastRecord is URL-encoded into the
			// query, so 'a b' is sent as 'a+b'.
			String retrieveInboxTasksURL = peRestServletUrl+inboxBasketURI + "/queueelements" + "?cp=" + connPoint + "&queryFlags=1" + ((lastRecord != null) ? ("&lastRecord=" + URLEncoder.encode(lastRecord, "UTF-8")) : "");
			System.out.println("retrieveInboxTasksURL: " +  retrieveInboxTasksURL);
			
			restConn.invoke(retrieveInboxTasksURL, "GET", null, null);
			try {
			in = restConn.getInputStream();
			// The body is read before the status is checked. A non-200 status then throws, and the
			// finally block still disconnects.
			String response = restConn.getResponse(in);
			
			responseCode = restConn.getResponseCode();
			System.out.println("QueueElements from Inbox for current page: " + response);
			if(responseCode != 200) {
				throw new Exception("Got exception when trying to get Tasks from Inbox for current user, response code = " + responseCode);
			}
			
			// An empty-object body adds nothing and leaves elementsPerPage at 0, so the loop stops
			// after it.
			if (response != null && !response.equalsIgnoreCase("{}")) {
				inboxElements.add(response);
				
				json = JSONObject.parse(response);
				// A page without lastRecord sets it to null, which ends the loop even after a full
				// page.
				lastRecord = (String)json.get("lastRecord");
			
				queueElements = json.get("queueElements");
				if (queueElements != null && queueElements instanceof JSONArray) {				
					elementsPerPage = ((JSONArray)queueElements).size();
					System.out.println("Retrieved " + elementsPerPage + " QueueElements from current page");
					totalElements += elementsPerPage;
				}
			}
			
			} finally {
				restConn.disconnect();
			}
			// A full page of 50 elements means more may follow
		} while (lastRecord != null && elementsPerPage == 50);

		System.out.println("!!! Total QueueElements retrieved from Inbox: " + totalElements);

		return inboxElements;
	}
	
	/**
	 * Takes the raw page bodies from a queue reader and issues one GET per queue element's
	 * stepElement path, in page order. Returns null, not an empty array, when the list is null or
	 * empty or holds no elements. fromQueueName appears only in the log line.
	 */
	public String[] retrieveDetailedTasks(ArrayList<String> tasks, String fromQueueName ) throws Throwable{

		JSONObject json = null; 
		Object queueElements = null;
		JSONArray queueElementsArray = null;
		String[] stepElements = null;
		String stepElement = null;
		ArrayList<String> taskDetailedList = new ArrayList<String>();
		
		JSONObject tmpJson = null;
		String tmpPeRESTURL = null;
		
		if(tasks == null || tasks.isEmpty()){
			return stepElements;
		}
		for(int i=0; i<tasks.size(); i++){
			json = JSONObject.parse(tasks.get(i));
			if(json != null){
				queueElements = json.get("queueElements");
				if(queueElements instanceof JSONArray){
					queueElementsArray = (JSONArray)queueElements;
					for(int ii=0; ii<queueElementsArray.size(); ii++){
						// Each element must be a JSON object with a string stepElement; any other
						// shape makes a cast throw.
						tmpJson = (JSONObject)queueElementsArray.get(ii);
						stepElement = (String)tmpJson.get("stepElement");
						// stepElement is a path relative to peRestServletUrl, so the detail URL is
						// the base, then that path, then the connection point.
						tmpPeRESTURL = peRestServletUrl+stepElement + "?cp=" + connPoint;
						restConn = new RESTHttpURLConnection(user, pwd, null);
						
						restConn.invoke(tmpPeRESTURL, "GET", null, null);
						String response;
						try {
						in = restConn.getInputStream();
						response = restConn.getResponse(in);
					
						responseCode = restConn.getResponseCode();
						} finally {
							restConn.disconnect();
						}
						// The status is checked after the finally block, so the connection is
						// already released when a non-200 status throws and skips the remaining
						// elements.
						if (responseCode != 200) {
							throw new Exception("Got exception when trying to get Detailed Tasks from " + stepElement + " for current user, response code = " + responseCode);
						}
						taskDetailedList.add(response);
					}
				}
			}
		}
		// Converts the collected bodies in request order. With none collected, stepElements stays
		// null.
		if(taskDetailedList != null && !taskDetailedList.isEmpty()){
			stepElements = taskDetailedList.toArray(new String[taskDetailedList.size()]);
			System.out.println("StepElements retrieved from " + fromQueueName + ": " + taskDetailedList.size());
		}
		
		return stepElements;
	}
	
	/**
	 * Uses the same paging as retrieveTasksFromInbox, but on the role queue basket. For example,
	 * pages of 50, 50 and 12 elements that all carry lastRecord take three requests and return
	 * three bodies.
	 */
	public ArrayList<String> retrieveTasksFromRoleQueue() throws Throwable {
		ArrayList<String> roleQueueElements = new ArrayList<String>();

		int totalElements = 0;
		int totalPages = 0;
		String lastRecord = null;
		
		JSONObject json = null; 
		Object queueElements = null;
		
		int elementsPerPage = 0;


		do {
			totalPages++;
			elementsPerPage = 0;
			System.out.println("Retrieving page " + totalPages +  " QueueElements from RoleQueue ...");
			restConn = new RESTHttpURLConnection(user, pwd, null);
			String retrieveRoleQueueTasksURL = peRestServletUrl+roleQueueBasketURI + "/queueelements" + "?cp=" + connPoint + "&queryFlags=1" + ((lastRecord != null) ? ("&lastRecord=" + URLEncoder.encode(lastRecord, "UTF-8")) : "");
			System.out.println("retrieveRoleQueueTasksURL: " +  retrieveRoleQueueTasksURL);
			
			restConn.invoke(retrieveRoleQueueTasksURL, "GET", null, null);
			try {
			in = restConn.getInputStream();
			String response = restConn.getResponse(in);
			
			responseCode = restConn.getResponseCode();
			System.out.println("QueueElements from RoleQueue for current page: " + response);
			if(responseCode != 200) {
				throw new Exception("Got exception when trying to get Tasks from RoleQueue for current user, response code = " + responseCode);
			}
			
			if (response != null && !response.equalsIgnoreCase("{}")) {
				roleQueueElements.add(response);
				
				json = JSONObject.parse(response);
				lastRecord = (String)json.get("lastRecord");
			
				queueElements = json.get("queueElements");
				if (queueElements != null && queueElements instanceof JSONArray) {				
					elementsPerPage = ((JSONArray)queueElements).size();
					System.out.println("Retrieved " + elementsPerPage + " QueueElements from current page");
					totalElements += elementsPerPage;
				}
			}
			
			} finally {
				restConn.disconnect();
			}
			// A full page of 50 elements means more may follow
		} while (lastRecord != null && elementsPerPage == 50);

		System.out.println("!!! Total QueueElements retrieved from RoleQueue: " + totalElements);

		return roleQueueElements;
	}
	
	/**
	 * Fetches the comments on one work item of a case and returns the raw body, which is also kept
	 * in responseContent. taskName is not used in the request.
	 */
	public String retrieveTaskComments (String caseid, String workitemid, String taskName) throws Throwable {
		String retrieveCommentsURL = null;
		
		// A braced id loses its first and last characters, so {AB12} becomes AB12; an unbraced id
		// is used unchanged.
		if(caseid.startsWith( "{" )) {
			caseid = caseid.substring( 1, caseid.length() - 1 );
		}

		retrieveCommentsURL = ceRestServletUrl + "case" + "/" + caseid + "/comments?TargetObjectStore=" + targetOS + "&CommentType=WorkItem&ItemId="+workitemid;
		System.out.println("Task:retrieveTaskComments(), retrieveCommentsURL = " + retrieveCommentsURL );
		
		restConn = new RESTHttpURLConnection(user, pwd, null);
		restConn.invoke(retrieveCommentsURL, "GET", null, null);
		try {
		
		in = restConn.getInputStream();
		responseContent = restConn.getResponse(in);
			
		responseCode = restConn.getResponseCode();
		// Both 200 and 201 count as success.
		if(responseCode != 200 && responseCode != 201) {
			throw new Exception("Got exception when trying to get Comments of the Task - '" + workitemid + "', response code = " + responseCode);
		}
		} finally {
			restConn.disconnect();
		}
		
		System.out.println("");
		System.out.println("Response content from retrieveTaskComments() is: " + responseContent);
		
		return responseContent;
	}
	/**
	 * Adds a comment to a work item of a case at the same URL that retrieveTaskComments reads.
	 */
	public void addTaskComment(String caseid, String workitemid, String commentText) throws Throwable {
		// Strips braces the same way as retrieveTaskComments, so either id form reaches the same
		// URL.
		if(caseid.startsWith( "{" )) {
			caseid = caseid.substring( 1, caseid.length() - 1 );
		}
		String addCommentURL = ceRestServletUrl + "case" + "/" + caseid + "/comments?TargetObjectStore=" + targetOS + "&CommentType=WorkItem&ItemId=" + workitemid;
		JSONObject payload = new JSONObject();
		payload.put("CommentText", commentText);

		restConn = new RESTHttpURLConnection(user, pwd, null);
		restConn.invoke(addCommentURL, "POST", null, payload.serialize());
		// The status is captured before disconnecting, and the check follows, so the connection is
		// released before a bad status throws.
		responseCode = restConn.getResponseCode();
		restConn.disconnect();
		if(responseCode != 200 && responseCode != 201) {
			throw new Exception("Got exception when trying to add a comment to the Task - '" + workitemid + "', response code = " + responseCode);
		}
	}

	/**
	 * Saves a work item through its step element with the response chosen for it (e.g. Complete),
	 * which dispatches it out of its queue.
	 */
	public void updateTaskStatus(String queueName, String workObjectNumber, String response) throws Throwable {
		// The queue name is URL-encoded for the path, so 'My Queue' becomes 'My+Queue', while
		// workObjectNumber is inserted as given.
		String stepElementURL = peRestServletUrl + "queues/" + URLEncoder.encode(queueName, "UTF-8") + "/stepelements/" + workObjectNumber + "?cp=" + connPoint + "&action=dispatch";
		JSONObject payload = new JSONObject();
		payload.put("selectedResponse", response);

		restConn = new RESTHttpURLConnection(user, pwd, null);
		restConn.invoke(stepElementURL, "PUT", null, payload.serialize());
		responseCode = restConn.getResponseCode();
		restConn.disconnect();
		// Only 200 counts as success here, while the comment calls also accept 201.
		if(responseCode != 200) {
			throw new Exception("Got exception when trying to update the status of Task - '" + workObjectNumber + "', response code = " + responseCode);
		}
	}
}
