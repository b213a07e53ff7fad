/*
 * Request body for SendNotification, carrying a notification type, a case id, a task id and a list
 * of case property names. These are written in that order, as set by propOrder.
 */
package com.quanoren.icm.read.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SendNotification", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService", propOrder = {
    "notificationType",
    "caseId",
    "taskId",
    "casePropertyNames"
})

@XmlRootElement(name = "SendNotification", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")
public class SendNotification {

    @XmlElement(name = "NotificationType", namespace = "")
    private String notificationType;

    @XmlElement(name = "CaseId", namespace = "")
    private String caseId;

    @XmlElement(name = "TaskId", namespace = "")
    private String taskId;

    // Each array entry becomes a separate CasePropertyNames element. With nillable set, a null
    // entry is written as a nil element, while a null array writes no elements at all.
    @XmlElement(name = "CasePropertyNames", namespace = "", nillable = true)
    private String[] casePropertyNames;

    public String getNotificationType() {
        return this.notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getCaseId() {
        return this.caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    // Returns the stored array itself, so changes made through it alter what will be marshalled.
    public String[] getCasePropertyNames() {
        return this.casePropertyNames;
    }

    public void setCasePropertyNames(String[] casePropertyNames) {
        this.casePropertyNames = casePropertyNames;
    }

}
