/*
 * Publishes the write-side SOAP operations, which change documents, notifications and tasks. Each
 * operation except GetHello goes through call, which reads the username and password through
 * UsernameAndPasswordExtractor and passes them to a lambda. The lambda builds a new
 * DocumentHelper, Notification or Task for that user and runs one method on it. Any Throwable
 * along the way becomes a WebServiceException, so the client sees a fault. The injected context is
 * the only field, and no helper object outlives its request.
 */
package com.quanoren.icm.write;

import com.quanoren.icm.common.UsernameAndPasswordExtractor;
import com.quanoren.icm.read.Task;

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
 * The write-side SOAP service; each operation runs with the credentials of the request's headers,
 * and any failure reaches the client as a SOAP fault.
 */
@WebService(serviceName = "ICMCommandService", targetNamespace = ICMCommandService.NS)
public class ICMCommandService {
    /**
     * Namespace of the wrapper elements; the test's envelope builds its t: namespace from the same
     * URL with the service word "Command".
     */
    static final String NS = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService";
    /**
     * Package prefix of the generated wrapper classes named in the annotations, e.g.
     * com.quanoren.icm.write.jaxws.AddTaskComment.
     */
    private static final String WRAPPERS = "com.quanoren.icm.write.jaxws.";

    /**
     * Injected per request by the JAX-WS runtime; the header credentials are read from it only
     * inside call.
     */
    @Resource
    private WebServiceContext context;

    /**
     * Receives the plain credentials instead of a ready handler, because each operation chooses
     * its own helper class to build with them.
     */
    interface Call<T> {
        T run(String user, String password) throws Throwable;
    }

    /**
     * The extractor is built inside the try, so a request with no credential headers also ends in
     * a fault; the test sends DeleteNotification with no headers and expects one.
     */
    private <T> T call(Call<T> call) {
        try {
            UsernameAndPasswordExtractor extractor = new UsernameAndPasswordExtractor(context);
            return call.run(extractor.getUsername(), extractor.getPassword());
        } catch (Throwable t) {
            // String.valueOf keeps the fault text non-null, turning a null message into "null";
            // texts such as "Document Claim timeline is not checked out!" reach the client
            // unchanged.
            throw new WebServiceException(String.valueOf(t.getMessage()), t);
        }
    }

    @WebMethod(operationName = "GetHello")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "GetHello", targetNamespace = NS, className = WRAPPERS + "GetHello")
    @ResponseWrapper(localName = "GetHelloResponse", targetNamespace = NS, className = WRAPPERS + "GetHelloResponse")
    public String getHello(@WebParam(name = "Message", targetNamespace = "") String message) {
        // Returns directly without going through call, so it reads no headers and needs no
        // credentials.
        return "ICM Command Service (write side):" + message;
    }

    @WebMethod(operationName = "AddDocument")
    @RequestWrapper(localName = "AddDocument", targetNamespace = NS, className = WRAPPERS + "AddDocument")
    @ResponseWrapper(localName = "AddDocumentResponse", targetNamespace = NS, className = WRAPPERS + "AddDocumentResponse")
    public void addDocument(@WebParam(name = "CaseId", targetNamespace = "") String caseId,
            @WebParam(name = "CaseSubFolderName", targetNamespace = "") String caseSubFolderName,
            @WebParam(name = "DocName", targetNamespace = "") String docName,
            @WebParam(name = "DocSubClassName", targetNamespace = "") String docSubClassName,
            @WebParam(name = "DocProperties", targetNamespace = "") String docProperties,
            @WebParam(name = "ContentType", targetNamespace = "") String contentType,
            @WebParam(name = "Content", targetNamespace = "") byte[] content) {
        // content arrives already decoded from base64; docProperties is plain text, and the test's
        // escaped &lt;Chart v="1"/&gt; later shows up as the text before the colon in the
        // GetAllDocuments listing.
        call((u, p) -> {
            new DocumentHelper(u, p).addDocument(caseId, caseSubFolderName, docName, docSubClassName, docProperties, contentType, content);
            return null;
        });
    }

    @WebMethod(operationName = "CheckIn")
    @RequestWrapper(localName = "CheckIn", targetNamespace = NS, className = WRAPPERS + "CheckIn")
    @ResponseWrapper(localName = "CheckInResponse", targetNamespace = NS, className = WRAPPERS + "CheckInResponse")
    public void checkIn(@WebParam(name = "CaseId", targetNamespace = "") String caseId,
            @WebParam(name = "CaseSubFolderName", targetNamespace = "") String caseSubFolderName,
            @WebParam(name = "DocName", targetNamespace = "") String docName,
            @WebParam(name = "MajorVersion", targetNamespace = "") boolean majorVersion,
            @WebParam(name = "DocProperties", targetNamespace = "") String docProperties,
            @WebParam(name = "Content", targetNamespace = "") byte[] content) {
        // The test checks the document out before checking it in with MajorVersion true;
        // afterwards both the content and the listed property text are the new ones.
        call((u, p) -> {
            new DocumentHelper(u, p).checkInDocument(caseId, caseSubFolderName, docName, majorVersion, docProperties, content);
            return null;
        });
    }

    @WebMethod(operationName = "CheckOut")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "CheckOut", targetNamespace = NS, className = WRAPPERS + "CheckOut")
    @ResponseWrapper(localName = "CheckOutResponse", targetNamespace = NS, className = WRAPPERS + "CheckOutResponse")
    public byte[] checkOut(@WebParam(name = "CaseId", targetNamespace = "") String caseId,
            @WebParam(name = "CaseSubFolderName", targetNamespace = "") String caseSubFolderName,
            @WebParam(name = "DocName", targetNamespace = "") String docName,
            @WebParam(name = "RetrieveContent", targetNamespace = "") boolean retrieveContent) {
        // With retrieveContent true the test expects the whole document content back, e.g. the
        // seeded Claim links chart; with false it checks only that no fault comes back.
        return call((u, p) -> new DocumentHelper(u, p).checkOutDocument(caseId, caseSubFolderName, docName, retrieveContent));
    }

    @WebMethod(operationName = "CancelCheckOut")
    @RequestWrapper(localName = "CancelCheckOut", targetNamespace = NS, className = WRAPPERS + "CancelCheckOut")
    @ResponseWrapper(localName = "CancelCheckOutResponse", targetNamespace = NS, className = WRAPPERS + "CancelCheckOutResponse")
    public void cancelCheckOut(@WebParam(name = "CaseId", targetNamespace = "") String caseId,
            @WebParam(name = "CaseSubFolderName", targetNamespace = "") String caseSubFolderName,
            @WebParam(name = "DocName", targetNamespace = "") String docName) {
        // A second cancel of the same document fails, and the test expects the fault "Document
        // Claim timeline is not checked out!".
        call((u, p) -> {
            new DocumentHelper(u, p).cancelCheckOutDocument(caseId, caseSubFolderName, docName);
            return null;
        });
    }

    @WebMethod(operationName = "UpdateNotificationReadStatus")
    @RequestWrapper(localName = "UpdateNotificationReadStatus", targetNamespace = NS, className = WRAPPERS + "UpdateNotificationReadStatus")
    @ResponseWrapper(localName = "UpdateNotificationReadStatusResponse", targetNamespace = NS, className = WRAPPERS + "UpdateNotificationReadStatusResponse")
    public void updateNotificationReadStatus(@WebParam(name = "NotificationId", targetNamespace = "") String notificationId,
            @WebParam(name = "IsRead", targetNamespace = "") Boolean isRead) {
        // isRead is a boxed Boolean, so an omitted IsRead element arrives as null and is passed on
        // as it is.
        call((u, p) -> {
            new Notification(u, p, notificationId).setReadStatus(isRead);
            return null;
        });
    }

    @WebMethod(operationName = "DeleteNotification")
    @RequestWrapper(localName = "DeleteNotification", targetNamespace = NS, className = WRAPPERS + "DeleteNotification")
    @ResponseWrapper(localName = "DeleteNotificationResponse", targetNamespace = NS, className = WRAPPERS + "DeleteNotificationResponse")
    public void deleteNotification(@WebParam(name = "NotificationId", targetNamespace = "") String notificationId) {
        // The test expects a fault ending "response code = 404" when a user deletes a notification
        // that belongs to someone else, and no fault when the owner deletes it.
        call((u, p) -> {
            new Notification(u, p, notificationId).delete();
            return null;
        });
    }

    @WebMethod(operationName = "AddTaskComment")
    @RequestWrapper(localName = "AddTaskComment", targetNamespace = NS, className = WRAPPERS + "AddTaskComment")
    @ResponseWrapper(localName = "AddTaskCommentResponse", targetNamespace = NS, className = WRAPPERS + "AddTaskCommentResponse")
    public void addTaskComment(@WebParam(name = "CaseId", targetNamespace = "") String caseId,
            @WebParam(name = "TaskId", targetNamespace = "") String taskId,
            @WebParam(name = "CommentText", targetNamespace = "") String commentText) {
        call((u, p) -> {
            // The comment text is passed on unchanged; the test checks that non-ASCII characters
            // read back the same.
            new Task(u, p, false).addTaskComment(caseId, taskId, commentText);
            return null;
        });
    }

    @WebMethod(operationName = "UpdateTaskStatus")
    @RequestWrapper(localName = "UpdateTaskStatus", targetNamespace = NS, className = WRAPPERS + "UpdateTaskStatus")
    @ResponseWrapper(localName = "UpdateTaskStatusResponse", targetNamespace = NS, className = WRAPPERS + "UpdateTaskStatusResponse")
    public void updateTaskStatus(@WebParam(name = "QueueName", targetNamespace = "") String queueName,
            @WebParam(name = "TaskId", targetNamespace = "") String taskId,
            @WebParam(name = "Response", targetNamespace = "") String response) {
        call((u, p) -> {
            // queueName and taskId are a task's queueName property and Id as GetAllTasks lists
            // them; after the response "Complete" the test expects that Id to be gone from
            // GetAllTasks.
            new Task(u, p, false).updateTaskStatus(queueName, taskId, response);
            return null;
        });
    }
}
