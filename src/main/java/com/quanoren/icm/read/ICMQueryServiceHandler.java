/*
 * Serves the read-side queries by taking the caller's username and password from the injected
 * extractor and passing them to Case, Task, Notification or DocumentHelper. Case, task,
 * notification and comment results arrive as JSON strings and are turned into Entity collections
 * by JsonToELP. Document calls return names, a JSON tree string or raw bytes as received. Each
 * delegating method except sendNotification prints the stack trace of any Throwable and rethrows
 * it, so callers still see the failure. A new helper object is created on every call, and the
 * extractor is the only state kept between calls.
 */
package com.quanoren.icm.read;

import com.google.inject.Inject;
import com.i2group.apollo.model.data.transport.Entity;
import com.quanoren.icm.common.UsernameAndPasswordExtractor;

import java.util.ArrayList;
import java.util.Collection;

public final class ICMQueryServiceHandler implements IICMQueryServiceHandler {
    public static final String COPYRIGHT = "\n\n" +
    "Licensed Materials - Property of IBM\n\n" +
    "PID 5725-P56\n\n" +
    "(C) Copyright IBM Corp. 2012, 2014  All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with\n" +
    "IBM Corp.\n\n";

    private static final String USER_TYPE_ID = "642330a9-1eca-43d0-9f45-a3ca2fd8a1bb";

    private static final String USERNAME_PROPERTY_TYPE_ID = "ce3d12ac-2632-4a0f-b2b6-6a7fdda887a6";
    private static final int MAX_RESULTS = 1000;

    /**
     * Asked for the username and password afresh on every call rather than once at construction.
     */
    private final UsernameAndPasswordExtractor mExtractor;

    @Inject
    public ICMQueryServiceHandler(final UsernameAndPasswordExtractor usernameAndPasswordExtractor) {

        mExtractor = usernameAndPasswordExtractor;
    }

    @Override
    public String getHello(String name) {
    	return "ICM Query Service (read side):" + name;
    }

    @Override
    public Collection<Entity> getAllCases() throws Throwable {
        String[] content = null;
        try {
            String anbUserName = null;
            String anbPwd = null;

            anbUserName = mExtractor.getUsername();
            anbPwd = mExtractor.getPassword();

            //retrieve all cases for the user
            System.out.println("****getAllCases ANB User: " + anbUserName);
        	// Case returns null when no case IDs are found, and that null goes to JsonToCases as
        	// is.
        	content = (new Case(anbUserName, anbPwd)).retrieveCases();

        	// Format JSON to cases entities
        	JsonToELP parser = new JsonToELP();
        	Collection<Entity> entities = parser.JsonToCases(content);
            return entities;
         } catch(Throwable t) {
             t.printStackTrace();
             throw t;
         }
    }

    @Override
    public Collection<Entity> getAllTasks() throws Throwable {
        String[] tasks = null;
        try {
            String anbUserName = null;
            String anbPwd = null;

            anbUserName = mExtractor.getUsername();
            anbPwd = mExtractor.getPassword();

            // first retrieve work items from inbox 
            System.out.println("****getAllTasks ANB User: " + anbUserName);
            Task task = new Task(anbUserName, anbPwd);     
            // The inbox list is fetched and expanded to details before the role queue is read.
            ArrayList retObjArray = task.retrieveTasksFromInbox();
    		System.out.println("JSON Format Workitems from Inbox: " + retObjArray);
    	    String[] workItemsListFromInbox = task.retrieveDetailedTasks(retObjArray, "Inbox");
    	    
            // then retrieve work items from role queue 
            ArrayList retObjArray2 = task.retrieveTasksFromRoleQueue();
    		System.out.println("JSON Format Workitems from RoleQueue: " + retObjArray2);
    	    String[] workItemsListFromRoleQueue = task.retrieveDetailedTasks(retObjArray2, "RoleQueue");
    	    
    	    //merge the two workitems arrays
    	    ArrayList mergedArrTemp = new ArrayList();
    	    if (workItemsListFromInbox != null && workItemsListFromInbox.length > 0) {
	    	    for (int i = 0; i < workItemsListFromInbox.length; i++) {
	    	    	mergedArrTemp.add(workItemsListFromInbox[i]);
	    	    }
    	    }
    	    if (workItemsListFromRoleQueue != null && workItemsListFromRoleQueue.length > 0) {
	    	    for (int i = 0; i < workItemsListFromRoleQueue.length; i++) {
	    	    	mergedArrTemp.add(workItemsListFromRoleQueue[i]);
	    	    }
    	    }
    	    if (mergedArrTemp != null && !mergedArrTemp.isEmpty()) {
    	    	// Passing a correctly sized array makes toArray fill and return that array with
    	    	// the merged strings.
    	    	tasks = (String [])mergedArrTemp.toArray(new String[mergedArrTemp.size()]); 
    	    }
    	    
        	// Format JSON to tasks entities
        	JsonToELP parser = new JsonToELP();
        	Collection<Entity> entities = parser.JsonToTasks(tasks);
            return entities;
         } catch(Throwable t) {
             t.printStackTrace();
             throw t;
         }
    }
    
    @Override
    public Collection<Entity> getNotifications(String retrieveType) throws Throwable {
        String[] notifications = null;
        try {
        	ArrayList notificationArr = null;
            String anbUserName = null; 
            String anbPwd = null; 
           
            anbUserName = mExtractor.getUsername();
            anbPwd = mExtractor.getPassword();

            System.out.println("****getNotifications ANB User: " + anbUserName);
            
            // retrieveType is passed to Notification unchanged. The returned list is copied into a
            // String array of the same size for the parser.
            notificationArr = Notification.getNotifications(anbUserName, anbPwd, retrieveType); 
            notifications = (String[]) notificationArr.toArray(new String[notificationArr.size()]); 
            
        	// Format JSON to notifications entities
        	JsonToELP parser = new JsonToELP();
        	Collection<Entity> entities = parser.JsonToNotifications(notifications);
        	return entities;
         } catch(Throwable t) {
            t.printStackTrace();
            throw t;
        }
    	 
    }
    
    @Override
    public ArrayList<String> getAllDocuments(String folderId, String subFolderName, int subFoldersLevel) throws Throwable {
        ArrayList<String> documents = null;
        try {
            String anbUserName = null; 
            String anbPwd = null; 
           
            anbUserName = mExtractor.getUsername();
            anbPwd = mExtractor.getPassword();

            System.out.println("****getAllDocuments ANB User: " + anbUserName);
            DocumentHelper doc = new DocumentHelper(anbUserName, anbPwd);
            // May return null when the subfolder has no descendants, as DocumentHelper returns
            // null in that case.
            documents = doc.getAllDocuments(folderId, subFolderName, subFoldersLevel); 
            
            return documents;
         } catch(Throwable t) {
            t.printStackTrace();
            throw t;
        }
    	 
    }
    
    @Override
    public String getAllDocumentsAndFolders(String folderId) throws Throwable {
        try {
            String anbUserName = null; 
            String anbPwd = null; 
           
            anbUserName = mExtractor.getUsername();
            anbPwd = mExtractor.getPassword();

            System.out.println("****getAllDocumentsAndFolders ANB User: " + anbUserName);
            DocumentHelper doc = new DocumentHelper(anbUserName, anbPwd);
            
            // The string is the serialized folder tree from DocumentHelper, returned without
            // change.
            String geoJsonData = doc.getAllDocumentAndFolders(folderId); 
            return geoJsonData;
         } catch(Throwable t) {
            t.printStackTrace();
            throw t;
        }
    	 
    }

	@Override
	public byte[] retrieveDocument(String folderId, String subFolderName, String documentName) throws Throwable {
        byte[] retDoc = null;
        try {
            String anbUserName = null; 
            String anbPwd = null; 
           
            anbUserName = mExtractor.getUsername();
            anbPwd = mExtractor.getPassword();

            System.out.println("****retrieveDocument ANB User: " + anbUserName);
            DocumentHelper doc = new DocumentHelper(anbUserName, anbPwd);
            // A null subFolderName picks the configured default subfolder, and "/" reads straight
            // from the case folder.
            retDoc = doc.retrieveDocument(folderId, subFolderName, documentName); 
            
            return retDoc;
         } catch(Throwable t) {
            t.printStackTrace();
            throw t;
        }
    	 
	}

    @Override
    public void sendNotification( final String notificationType, final String caseId, final String taskId, final String[] casePropertyNames ) throws Throwable
    {
        // There is no try block here, so failures propagate without the stack trace being printed
        // first.
        Notification.sendNotification(mExtractor.getUsername(), mExtractor.getPassword(), notificationType, caseId, taskId, casePropertyNames);
    }

    /**
     * Get all comments for a task
     *
     * @return comments.
     */

    @Override
    public Collection<Entity> getAllTaskComments( final String caseId, final String taskId, final String workObjectNumber ) throws Throwable
    {
        try {
            String anbUserName = null;
            String anbPwd = null;

            anbUserName = mExtractor.getUsername();
            anbPwd = mExtractor.getPassword();

            System.out.println("****getAllTaskComments(), ANB User: " + anbUserName);
            // Uses the three-argument Task constructor with false, unlike the two-argument form in
            // getAllTasks.
            Task taskObj = new Task(anbUserName, anbPwd, false);     
            String result = taskObj.retrieveTaskComments(caseId, taskId, workObjectNumber);
               
        	JsonToELP parser = new JsonToELP();
        	// The raw comment JSON is parsed together with the caseId and taskId that were
        	// queried.
        	Collection<Entity> entities = parser.JsonToComments(result, caseId, taskId);

            return entities;
        } catch (Throwable t) {
            t.printStackTrace();
            throw t;
        }
    }
 
}
