/*
 * Reads the documents and folder layout of one case from a CMIS repository over the AtomPub
 * binding. Each public method first resolves the case folder path: getCaseInstanceFolderPath asks
 * the case REST service for the case, and parseCase pulls the PathName property from the reply.
 * That path, joined with a fresh CMIS session, is used to read one document's bytes, list
 * documents under a subfolder, or build a nested JSON tree of files and folders. The CMIS URL and
 * repository ID are static fields, shared by every instance once the first constructor fills them.
 */
package com.quanoren.icm.read;

import com.i2group.utils.ResourceHelper;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.json.java.OrderedJSONObject;
import com.quanoren.icm.common.RESTHttpURLConnection;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.FileableCmisObject;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.ObjectType;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.api.SessionFactory;
import org.apache.chemistry.opencmis.client.api.Tree;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.SessionParameter;
import org.apache.chemistry.opencmis.commons.enums.BaseTypeId;
import org.apache.chemistry.opencmis.commons.enums.BindingType;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.ContentStreamImpl;

public class DocumentHelper {

	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of IBM\n\n" + "PID 5725-P56\n\n"
			+ "(C) Copyright IBM Corp. 2012, 2014  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "IBM Corp.\n\n";

	 /**
	  * These credentials are used both for the CMIS session and for the REST lookup of the case
	  * folder path.
	  */
	 String userName = null;
	 String passWord = null; 
	 
     /**
      * Static and set only while null, so a later constructor keeps the first values even if the
      * properties change.
      */
     static String cmisURL = null;
     static String repositoryId = null;
     
	 public DocumentHelper (String userName, String passWord) {
		 this.userName = userName;
		 this.passWord = passWord; 
		 
		 //get connection setup information
		 Properties icmProperties = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");
		 if (cmisURL == null) 
			 cmisURL = icmProperties.getProperty("CMIS_URL"); 
		 if (repositoryId == null) 
			 repositoryId = icmProperties.getProperty("ICMTargetObjectStore"); 
		 
	 } // end of constructor
	 
     /**
      * folderId must wrap the case GUID in one extra character on each side, as
      * getCaseInstanceFolderPath strips them. A null subFolderName falls back to the configured
      * default subfolder.
      */
     public byte[] retrieveDocument(String folderId, String subFolderName, String documentName) throws Throwable {
    	 
  		 Properties icmProperties = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");

    	 if (subFolderName == null) {
    		 //get default subfolder
    		 subFolderName = icmProperties.getProperty("CaseSubFolder_Default");
    	 }
    	 
 		//  ---- Authentication ----
		// Set parameters to log into the server
		 Map<String, String> parameter = new HashMap<String, String>();

		// Same five session parameters as the other session-opening methods. A new session is
		// created on every call.
		parameter.put(SessionParameter.ATOMPUB_URL, cmisURL);
		parameter.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
		parameter.put(SessionParameter.REPOSITORY_ID, repositoryId);
		parameter.put(SessionParameter.USER, userName);
		parameter.put(SessionParameter.PASSWORD, passWord);

		// Connect to the server
		SessionFactory client = SessionFactoryImpl.newInstance();
		System.out.println("Session factory created");
		Session session = client.createSession(parameter);
		System.out.println("Session created");

		
		String ResponseContent = getCaseInstanceFolderPath(folderId);
		System.out.println("Case Folder path: " + ResponseContent + "/" + subFolderName);
		byte[] retdoc = null;
		String objPath = null;
		// "/" means the document sits directly in the case folder. With path P, subfolder "Docs"
		// and name "a.pdf" the object path is P/Docs/a.pdf; with "/" it is P/a.pdf.
		if (subFolderName.equalsIgnoreCase("/"))
			objPath = ResponseContent + "/" + documentName;
		else
			objPath = ResponseContent + "/" + subFolderName + "/" + documentName;
		// The cast throws ClassCastException if the path names a folder rather than a document.
		Document doc = (Document)session.getObjectByPath( objPath );

		long docSize = 0;
		int reads = 0;
		ContentStreamImpl docContentStream = null;
		docContentStream = (ContentStreamImpl) doc.getContentStream(); 
		docSize = doc.getContentStreamLength();
		int byteArrSize = 0;
		// A length of -1 means the repository reported no size. The buffer then starts at the
		// configured ByteArrayLength and doubles whenever it fills during the read.
		if (docSize == -1) {
			String strSize = icmProperties.getProperty("ByteArrayLength"); 
			byteArrSize = Integer.parseInt(strSize);
		} else {
			docSize =  new Long(docSize).intValue();
			byteArrSize = (int)docSize; //docContentStream could cause an overflow error, the original size will become a negative value.
		}
		// Each read asks for at most 26 bytes, or fewer when the buffer is smaller.
		int maxBufSize = Math.min(26, byteArrSize);
		int lastDocSize = 0;
		int offset = 0, end = 0;

		byte[] b = new byte[byteArrSize];

		InputStream is = docContentStream.getStream();

		if (is != null) {
			try {
			offset = 0;
			do {
				// Length unknown and the buffer full: grow it and read on.
				if (docSize == -1 && maxBufSize == 0) {
					// Arrays.copyOf keeps the bytes already read at their offsets. The next chunk
					// size is recomputed from the space left after doubling.
					byteArrSize *= 2;
					b = Arrays.copyOf(b, byteArrSize);
					maxBufSize = Math.min(26, byteArrSize - offset);
				}
				// read may return fewer bytes than asked, so offset advances by the count actually
				// read.
				reads = is.read(b, offset, maxBufSize);
				if (reads == -1)
					break;
				offset += reads; 
				// Once the space left drops below the chunk size, the chunk is cut to exactly the
				// space left. For a 30-byte buffer: read 26, then offset 26, end 3, chunk 4; read
				// 4, then offset 30, chunk 0. The next read of 0 bytes returns 0 and ends the
				// loop.
				end = byteArrSize - offset -1; 
				if (end < maxBufSize) {
					maxBufSize = byteArrSize - offset;
				}
				// Ends up equal to offset and is used only in the size log line.
				lastDocSize += reads;
			} while (reads != 0 && reads != -1);
			} finally {
				is.close();
			}
			// Trims the buffer to the bytes actually read. This drops spare space when the size
			// was unknown or the stream ended early.
			b = Arrays.copyOf(b, offset);
		}

		retdoc = b;

		System.out.println("Doc '" + objPath + "' content is retrieved:");

		System.out.println("***Content Size: " + lastDocSize);
		
		return retdoc;
	 }
     
	 /**
	  * Returns the descendant trees of the case subfolder down to subFoldersLevel levels. A null
	  * subFolderName uses the configured default.
	  */
	 private List<Tree<FileableCmisObject>> getDecendantsOfCaseSubFolder(String folderId, String subFolderName, int subFoldersLevel) throws Throwable {

		 Properties icmProperties = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");
		 
		 if (subFolderName == null) {
			 //get default subfolder
			 subFolderName = icmProperties.getProperty("CaseSubFolder_Default");
		 }
		 //  ---- Authentication ----
		// Set parameters to log into the server
		 Map<String, String> parameter = new HashMap<String, String>();

		parameter.put(SessionParameter.ATOMPUB_URL, cmisURL);
		parameter.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
		parameter.put(SessionParameter.REPOSITORY_ID, repositoryId);
		parameter.put(SessionParameter.USER, userName);
		parameter.put(SessionParameter.PASSWORD, passWord);

		// Connect to the server
		SessionFactory client = SessionFactoryImpl.newInstance();
		System.out.println("Session factory created");
		Session session = client.createSession(parameter);
		System.out.println("Session created");

		String ResponseContent = getCaseInstanceFolderPath(folderId);
		// For path P and subfolder "Docs" this gives P/Docs/ with a trailing slash.
		String subFolderObjPath = ResponseContent + "/" + subFolderName + "/";
		System.out.println("Case instance sub folder path: " + subFolderObjPath );
		
		List<Tree<FileableCmisObject>> decendants = null;
		Folder rootFolder = (Folder)session.getObjectByPath( subFolderObjPath );

		// The depth argument is passed straight to CMIS getDescendants, which limits how many
		// levels below the folder are returned.
		decendants = rootFolder.getDescendants(subFoldersLevel);
		
		if (decendants != null) {
			System.out.println("Case SubFolder descendants count... " + decendants.size());
		}
		return decendants;
	 }
	 
	 /**
	  * Returns null, not an empty list, when the subfolder has no descendants. Otherwise it
	  * returns one "label:name" entry per document found.
	  */
	 public ArrayList<String> getAllDocuments(String folderId, String subFolderName, int subFoldersLevel) throws Throwable {
		 
		 List<Tree<FileableCmisObject>> decendants = getDecendantsOfCaseSubFolder(folderId, subFolderName, subFoldersLevel);

		 if (decendants.isEmpty()) {
			 return null;
		 }
		 
		 int size = decendants.size();
		 ArrayList<String> docNameArr = new ArrayList<String>();
		 
		 String defTypeId = null;
		 // Only the top item of each returned tree is read here. Children inside nested trees are
		 // not walked.
		 for (int i = 0; i< size; i++){
			 Tree<FileableCmisObject> tmpTree = decendants.get(i);
			 FileableCmisObject obj = tmpTree.getItem();
			 ObjectType objt = obj.getType();
			 String objName = obj.getName();
			 
			 // A direct subtype of cmis:document matches through its parent ID. A base type has no
			 // parent, so its own ID is compared instead.
			 defTypeId = objt.getParentTypeId();
			 if (defTypeId == null) 
  				 defTypeId = objt.getId();
			 
			 if (defTypeId.equalsIgnoreCase(BaseTypeId.CMIS_DOCUMENT.value())) {
				 Document docObj = (Document)obj;
				 
		  		 Properties icmProperties = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");
		  		 String anbChartPropName = icmProperties.getProperty("ANBChartProperty");

				 // The property name comes from ANBChartProperty in the configuration. Its value
				 // becomes the part before the colon.
				 String anbPropValue = (String)docObj.getPropertyValue(anbChartPropName);
        		
				 if (anbPropValue == null) { //if the ANB chart property is not set, take it as a normal document, use its content stream name.
					 anbPropValue = docObj.getContentStreamFileName();
				 }
				 
				 // A label "X" and object name "Y" give "X:Y".
				 String strDocName = anbPropValue + ":" + objName;
				 docNameArr.add(strDocName);
			 }
		 }
		 
		if (docNameArr != null && !docNameArr.isEmpty()) {
			 System.out.println("Documents returned total: " + docNameArr.size());
		} else {
			 System.out.println("Documents returned total: 0 ");			
		}
		 
		 return docNameArr;
	 }

	 /**
	  * Opens a session and returns the case's own folder, found by the path from the case REST
	  * service.
	  */
	 private Folder getCaseRootFolder(String folderId)  throws Throwable {

		//  ---- Authentication ----
		// Set parameters to log into the server
		 Map<String, String> parameter = new HashMap<String, String>();

		parameter.put(SessionParameter.ATOMPUB_URL, cmisURL);
		parameter.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
		parameter.put(SessionParameter.REPOSITORY_ID, repositoryId);
		parameter.put(SessionParameter.USER, userName);
		parameter.put(SessionParameter.PASSWORD, passWord);

		// Connect to the server
		SessionFactory client = SessionFactoryImpl.newInstance();
		System.out.println("Session factory created");
		Session session = client.createSession(parameter);
		System.out.println("Session created");

		String ResponseContent = getCaseInstanceFolderPath(folderId);
		String rootFolderNameFull = ResponseContent;
		System.out.println("Case instance folder path: " + rootFolderNameFull);
		
		Folder rootFolder = (Folder)session.getObjectByPath( rootFolderNameFull );
		
		return rootFolder;
	 }
	 
	 /**
	  * Builds a JSON tree rooted at an object whose type is folder, whose name is "<case root
	  * folder>" and whose children array holds the nested items. The walk starts one level below
	  * the case root and recurses with a budget of 9999 levels. An empty root returns the string
	  * of an empty object without children.
	  */
	 public String getAllDocumentAndFolders(String folderId)  throws Throwable {
			 
		 int subFoldersLevel = 9999; //retrieve all levels under the case folder
		 OrderedJSONObject rootFolderObj = new OrderedJSONObject();

		 Folder caseRootFolder = getCaseRootFolder(folderId);
		 // Depth 1 gives only the root's direct children. Deeper levels come from the recursion,
		 // one folder at a time.
		 List<Tree<FileableCmisObject>> decendants = caseRootFolder.getDescendants(1); //it is to find the first level folder

		 if (decendants.isEmpty()) {
			System.out.println("case root folder tree is empty.  Just return.");
			
		 	return rootFolderObj.toString(); 
		 }
		 
		 JSONArray allItemsInAllFoldersArr = new JSONArray();
		 int startLayerNbr = 1;
		 processOneLayerObjects(decendants, subFoldersLevel, allItemsInAllFoldersArr, startLayerNbr);

		 rootFolderObj.put("type", "folder");
		 rootFolderObj.put("name", "<case root folder>"); 
		 rootFolderObj.put("children", allItemsInAllFoldersArr);

		 // Serialized once for the log and again for the return value.
		 String geoJsonData = rootFolderObj.serialize();
		 System.out.println("GeoJSON data of doc and folder (serialize) : " + geoJsonData);
		 return rootFolderObj.serialize();
		 
	 }

	 /**
	  * Appends one JSON object per item to the array passed in. Each folder gets its own children
	  * array, filled by a recursive call with one fewer level. Recursion stops when the level
	  * budget reaches zero or a folder has no children. layerNbr only feeds the log lines.
	  */
	 private void processOneLayerObjects(List<Tree<FileableCmisObject>> decendants, int subFoldersLevel, JSONArray allItemsInAllFoldersArr, int startLayerNbr) {
		 
		 if (subFoldersLevel == 0) {
			 return;
		 }
		 
		 int layerNbr = startLayerNbr;
		 int size = decendants.size();
		 
		 System.out.println("Object count: " + size);
		 if (size  == 0) 
			 return; 
		
		 for (int i = 0; i< size; i++){
			 Tree<FileableCmisObject> tmpTree = decendants.get(i);
			 FileableCmisObject obj = tmpTree.getItem();
			 ObjectType objt = obj.getType();
			 String objName = obj.getName();
			 
	 		 // Same type test as getAllDocuments: the parent type ID, or the type's own ID for a
	 		 // base type.
	 		 String typeId = objt.getParentTypeId();
	  				
	  		 if (typeId == null) {
	  			 typeId = objt.getId();
	 		}

			 String strDocName = null;
	  		 String anbPropValue = null; 
			 if (typeId.equalsIgnoreCase(BaseTypeId.CMIS_DOCUMENT.value())) {
				 Document docObj = (Document)obj;
				 
		  		 Properties icmProperties = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");
		  		 String anbChartPropName = icmProperties.getProperty("ANBChartProperty");
				 anbPropValue = (String)docObj.getPropertyValue(anbChartPropName);
        		
				 if (anbPropValue == null) { //if the ANB chart property is not set, take it as a normal document, use its content stream name.
					 anbPropValue = docObj.getContentStreamFileName();
				 }
				 
				 strDocName = anbPropValue + ":" + objName;

				 OrderedJSONObject fileObj = new OrderedJSONObject();
					 
				 fileObj.put("type", "file");
				 fileObj.put("name", strDocName);
				 
				 allItemsInAllFoldersArr.add(fileObj);
				 System.out.println("Processed: layer " + layerNbr + ", file: " + strDocName);
			 } else if (typeId.equalsIgnoreCase(BaseTypeId.CMIS_FOLDER.value()) || typeId.equalsIgnoreCase("CmAcmBaseCase") || typeId.equalsIgnoreCase("CmAcmCaseFolder") ||
					    typeId.equalsIgnoreCase("CmAcmCaseSubfolder")) { //it is folder type or it is a case folder type
				System.out.println("Folder typeId: " + typeId);
				Folder childFolderObj = (Folder)obj;		
				strDocName = childFolderObj.getName(); //this is folder's name

				OrderedJSONObject fileObj = new OrderedJSONObject();
					 
				 fileObj.put("type", "folder");
				 fileObj.put("name", strDocName);
				 
				 allItemsInAllFoldersArr.add(fileObj);
				 System.out.println("Processed: layer " + layerNbr + ", folder: " + strDocName);
			     
				 JSONArray oneLayerArr = new JSONArray();
				 // The child's entry is added to the parent array first, then its children are
				 // filled. The children key is set after type and name, so it serializes last.
				 processOneLayerObjects(childFolderObj.getDescendants(1), subFoldersLevel-1, oneLayerArr, layerNbr+1);

			     fileObj.put("children", oneLayerArr);
			 } else {
				// Items of any other type are logged and left out of the tree.
				System.out.println("***** typeId not suppoted: " + typeId + ".  Need to evaluate if we need to handle this case.");
			 }
		 }
	 }
	 
	 /**
	  * Scans the Properties array for the first entry whose SymbolicName equals PathName, ignoring
	  * case, and returns its Value. Returns null when parsing yields null, Properties is not an
	  * array, or no entry matches.
	  */
	 private String parseCase(String content) throws Throwable{
		
				String propName = null;
				Object val = null;
				String ret = null;
				JSONObject obj = JSONObject.parse(content);
				
				if (obj == null) {
					return ret;
				}
				
				val = obj.get("Properties");
				if (val instanceof JSONArray) {
					JSONArray propValues = (JSONArray)val;
					JSONObject tmpObj = null;
					for (int i = 0; i < propValues.size(); i++) {
						tmpObj = (JSONObject)propValues.get(i);

						propName = (String)tmpObj.get("SymbolicName");
						if (propName.equalsIgnoreCase("PathName")) {
							ret = (String)tmpObj.get("Value");
							System.out.println("Case instance folder path: " + ret);
							break;
						}
                    } 
				}
		return ret;
		    
	 }
	 
	 private String getCaseInstanceFolderPath(String folderId) throws Throwable {

			String targetObjectStore = null;
			String pathName = null;
		    RESTHttpURLConnection restConn = null;
		    InputStream in = null;
		    String ResponseContent = null;
		    int resCode = 0;
		    
			Properties icmProperties = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");
			String icmHost = icmProperties.getProperty("ICMHost");
			// The port is a literal here, not the ICMPort property that Case reads.
			String icmPort = "9443";
			targetObjectStore = icmProperties.getProperty("ICMTargetObjectStore");    

			String ICMRestServletUrl = "https://" + icmHost + ":" + icmPort + "/CaseManager/CASEREST/v1/";

        	String caseId = folderId;
       
        	//strip off the enclosing first and last characters around the case id guid.
        	int len = caseId.length();
        	// Drops the first and last characters, so "{abc}" becomes "abc". A folderId shorter
        	// than two characters makes substring throw.
        	String guid = caseId.substring(1, len-1);

			restConn = new RESTHttpURLConnection(userName, passWord, null);
			
        	String getCaseDetailsURL = ICMRestServletUrl + "case/" + guid + "?TargetObjectStore=" + targetObjectStore; 
			restConn.invoke(getCaseDetailsURL, "GET", null, null);
			try {
			in = restConn.getInputStream();
			ResponseContent = restConn.getResponse(in);
			resCode = restConn.getResponseCode();
			} finally {
				restConn.disconnect();
			}

			// Only a 200 reply is parsed. Any other status throws, and the reply body is not used.
			if (resCode == 200) {
				String caseDetails = ResponseContent;
				
				System.out.println("");
				System.out.println("CaseDetails :");
				System.out.println(caseDetails);

				pathName = parseCase(caseDetails); //retrieve and return the "PathName" property from the response
			} else {
				throw new Exception("Got exception when trying to get case details for " + guid);
			}
	
		return pathName;

	 }
}
