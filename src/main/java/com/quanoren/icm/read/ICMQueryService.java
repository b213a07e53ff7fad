/*
 * Publishes the read-side operations as SOAP operations and passes each one to a new
 * ICMQueryServiceHandler built from the request's context. Every public method wraps its arguments
 * in a lambda and hands it to call. call creates the handler, runs the lambda and turns any
 * Throwable into a WebServiceException, so the client receives a fault instead of a broken reply.
 * The only field is the injected WebServiceContext, and nothing else is kept between calls.
 */
package com.quanoren.icm.read;

import com.i2group.apollo.model.data.transport.Entity;
import com.quanoren.icm.common.UsernameAndPasswordExtractor;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.WebServiceException;

/**
 * The read-side SOAP service; each operation runs through ICMQueryServiceHandler with the
 * credentials of the request's headers, and any failure reaches the client as a SOAP fault.
 */
@WebService(serviceName = "ICMQueryService", targetNamespace = ICMQueryService.NS)
public class ICMQueryService {
    /**
     * Namespace of the request and response wrapper elements; clients must put their operation
     * elements in it, as the test's envelope does with its t: prefix.
     */
    static final String NS = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService";
    /**
     * Package prefix of the generated wrapper classes; each className below is this prefix plus a
     * class name, e.g. com.quanoren.icm.read.jaxws.GetHello.
     */
    private static final String WRAPPERS = "com.quanoren.icm.read.jaxws.";

    /**
     * Filled by the JAX-WS runtime and tied to the request being served, so it is read only inside
     * an operation, through call.
     */
    @Resource
    private WebServiceContext context;

    /**
     * One handler operation; it declares Throwable so the lambdas can pass on whatever the handler
     * methods throw, and call catches it.
     */
    interface Call<T> {
        T run(IICMQueryServiceHandler handler) throws Throwable;
    }

    /**
     * Makes a new extractor and handler on every call, so no handler instance is shared between
     * requests; failures in building them are caught too because they happen inside the try.
     */
    private <T> T call(Call<T> call) {
        try {
            return call.run(new ICMQueryServiceHandler(new UsernameAndPasswordExtractor(context)));
        } catch (Throwable t) {
            // String.valueOf turns a null message into the text "null", so the fault always has a
            // string; the test reads messages such as the one ending "response code = 401" from
            // faultstring.
            throw new WebServiceException(String.valueOf(t.getMessage()), t);
        }
    }

    @WebMethod(operationName = "GetHello")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "GetHello", targetNamespace = NS, className = WRAPPERS + "GetHello")
    @ResponseWrapper(localName = "GetHelloResponse", targetNamespace = NS, className = WRAPPERS + "GetHelloResponse")
    public String getHello(@WebParam(name = "Message", targetNamespace = "") String message) {
        // The test expects the reply "ICM Query Service (read side):hi" for the message "hi"; the
        // prefix comes from the handler.
        return call(h -> h.getHello(message));
    }

    @WebMethod(operationName = "GetAllCases")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "GetAllCases", targetNamespace = NS, className = WRAPPERS + "GetAllCases")
    @ResponseWrapper(localName = "GetAllCasesResponse", targetNamespace = NS, className = WRAPPERS + "GetAllCasesResponse")
    public Collection<Entity> getAllCases() {
        // Each Entity is sent as a return element with an Id and named Property children, which is
        // how the test's entities helper reads it.
        return call(h -> h.getAllCases());
    }

    @WebMethod(operationName = "GetAllTasks")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "GetAllTasks", targetNamespace = NS, className = WRAPPERS + "GetAllTasks")
    @ResponseWrapper(localName = "GetAllTasksResponse", targetNamespace = NS, className = WRAPPERS + "GetAllTasksResponse")
    public Collection<Entity> getAllTasks() {
        return call(h -> h.getAllTasks());
    }

    @WebMethod(operationName = "GetNotifications")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "GetNotifications", targetNamespace = NS, className = WRAPPERS + "GetNotifications")
    @ResponseWrapper(localName = "GetNotificationsResponse", targetNamespace = NS, className = WRAPPERS + "GetNotificationsResponse")
    public Collection<Entity> getNotifications(@WebParam(name = "RetrieveType", targetNamespace = "") String retrieveType) {
        // When the RetrieveType element is left out, retrieveType arrives as null; the test
        // expects all notifications then, and only unread ones for "Unread".
        return call(h -> h.getNotifications(retrieveType));
    }

    @WebMethod(operationName = "GetAllDocuments")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "GetAllDocuments", targetNamespace = NS, className = WRAPPERS + "GetAllDocuments")
    @ResponseWrapper(localName = "GetAllDocumentsResponse", targetNamespace = NS, className = WRAPPERS + "GetAllDocumentsResponse")
    public ArrayList<String> getAllDocuments(@WebParam(name = "CaseId", targetNamespace = "") String caseId,
            @WebParam(name = "CaseSubFolderName", targetNamespace = "") String caseSubFolderName,
            @WebParam(name = "RetrieveDeep", targetNamespace = "") int retrieveDeep) {
        // retrieveDeep is a primitive int, so a missing RetrieveDeep element arrives as 0, and a
        // missing CaseSubFolderName as null; the test expects entries of the form text, colon,
        // document name, e.g. "statement-notes.txt:Statement notes".
        return call(h -> h.getAllDocuments(caseId, caseSubFolderName, retrieveDeep));
    }

    @WebMethod(operationName = "GetAllDocumentsAndFolders")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "GetAllDocumentsAndFolders", targetNamespace = NS, className = WRAPPERS + "GetAllDocumentsAndFolders")
    @ResponseWrapper(localName = "GetAllDocumentsAndFoldersResponse", targetNamespace = NS, className = WRAPPERS + "GetAllDocumentsAndFoldersResponse")
    public String getAllDocumentsAndFolders(@WebParam(name = "CaseId", targetNamespace = "") String caseId) {
        // Returns the folder tree as JSON text; the test reads it as nodes with type, name and
        // children, with folders at the top level.
        return call(h -> h.getAllDocumentsAndFolders(caseId));
    }

    @WebMethod(operationName = "RetrieveDocument")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "RetrieveDocument", targetNamespace = NS, className = WRAPPERS + "RetrieveDocument")
    @ResponseWrapper(localName = "RetrieveDocumentResponse", targetNamespace = NS, className = WRAPPERS + "RetrieveDocumentResponse")
    public byte[] retrieveDocument(@WebParam(name = "CaseId", targetNamespace = "") String caseId,
            @WebParam(name = "CaseSubFolderName", targetNamespace = "") String caseSubFolderName,
            @WebParam(name = "DocName", targetNamespace = "") String docName) {
        // The byte[] reply is carried as base64 in the XML, which the test decodes with its
        // content helper.
        return call(h -> h.retrieveDocument(caseId, caseSubFolderName, docName));
    }

    /**
     * Unlike the other operations, this operation name and the caseId and workObjectNumber
     * elements begin in lower case, and clients must send them with that exact casing.
     */
    @WebMethod(operationName = "getAllTaskComments")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getAllTaskComments", targetNamespace = NS, className = WRAPPERS + "GetAllTaskComments")
    @ResponseWrapper(localName = "getAllTaskCommentsResponse", targetNamespace = NS, className = WRAPPERS + "GetAllTaskCommentsResponse")
    public Collection<Entity> getAllTaskComments(@WebParam(name = "caseId", targetNamespace = "") String caseId,
            @WebParam(name = "TaskId", targetNamespace = "") String taskId,
            @WebParam(name = "workObjectNumber", targetNamespace = "") String workObjectNumber) {
        // The test leaves workObjectNumber out, so it reaches the handler as null.
        return call(h -> h.getAllTaskComments(caseId, taskId, workObjectNumber));
    }

    @WebMethod(operationName = "SendNotification")
    @RequestWrapper(localName = "SendNotification", targetNamespace = NS, className = WRAPPERS + "SendNotification")
    @ResponseWrapper(localName = "SendNotificationResponse", targetNamespace = NS, className = WRAPPERS + "SendNotificationResponse")
    public void sendNotification(@WebParam(name = "NotificationType", targetNamespace = "") String notificationType,
            @WebParam(name = "CaseId", targetNamespace = "") String caseId,
            @WebParam(name = "TaskId", targetNamespace = "") String taskId,
            @WebParam(name = "CasePropertyNames", targetNamespace = "") String[] casePropertyNames) {
        // The operation returns nothing; the lambda returns null only to fit Call, and no
        // WebResult is declared.
        call(h -> {
            h.sendNotification(notificationType, caseId, taskId, casePropertyNames);
            return null;
        });
    }
}
