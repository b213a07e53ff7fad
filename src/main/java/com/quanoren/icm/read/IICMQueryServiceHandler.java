/*
 * Declares the read-side operations that ICMQueryService forwards to; every method except getHello
 * declares Throwable, which ICMQueryService.call turns into a SOAP fault.
 */
package com.quanoren.icm.read;

import com.i2group.apollo.model.data.transport.Entity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The read-side operations, answered with the caller's credentials.
 */
public interface IICMQueryServiceHandler {
    String getHello(String name);

    Collection<Entity> getAllCases() throws Throwable;

    Collection<Entity> getAllTasks() throws Throwable;

    Collection<Entity> getNotifications(String retrieveType) throws Throwable;

    /**
     * folderId receives the CaseId element and subFoldersLevel the RetrieveDeep value, which is 0
     * when the client omits it.
     */
    ArrayList<String> getAllDocuments(String folderId, String subFolderName, int subFoldersLevel) throws Throwable;

    String getAllDocumentsAndFolders(String folderId) throws Throwable;

    byte[] retrieveDocument(String folderId, String subFolderName, String documentName) throws Throwable;

    void sendNotification(String notificationType, String caseId, String taskId, String[] casePropertyNames) throws Throwable;

    Collection<Entity> getAllTaskComments(String caseId, String taskId, String workObjectNumber) throws Throwable;
}
