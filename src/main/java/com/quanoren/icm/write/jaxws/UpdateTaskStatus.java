/*
 * JAXB bean for the UpdateTaskStatus request body. The runtime fills the three private fields
 * directly from the QueueName, TaskId and Response child elements, in that order, and
 * ICMCommandService passes the same values on to Task.updateTaskStatus. The accessors are plain
 * reads and writes of those fields.
 */
package com.quanoren.icm.write.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper naming a task as GetAllTasks reports it (its queue and id) and the response to
 * take on it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateTaskStatus", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService", propOrder = {
    "queueName",
    "taskId",
    "response"
})
@XmlRootElement(name = "UpdateTaskStatus", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
public class UpdateTaskStatus {

    // The children carry the empty namespace and so are unqualified; QueueName and TaskId take the
    // queueName property and Id that GetAllTasks reports, and the test sends "Complete" as
    // Response.
    @XmlElement(name = "QueueName", namespace = "")
    private String queueName;
    @XmlElement(name = "TaskId", namespace = "")
    private String taskId;
    @XmlElement(name = "Response", namespace = "")
    private String response;

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

}
