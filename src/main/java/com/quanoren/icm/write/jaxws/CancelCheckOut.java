/*
 * Binds a CancelCheckOut element holding three string children, case identifier, sub-folder name
 * and document name, which are written in the order propOrder gives.
 */
package com.quanoren.icm.write.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CancelCheckOut", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService", propOrder = {
    "caseId",
    "caseSubFolderName",
    "docName"
})
@XmlRootElement(name = "CancelCheckOut", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
public class CancelCheckOut {

    // The empty namespace keeps each child unqualified under the qualified root; since these
    // fields are not nillable, a null value leaves its element out entirely.
    @XmlElement(name = "CaseId", namespace = "")
    private String caseId;
    @XmlElement(name = "CaseSubFolderName", namespace = "")
    private String caseSubFolderName;
    @XmlElement(name = "DocName", namespace = "")
    private String docName;

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getCaseSubFolderName() {
        return caseSubFolderName;
    }

    public void setCaseSubFolderName(String caseSubFolderName) {
        this.caseSubFolderName = caseSubFolderName;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }
}
