/*
 * JAXB bean for the AddTaskComment request body. The runtime fills the three private fields
 * directly from the CaseId, TaskId and CommentText child elements, in that order, and
 * ICMCommandService receives the same values as separate parameters. The accessors are plain reads
 * and writes of those fields.
 */
package com.quanoren.icm.write.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper naming the case and task that a comment is added to, and its text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddTaskComment", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService", propOrder = {
    "caseId",
    "taskId",
    "commentText"
})
@XmlRootElement(name = "AddTaskComment", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
public class AddTaskComment {

    // The empty namespace makes the child elements unqualified while the root element sits in the
    // service namespace; the test sends plain CaseId, TaskId and CommentText elements inside a
    // prefixed t:AddTaskComment.
    @XmlElement(name = "CaseId", namespace = "")
    private String caseId;
    @XmlElement(name = "TaskId", namespace = "")
    private String taskId;
    @XmlElement(name = "CommentText", namespace = "")
    private String commentText;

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

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

}
