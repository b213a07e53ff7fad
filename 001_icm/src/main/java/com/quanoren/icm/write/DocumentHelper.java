package com.quanoren.icm.write;

import com.i2group.utils.ResourceHelper;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.quanoren.icm.common.RESTHttpURLConnection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.ObjectId;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.api.SessionFactory;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.SessionParameter;
import org.apache.chemistry.opencmis.commons.data.ContentStream;
import org.apache.chemistry.opencmis.commons.enums.BindingType;
import org.apache.chemistry.opencmis.commons.enums.VersioningState;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.ContentStreamImpl;

/**
 * Files, checks out, checks in and cancels checkout of documents in a case folder over CMIS
 * AtomPub. Each call opens its own session and first resolves the case folder path through the
 * case REST service.
 */
public class DocumentHelper {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor 2012, 2014  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor\n\n";

	String userName = null;
	String passWord = null;
	/**
	 * Set only as a side effect of parseCase, so it holds the name of the case most recently
	 * resolved by this instance.
	 */
	String caseName = null;

	/**
	 * These are static and shared by every instance. The first constructor that finds a value in
	 * the properties fixes it, and later constructors keep it. If the property is missing the
	 * field stays null and is read again next time.
	 */
	static String cmisURL = null;
	static String repositoryId = null;

	public DocumentHelper(String userName, String passWord) {
		this.userName = userName;
		this.passWord = passWord;

		Properties props = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");

		if (cmisURL == null) {
			cmisURL = props.getProperty("CMIS_URL");
		}

		if (repositoryId == null) {
			repositoryId = props.getProperty("ICMTargetObjectStore");
		}

	}

	/**
	 * A null subFolder or objectType falls back to the configured defaults. A subFolder of "/"
	 * files the document directly in the case folder.
	 */
	public void addDocument(String caseRef, String subFolder, String docName, String objectType, String anbChart,
			String contentType, byte[] buf) throws Throwable {

		long contentLength = 0;
		String folderPath = null;

		Properties props = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");

		String casePropertyName = props.getProperty("ChartCaseName");

		if (subFolder == null) {
			subFolder = props.getProperty("CaseSubFolder_Default");
		}

		if (objectType == null) {
			objectType = props.getProperty("DocSubClass_Default");
		}

		// This must run before the property map is built, because resolving the folder path is
		// also what sets caseName for the case property.
		folderPath = getCaseInstanceFolderPath(caseRef);
		System.out.println("Case Folder path: " + folderPath + "/" + subFolder);

		// we need to handle the additional ANB Chart property
		HashMap<String, Object> props_h = null;
		if (anbChart == null) { // no chart value, so no chart property
			props_h = new HashMap<String, Object>();
			props_h.put("cmis:objectTypeId", objectType);
			props_h.put("cmis:name", docName);
			props_h.put(casePropertyName, caseName);
		} else {
			// get the property name from config for ANB chart
			String anbChartPropertyName = props.getProperty("ANBChartProperty");

			props_h = new HashMap<String, Object>();
			props_h.put("cmis:objectTypeId", objectType);
			props_h.put("cmis:name", docName);
			props_h.put(casePropertyName, caseName);
			// need to handle multiple props not hard coded
			if (objectType.indexOf("ANBChart") > 0) {
				props_h.put(anbChartPropertyName, anbChart);
			}
		}

		ByteArrayInputStream inputStream = null;
		contentLength = buf.length;
		inputStream = new ByteArrayInputStream(buf);
		System.out.println("Stream created");

		// Create ContentStream from InputStream
		ContentStream contentStream = new ContentStreamImpl(docName, BigInteger.valueOf(contentLength), contentType,
				inputStream);

		// Load connection information for CMIS
		Map<String, String> cmisConfigMap = new HashMap<String, String>();
		cmisConfigMap.put("org.apache.chemistry.opencmis.binding.atompub.url", cmisURL);
		cmisConfigMap.put("org.apache.chemistry.opencmis.binding.spi.type", BindingType.ATOMPUB.value());
		cmisConfigMap.put("org.apache.chemistry.opencmis.session.repository.id", repositoryId);
		cmisConfigMap.put(SessionParameter.USER, userName);
		cmisConfigMap.put(SessionParameter.PASSWORD, passWord);

		// Create new session using SessionFactory
		SessionFactory sessionFactory = SessionFactoryImpl.newInstance();
		System.out.println("Session factory created");
		Session cmisSession = sessionFactory.createSession(cmisConfigMap);
		System.out.println("Session created");

		String subFolderObjId = null;
		if (subFolder.equalsIgnoreCase("/")) { // no subfolder, just case
			subFolderObjId = cmisSession.getObjectByPath(folderPath + "/").getId();
		} else {
			subFolderObjId = cmisSession.getObjectByPath(folderPath + "/" + subFolder).getId();
		}

		ObjectId sfId = cmisSession.createObjectId(subFolderObjId);
		System.out.println("Folder object created. Now filing the document");

		// Create document and specify versioning state
		cmisSession.createDocument(props_h, sfId, contentStream, VersioningState.MAJOR);

	}

	/**
	 * Replaces the content of a checked-out document, reusing its current MIME type. The chart
	 * property is only sent if the document already holds a non-null value for it.
	 */
	public void checkInDocument(String caseRef, String subFolder, String docName, boolean major, String anbChart,
			byte[] buf) throws Throwable {
		long contentLength = 0;
		String folderPath = null;
		Properties props = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");

		if (subFolder == null) {
			subFolder = props.getProperty("CaseSubFolder_Default");
		}

		// Load connection information for CMIS
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("org.apache.chemistry.opencmis.binding.atompub.url", cmisURL);
		parameter.put("org.apache.chemistry.opencmis.binding.spi.type", BindingType.ATOMPUB.value());
		parameter.put("org.apache.chemistry.opencmis.session.repository.id", repositoryId);
		parameter.put(SessionParameter.USER, userName);
		parameter.put(SessionParameter.PASSWORD, passWord);

		// Create new session using SessionFactory
		SessionFactory factory = SessionFactoryImpl.newInstance();
		System.out.println("Session factory created");
		Session cmisSession = factory.createSession(parameter);
		System.out.println("Session created");

		folderPath = getCaseInstanceFolderPath(caseRef);

		String pwcDocPath = null;
		if (subFolder.equalsIgnoreCase("/")) { // no subfolder, just case
			pwcDocPath = folderPath + "/" + docName;
		} else {
			pwcDocPath = folderPath + "/" + subFolder + "/" + docName;
		}

		System.out.println("PWC document path: " + pwcDocPath);

		Document doc = (Document) cmisSession.getObjectByPath(pwcDocPath);

		HashMap<String, Object> props_h = null;
		if (anbChart == null) {
			props_h = new HashMap<String, Object>();
			props_h.put("cmis:name", docName);
		} else {
			String anbChartPropertyName = props.getProperty("ANBChartProperty");

			props_h = new HashMap<String, Object>();
			props_h.put("cmis:name", docName);

			// see if it is ANB chart
			String anbChartPO = (String) doc.getPropertyValue(anbChartPropertyName);
			if (anbChartPO != null) {
				// this is a document class with Chart property
				props_h.put(anbChartPropertyName, anbChart);
			}
		}

		String contentType = doc.getContentStreamMimeType();

		contentLength = buf.length;

		ByteArrayInputStream inputStream = new ByteArrayInputStream(buf);
		System.out.println("Stream created");

		ContentStream contentStream = new ContentStreamImpl(docName, BigInteger.valueOf(contentLength), contentType,
				inputStream);
		System.out.println("Checking in the document ..." + docName);
		// The check-in comment is always empty.
		ObjectId checkedinDocId = doc.checkIn(major, props_h, contentStream, "");
		System.out.println("ObjectId: " + checkedinDocId);
	}

	/**
	 * Checks the document out even when getContent is false, in which case null is returned
	 * instead of content.
	 */
	public byte[] checkOutDocument(String caseRef, String subFolder, String docName, boolean getContent)
			throws Throwable {

		Properties props = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");

		if (subFolder == null) {
			subFolder = props.getProperty("CaseSubFolder_Default");

		}

		// Load connection information for CMIS
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("org.apache.chemistry.opencmis.binding.atompub.url", cmisURL);
		parameter.put("org.apache.chemistry.opencmis.binding.spi.type", BindingType.ATOMPUB.value());
		parameter.put("org.apache.chemistry.opencmis.session.repository.id", repositoryId);
		parameter.put(SessionParameter.USER, userName);
		parameter.put(SessionParameter.PASSWORD, passWord);

		// Create new session using SessionFactory
		SessionFactory factory = SessionFactoryImpl.newInstance();
		System.out.println("Session factory created");
		Session cmisSession = factory.createSession(parameter);
		System.out.println("Session created");

		String folderPath = getCaseInstanceFolderPath(caseRef);
		System.out.println("Case Folder path: " + folderPath + "/" + subFolder);

		String pwcDocPath = null;
		if (subFolder.equalsIgnoreCase("/")) { // no subfolder, just case
			pwcDocPath = folderPath + "/" + docName;
		} else {
			pwcDocPath = folderPath + "/" + subFolder + "/" + docName;
		}

		Document doc = (Document) cmisSession.getObjectByPath(pwcDocPath);
		doc.checkOut();
		System.out.println("Doc '" + pwcDocPath + "' has been checked out.");
		int bufsize = 0;
		int result;
		long contentLength = 0;
		byte[] buf = null;

		int my_success_cnt = 0;
		if (getContent) {
			// Get content stream from CMIS object
			ContentStreamImpl impl;
			impl = (ContentStreamImpl) doc.getContentStream();
			contentLength = doc.getContentStreamLength();
			// A length of -1 means the repository did not report one, so the buffer size comes
			// from the ByteArrayLength property instead.
			if (contentLength == -1) {
				contentLength = Integer.parseInt(props.getProperty("ByteArrayLength"));
			} else {
				// Narrowed to int because the content is held in a single Java byte array.
				contentLength = new Long(contentLength).intValue();
			}

			// feed the buffer
			buf = new byte[(int) contentLength];
			InputStream is = null;
			is = impl.getStream();
			if (is != null) {
				bufsize = 0;
				int Byte_Count = 26;
				InputStream in = is;
				// The loop reads up to 26 bytes at a time. Once fewer than Byte_Count + 1 bytes
				// are left, the next read asks only for the remainder. For example, with length 60
				// and full reads: 26 (total 26), 26 (total 52, 7 < 26 so the count becomes 8),
				// then 8 (total 60, count 0). The next zero-length read returns 0 and ends the
				// loop. End of stream (-1) also ends it.
				do {
					result = in.read(buf, bufsize, Byte_Count);
					bufsize += result;
					// If the space left in the buffer is smaller than Byte_Count,
					// only the remaining space is used for the next read.
					if (((int) contentLength - bufsize - 1) < Byte_Count) {
						Byte_Count = (int) contentLength - bufsize;
					}
					my_success_cnt += result;
				} while ((result != 0) && (result != -1));
			}
			System.out.println("Doc '" + pwcDocPath + "' content is retrieved:");
			System.out.println("***Content Size: " + my_success_cnt);

		}
		return buf;
	}

	/**
	 * A non-null "Reservation" property is taken to mean the document is checked out. Without it
	 * the method throws instead of cancelling.
	 */
	public void cancelCheckOutDocument(String caseRef, String subFolder, String docName) throws Throwable {
		Properties property = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");

		if (subFolder == null) {
			subFolder = property.getProperty("CaseSubFolder_Default");
		}

		// Load connection information for CMIS
		Map<String, String> parameter = new HashMap<String, String>();

		parameter.put("org.apache.chemistry.opencmis.binding.atompub.url", cmisURL);
		parameter.put("org.apache.chemistry.opencmis.binding.spi.type", BindingType.ATOMPUB.value());
		parameter.put("org.apache.chemistry.opencmis.session.repository.id", repositoryId);
		parameter.put(SessionParameter.USER, userName);
		parameter.put(SessionParameter.PASSWORD, passWord);

		// Create new session using SessionFactory
		SessionFactory factory = SessionFactoryImpl.newInstance();
		System.out.println("Session factory created");
		Session cmisSession = factory.createSession(parameter);
		System.out.println("Session created");

		String folderPath = getCaseInstanceFolderPath(caseRef);

		String pwcDocPath = null;
		if (subFolder.equalsIgnoreCase("/")) { // no subfolder, just case
			pwcDocPath = folderPath + "/" + docName;
		} else {
			pwcDocPath = folderPath + "/" + subFolder + "/" + docName;
		}

		System.out.println("PWC document path: " + pwcDocPath);

		Document doc = (Document) cmisSession.getObjectByPath(pwcDocPath);
		Object reservation = doc.getPropertyValue("Reservation");
		// cancel checkout of document that are checked out
		if (reservation != null) {
			doc.cancelCheckOut();
			System.out.println("cancelCheckOut the document " + docName);
		} else {
			throw new Exception("Document " + docName + " is not checked out!");
		}

	}

	/**
	 * Only the "Properties" array is read, with symbolic names matched case-insensitively and the
	 * last match winning. The result is null when parsing yields null or no PathName entry exists.
	 * As a side effect this sets caseName from the configured case property.
	 */
	private String parseCase(String caseDetails) throws Throwable {
		String instanceFolderPath = null;

		Properties props = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");
		String casePropertyName = props.getProperty("ChartCaseName");

		// create a JSON object and parse the details
		JSONObject jCase = JSONObject.parse(caseDetails);
		if (jCase == null) {
			return null;
		}

		Object pObj = jCase.get("Properties");
		if (pObj instanceof JSONArray) {
			JSONArray jPropArray = (JSONArray) pObj;
			for (int p = 0; p < jPropArray.size(); p++) {
				JSONObject jProp = (JSONObject) jPropArray.get(p);

				String symbolicProp = (String) jProp.get("SymbolicName");
				if (symbolicProp.equalsIgnoreCase("PathName")) {
					instanceFolderPath = ((String) jProp.get("Value"));
					System.out.println("Case instance folder path: " + instanceFolderPath);
				}

				if (symbolicProp.equalsIgnoreCase(casePropertyName)) {
					caseName = ((String) jProp.get("Value"));
					System.out.println("Case Name: " + caseName);
				}
			}
		}

		return instanceFolderPath;
	}

	private String getCaseInstanceFolderPath(String caseRef) throws Throwable {
		RESTHttpURLConnection client = null;
		String host, caseDetails, cp;
		String targetOS, solutionName, caseRESTResource;

		String baseURL = null;

		Properties props = ResourceHelper.loadPropertiesResource("i2-accelerator.properties");

		host = props.getProperty("ICMHost");
		cp = props.getProperty("ICMConnectionPoint");
		solutionName = props.getProperty("ICMSolutionName");
		targetOS = props.getProperty("ICMTargetObjectStore");

		// The port and REST path are fixed here, and only the host comes from the properties.
		baseURL = "https://" + host + ":9443/CaseManager/CASEREST/v1/";
		// strip the enclosing braces from the case reference
		String caseGUID = caseRef.substring(1, caseRef.length() - 1);

		caseRESTResource = "case/" + caseGUID + "?TargetObjectStore=" + targetOS;
		client = new RESTHttpURLConnection(userName, passWord, null);

		client.invoke(baseURL + caseRESTResource, "GET", null, null);

		// get the case details
		InputStream is = client.getInputStream();

		caseDetails = client.getResponse(is);
		// Only 200 is accepted. Any other code throws, even though the body has already been read.
		if (client.getResponseCode() == 200) {
			System.out.println("");
			System.out.println("CaseDetails :");
			System.out.println(caseDetails);
		} else {

			throw new Exception("Got exception when trying to get case details for " + caseGUID);
		}

		return parseCase(caseDetails);
	}
}
