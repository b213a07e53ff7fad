/*
 * Request body for getAllTaskComments, naming a case, a task and a work object number as three
 * string elements written in propOrder order.
 */
package com.quanoren.icm.read.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element and type names are case-sensitive and differ from the other beans here. The type and
 * root are lower-camel getAllTaskComments, caseId and workObjectNumber start lower-case, and
 * TaskId is capitalised. Renaming any of them changes what the service receives.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllTaskComments", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService", propOrder = {
    "caseId",
    "taskId",
    "workObjectNumber"
})

@XmlRootElement(name = "getAllTaskComments", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")
public class GetAllTaskComments {

    @XmlElement(name = "caseId", namespace = "")
    private String caseId;

    @XmlElement(name = "TaskId", namespace = "")
    private String taskId;

    @XmlElement(name = "workObjectNumber", namespace = "")
    private String workObjectNumber;

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getWorkObjectNumber() {
        return workObjectNumber;
    }

    public void setWorkObjectNumber(String workObjectNumber) {
        this.workObjectNumber = workObjectNumber;
    }
    
}
