/*
 * Files documents into, and works on documents inside, the repository folder that belongs to a
 * case: adding new documents, checking them out (optionally returning their bytes), checking new
 * content back in, and cancelling a checkout. Each public method resolves the case folder by
 * requesting the case by id from a case REST service and reading the folder path and a case-name
 * value from the returned JSON properties. It then opens a new CMIS AtomPub session with the
 * instance credentials and the shared URL and repository id. The methods other than addDocument
 * find the target document by a case-insensitive name match among the folder's children.
 */
package com.quanoren.icm.write;

import com.i2group.utils.ResourceHelper;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.quanoren.icm.common.RESTHttpURLConnection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.ItemIterable;
import org.apache.chemistry.opencmis.client.api.ObjectId;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.api.SessionFactory;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.PropertyIds;
import org.apache.chemistry.opencmis.commons.SessionParameter;
import org.apache.chemistry.opencmis.commons.data.ContentStream;
import org.apache.chemistry.opencmis.commons.enums.BindingType;
import org.apache.chemistry.opencmis.commons.enums.VersioningState;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.ContentStreamImpl;

public class DocumentHelper {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\n" + "PID 5725-P56\n\n"
			+ "(C) Copyright IBM Corp. 2012, 2014  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "IBM Corp.\n\n";

	/**
	 * Credentials supplied to the constructor; each call uses them both for the CMIS session and
	 * for the case REST request.
	 */
	String userName = null;
	String passWord = null;
	/**
	 * Written by parseCase as a side effect of getCaseInstanceFolderPath, so it is only current
	 * after that call. If the case JSON has no matching property, it keeps whatever an earlier
	 * call on this instance left, or null.
	 */
	String caseName = null; // set while parsing the case details

	// set these from i2-accelerator.properties, once we have an instance of
	// DocumentHelper
	static String cmisURL = null;
	/**
	 * Both fields are static, so they are shared by all instances. The first constructor that
	 * finds them null fills them, and later instances keep those values even if the properties
	 * resource changes.
	 */
	static String repositoryId = null;

	public DocumentHelper(String userName, String passWord) {
		this.userName = userName;
		this.passWord = passWord;

		// A missing key yields null, and the null check below then lets a later instance try the
		// lookup again.
		Properties properties = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");
		if (this.cmisURL == null) {
			this.cmisURL = properties.getProperty("CMIS_URL");
		}
		if (this.repositoryId == null) {
			this.repositoryId = properties.getProperty("ICMTargetObjectStore");
		}

	}

	// add new document
	public void addDocument(String docId_Case, String caseSubFolder, String docName, String docClass, String ANBChart,
			String MIMType, byte[] content) throws Throwable {
		long osTime = 0;

		Session session = null;
		ObjectId objId = null;
		// Settings are reloaded from the properties resource on every call rather than cached,
		// unlike the two static fields.
		Properties properties = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");

		String ANBChartCaseProperty = properties.getProperty("ChartCaseName");

		// A null sub folder or class falls back to the configured defaults. A sub folder of "/"
		// means the case folder itself.
		if (caseSubFolder == null) {
			caseSubFolder = properties.getProperty("CaseSubFolder_Default");;
		}

		if (docClass == null) {
			docClass = properties.getProperty("DocSubClass_Default");;
		}

		// get the case instance folder path from ICM case
		String folderPath = getCaseInstanceFolderPath(docId_Case);
		System.out.println("Case Folder path: " + folderPath + "/" + caseSubFolder);

		// Set properties, based on whether we're adding ANB chart or something
		// else
		Map<String, Object> props = null;
		// Both branches set type, name and case name. The chart branch adds the chart XML only
		// when the class name contains "ANBChart", so chart text given for another class is
		// dropped.
		if (ANBChart == null) {
			// 3 properties (for document) to set in addition to any Doc class
			// mandatory properties:
			props = new HashMap<String, Object>();
			props.put(PropertyIds.OBJECT_TYPE_ID, docClass); // Doc-sub-class
			props.put(PropertyIds.NAME, docName);
			props.put(ANBChartCaseProperty, caseName); // Case-Name
		} else {
			String ANBChartProperty = properties.getProperty("ANBChartProperty");

			String xmlDocumentProperty = ANBChart;

			// up to 4 properties (for document) to set in addition to any Doc
			// class mandatory properties:
			props = new HashMap<String, Object>();
			props.put(PropertyIds.OBJECT_TYPE_ID, docClass); // Doc-sub-class
			props.put(PropertyIds.NAME, docName);
			props.put(ANBChartCaseProperty, caseName); // Case-Name
			// Only set ANB property if it's actually an ANB chart.
			if (docClass.indexOf("ANBChart") >= 0) {
				props.put(ANBChartProperty, xmlDocumentProperty);
			}
		}

		// Create a new document with the input stream
		long length = content.length;
		// The declared length is the array length, so content is read from memory in full. An
		// empty array gives length 0, and a null array throws before any session is opened.
		ByteArrayInputStream bais = new ByteArrayInputStream(content);
		System.out.println("Stream created");
		ContentStream cs = new ContentStreamImpl(
				docName, BigInteger.valueOf(length), MIMType, bais);

		// create session
		Map<String, String> parameter = new HashMap<String, String>();
		// Each method builds its own session from scratch. Nothing is shared or reused between
		// calls except the static URL and repository id.
		parameter.put(SessionParameter.ATOMPUB_URL, cmisURL);
		parameter.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
		parameter.put(SessionParameter.REPOSITORY_ID, repositoryId);
		parameter.put(SessionParameter.USER, userName);
		parameter.put(SessionParameter.PASSWORD, passWord);

		SessionFactory factory = SessionFactoryImpl.newInstance();
		System.out.println("Session factory created");
		session = factory.createSession(parameter);
		System.out.println("Session created");

		// File the document to the proper folder path
		String fid = null;
		// if to file in the case instance folder with no sub folders

		if (caseSubFolder.equalsIgnoreCase("/")) {
			// For "/" this resolves the path with a trailing slash, e.g. "/Cases/C1/"; otherwise
			// it resolves "/Cases/C1/Sub". Only the object's id is kept, for filing.
			CmisObject folder = session.getObjectByPath(folderPath + "/");
			fid = folder.getId();
		} else {
			CmisObject folder = session.getObjectByPath(folderPath + "/" + caseSubFolder);
			fid = folder.getId();
		}

		ObjectId folderId = session.createObjectId(fid);
		System.out.println("Folder object created. Now filing the document");
		// The new document is created as a major version directly in the resolved folder.
		session.createDocument(props, folderId, cs, VersioningState.MAJOR);
	}

	//Check-in document
	public void checkInDocument(String docId_Case, String caseSubFolder, String docName, boolean isSticky,
			String ANBChart, byte[] content) throws Throwable {
		long osTime = 0;

		Session session = null;
		// Unlike addDocument, this method opens the session before resolving the case folder, so a
		// failed case lookup still happens after the session exists.
		Properties properties = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");
		if (caseSubFolder == null) {
			caseSubFolder = properties.getProperty("CaseSubFolder_Default");;
		}

		// create session
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put(SessionParameter.ATOMPUB_URL, cmisURL);
		parameter.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
		parameter.put(SessionParameter.REPOSITORY_ID, repositoryId);
		parameter.put(SessionParameter.USER, userName);
		parameter.put(SessionParameter.PASSWORD, passWord);

		SessionFactory factory = SessionFactoryImpl.newInstance();
		System.out.println("Session factory created");
		session = factory.createSession(parameter);
		System.out.println("Session created");

		String folderPath = getCaseInstanceFolderPath(docId_Case);
		String pwcDocPath = null;

		// pwcDocPath is only logged. The lookup below uses folderPath, which gains the sub folder
		// only in the else branch.
		if (caseSubFolder.equalsIgnoreCase("/")) {
			pwcDocPath = folderPath + "/" + docName;
		} else {
			pwcDocPath = folderPath + "/" + caseSubFolder + "/" + docName;
			folderPath = folderPath + "/" + caseSubFolder;
		}

		System.out.println("PWC document path: " + pwcDocPath);
		System.out.println("Input docName : " + docName);
		System.out.println("Case Folder path : " + folderPath);

		String documentID = null;
		Folder folder = (Folder) session.getObjectByPath(folderPath);
		ItemIterable<CmisObject> contentItems = folder.getChildren();
		// The scan stops at the first document whose name matches ignoring case, so with
		// duplicates the iteration order decides which one is used. If none matches, documentID
		// stays null.
		for (CmisObject objDoc : contentItems) {
			if (objDoc instanceof Document) {
				Document docFile = (Document) objDoc;
				String documentName = docFile.getName();
				if (documentName.equalsIgnoreCase(docName)) {
					System.out.println("docName found :" + docName);
					documentID = docFile.getId();
					System.out.println("docId :" + documentID);
					break;
				}

			}
		}

		Document pwcDoc = (Document) session.getObject(documentID);

		// change properties
		Map<String, Object> props = null;
		// The name property is always resent with the same docName, so check-in does not rename.
		if (ANBChart == null) {
			props = new HashMap<String, Object>();
			props.put(PropertyIds.NAME, docName);
		} else {

			String ANBChartProperty = properties.getProperty("ANBChartProperty");
			props = new HashMap<String, Object>();

			props.put(PropertyIds.NAME, docName);

			// only replace the chart XML if the document already carries it
			String xmlOld = (String) pwcDoc.getPropertyValue(ANBChartProperty);
			if (xmlOld != null) {
				props.put(ANBChartProperty, ANBChart);
			}
		}

		// The new stream reuses the existing document's MIME type, so callers cannot change the
		// type on check-in.
		String mimetype = pwcDoc.getContentStreamMimeType();

		// Create a new document with the input stream
		long length = content.length;
		ByteArrayInputStream bais = new ByteArrayInputStream(content);
		System.out.println("Stream created");

		ContentStream cs = new ContentStreamImpl(docName, BigInteger.valueOf(length), mimetype, bais);
		System.out.println("Checking in the document ..." + docName);

		// The first argument sets whether a major version is created, and the empty string is the
		// check-in comment. The returned id is only logged.
		ObjectId objectId = pwcDoc.checkIn(isSticky, props, cs, "");
		System.out.println("ObjectId: " + objectId);

	}

	//CheckOut Document
	public byte[] checkOutDocument(String docId_Case, String caseSubfolder, String docName, boolean RetrieveContent)
			throws Throwable {
		// Returns the document bytes when RetrieveContent is true and null otherwise. The checkout
		// happens in both cases, before any content is read.
		Properties properties = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");

		if (caseSubfolder == null) {
			caseSubfolder = properties.getProperty("CaseSubFolder_Default");;
		}

		Session session = null;

		// create session
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put(SessionParameter.ATOMPUB_URL, cmisURL);
		parameter.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
		parameter.put(SessionParameter.REPOSITORY_ID, repositoryId);
		parameter.put(SessionParameter.USER, userName);
		parameter.put(SessionParameter.PASSWORD, passWord);

		SessionFactory factory = SessionFactoryImpl.newInstance();
		System.out.println("Session factory created");
		session = factory.createSession(parameter);
		System.out.println("Session created");
		String caseInstanceFolderPath = getCaseInstanceFolderPath(docId_Case);

		String folderPath = null;
		// "/" selects the case folder itself; any other value is appended as one path segment.
		if (caseSubfolder.equalsIgnoreCase("/")) {
			folderPath = caseInstanceFolderPath;
		} else {
			folderPath = caseInstanceFolderPath + "/" + caseSubfolder;
		}

		System.out.println("Input docName : " + docName);
		System.out.println("Case Folder path : " + folderPath);

		String documentID = null;
		Folder folder = (Folder) session.getObjectByPath(folderPath);
		ItemIterable<CmisObject> contentItems = folder.getChildren();
		for (CmisObject objDoc : contentItems) {
			if (objDoc instanceof Document) {
				Document docFile = (Document) objDoc;
				String documentName = docFile.getName();

				if (documentName.equalsIgnoreCase(docName)) {
					System.out.println("docName found :" + docName);
					documentID = docFile.getId();
					System.out.println("docId :" + documentID);
					break;
				}

			}
		}

		// checkOut runs before the content is read, so a failure while reading still leaves the
		// document checked out.
		Document doc = (Document) session.getObject(documentID);
		// Check out the document
		doc.checkOut();
		System.out.println("Doc '" + folderPath + "/" + docName + "' has been checked out.");

		int bytesRead = 0, i = 0;
		long bytesTotal = 0;
		byte[] inputBuffer = null;

		// Retrieve document content. Loop through to fill input buffer
		if (RetrieveContent) {
			System.out.println("RetrieveContent = true");
			ContentStreamImpl cs;

			cs = (ContentStreamImpl) doc.getContentStream();
			bytesTotal = doc.getContentStreamLength();
			int bufferLength;
			// A length of -1 means the repository did not report one, so a configured starting
			// size is used and the buffer grows below. A known length that does not fit in an int
			// wraps when converted by intValue.
			if (bytesTotal == -1) {
				bufferLength = Integer.parseInt(properties.getProperty("ByteArrayLength"));
			} else {
				bufferLength = new Long(bytesTotal).intValue();
			}
			inputBuffer = new byte[bufferLength];

			InputStream in = cs.getStream();
			if (in != null) {
				int offset = 0;
				// Reads go in blocks of at most 26 bytes. Example with a known length of 60: reads
				// of 26, 26 and 8 fill the buffer, the block size then drops to 0, and the next
				// read returns 0, which ends the loop.
				int inBlockSize = Math.min(26, bufferLength);
				try {
				do {
					// Length unknown and the buffer full: grow it and read on.
					if (bytesTotal == -1 && inBlockSize == 0) {
						// Only on the unknown-length path: example with a configured size of 40,
						// after 26 and 14 bytes the block is 0. The buffer doubles to 80 and the
						// block resets to min(26, 80 - 40) = 26.
						bufferLength *= 2;
						inputBuffer = Arrays.copyOf(inputBuffer, bufferLength);
						inBlockSize = Math.min(26, bufferLength - offset);
					}
					// InputStream.read returns 0 only when asked for 0 bytes, and -1 at end of
					// stream. Those two results are what stop the loop.
					bytesRead = in.read(inputBuffer, offset, inBlockSize);
					if (bytesRead == -1)
						break;
					offset += bytesRead;
					// shrink the last block so it stays inside the buffer
					if ((bufferLength - offset - 1) < inBlockSize) {
						// The block is cut to the space left, so a read never writes past
						// bufferLength. For example, at offset 52 of 60 it becomes 8.
						inBlockSize = bufferLength - offset;
					}
					i += bytesRead;
				} while (bytesRead != 0 && bytesRead != -1);
				} finally {
					in.close();
				}
				// Trims to the bytes actually read, so an unknown-length document does not carry
				// the unused tail of the grown buffer.
				inputBuffer = Arrays.copyOf(inputBuffer, offset);
			}
			System.out.println("Doc '" + folderPath + "/" + docName + "' content is retrieved:");

			System.out.println("***Content Size: " + i);
			// i counts the same bytes as offset and is only used for the size message.
			return inputBuffer;

		} else {
			System.out.println("RetrieveContent = false");
			// Without content retrieval the caller gets null, though the document remains checked
			// out.
			return null;
		}

	}

	//Cancel CheckOut of document
	public void cancelCheckOutDocument(String docId_Case, String caseSubfolder, String docName) throws Throwable {
		// Resolves the document the same way as checkInDocument, then cancels only when the
		// Reservation property is non-null.
		Properties properties = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");
		if (caseSubfolder == null) {
			caseSubfolder = properties.getProperty("CaseSubFolder_Default");;
		}
		Session session = null;

		// create session
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put(SessionParameter.ATOMPUB_URL, cmisURL);
		parameter.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
		parameter.put(SessionParameter.REPOSITORY_ID, repositoryId);
		parameter.put(SessionParameter.USER, userName);
		parameter.put(SessionParameter.PASSWORD, passWord);

		SessionFactory factory = SessionFactoryImpl.newInstance();
		System.out.println("Session factory created");
		session = factory.createSession(parameter);
		System.out.println("Session created");

		String folderPath = getCaseInstanceFolderPath(docId_Case);
		String pwcDocPath = null;

		if (caseSubfolder.equalsIgnoreCase("/")) {
			pwcDocPath = folderPath + "/" + docName;
		} else {
			pwcDocPath = folderPath + "/" + caseSubfolder + "/" + docName;
			folderPath = folderPath + "/" + caseSubfolder;
		}

		System.out.println("PWC document path: " + pwcDocPath);

		String documentID = null;
		Folder folder = (Folder) session.getObjectByPath(folderPath);
		ItemIterable<CmisObject> contentItems = folder.getChildren();
		for (CmisObject objDoc : contentItems) {
			if (objDoc instanceof Document) {
				Document docFile = (Document) objDoc;
				String documentName = docFile.getName();

				if (documentName.equalsIgnoreCase(docName)) {
					System.out.println("docName found :" + docName);
					documentID = docFile.getId();
					System.out.println("docId :" + documentID);
					break;
				}

			}
		}

		Document pwcDoc = (Document) session.getObject(documentID);

		// a reservation is only present while the document is checked out
		Object xmlOld = pwcDoc.getPropertyValue("Reservation");
		if (xmlOld != null) {
			pwcDoc.cancelCheckOut();
			System.out.println("cancelCheckOut the document " + docName);
		} else {
			// A document without a reservation raises a plain Exception naming it, so the caller
			// sees the failure rather than a silent no-op.
			throw new Exception("Document " + docName + " is not checked out!");
		}

	}

	//parse case folder path
	private String parseCase(String jsonCase) throws Throwable {

		String caseInstanceFolderPath = null;
		Properties properties = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");
		String ANBChartCaseProperty = properties.getProperty("ChartCaseName");

		// A null parse result makes the method return null without touching caseName.
		JSONObject json_obj = JSONObject.parse(jsonCase);
		if (json_obj == null) {
			return null;
		}

		// Expects "Properties" to be an array of objects, each with "SymbolicName" and "Value". If
		// it is not an array, the folder path stays null. An entry without SymbolicName throws a
		// NullPointerException.
		Object propsObj = json_obj.get("Properties");
		if (propsObj instanceof JSONArray) {
			JSONArray props = (JSONArray) propsObj;
			for (int i = 0; i < props.size(); i++) {
				JSONObject json_each_property = (JSONObject) props.get(i);
				String symbolic_name = (String) json_each_property.get("SymbolicName");

				// Both checks run on every entry, so if a name repeats, the last matching entry
				// wins. The same entry can set both values if the configured case-name key is
				// "PathName".
				if (symbolic_name.equalsIgnoreCase("PathName")) {
					caseInstanceFolderPath = (String) json_each_property.get("Value");
					System.out.println("Case instance folder path: " + caseInstanceFolderPath);
				}

				if (symbolic_name.equalsIgnoreCase(ANBChartCaseProperty)) {
					caseName = (String) json_each_property.get("Value");
					System.out.println("Case Name: " + caseName);
				}
			}
		}

		// Null when no PathName entry was found. Callers then build paths beginning with the text
		// "null".
		return caseInstanceFolderPath;
	}

	//get case instance folder path given case id and host details
	private String getCaseInstanceFolderPath(String docId_Case) throws Throwable {

		Properties properties = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");

		String ICMHost = null;
		String ICMPort = null;
		String ICMConnectionPoint = null;
		String CaseSolutionName = null;
		String targetObjectStore = null;
		String ICMBaseUrl = null;
		ICMHost = properties.getProperty("ICMHost");

		ICMPort = properties.getProperty("ICMPort");
		ICMConnectionPoint = properties.getProperty("ICMConnectionPoint");
		CaseSolutionName = properties.getProperty("ICMSolutionName");
		targetObjectStore = properties.getProperty("ICMTargetObjectStore");

		// The URL is built from host and port only. The connection point and solution name are
		// read but take no part in the request.
		ICMBaseUrl = "https://" + ICMHost + ":" + ICMPort + "/CaseManager/CASEREST/v1/";

		String CaseJSON = null;
		String returnBody = null;

		// strip the enclosing characters around the case id
		String s = docId_Case;
		// Drops exactly the first and last character, so an input of n characters yields the
		// middle n-2. Inputs shorter than two characters throw StringIndexOutOfBoundsException.
		String docId_CaseString = s.substring(1, s.length() - 1);

		// Authenticates with the same credentials used for CMIS.
		RESTHttpURLConnection con = new RESTHttpURLConnection(userName, passWord, null);
		String retrieveCaseURL = ICMBaseUrl + "case/" + docId_CaseString + "?TargetObjectStore=" + targetObjectStore;
		System.out.println("retrieveCaseURL: " + retrieveCaseURL);

		// The body is read before the status is checked, so a non-OK response that still has a
		// readable body ends in the exception below. The finally block disconnects in every
		// outcome.
		con.invoke(retrieveCaseURL, "GET", null, null);
		try {

		InputStream input = con.getInputStream();
		returnBody = con.getResponse(input);

		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("Got exception when trying to get case details for " + docId_CaseString);
		} else {
			CaseJSON = returnBody;
			System.out.println("");
			System.out.println("CaseDetails :");
			System.out.println(CaseJSON);
		}
		} finally {
			con.disconnect();
		}

		// Parsing also sets caseName, which addDocument reads after this call returns.
		return parseCase(CaseJSON);
	}

}
