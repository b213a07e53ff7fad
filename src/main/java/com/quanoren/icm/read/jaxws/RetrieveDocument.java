/*
 * Request body for RetrieveDocument, identifying one document by case id, sub-folder name and
 * document name. These are written as three unqualified elements in propOrder order.
 */
package com.quanoren.icm.read.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists Java field names, so renaming a field without updating this list makes the JAXB
 * context fail to build. Reordering the list changes the element order on the wire.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetrieveDocument", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService", propOrder = {
    "caseId",
    "caseSubFolderName",
    "docName"
})

@XmlRootElement(name = "RetrieveDocument", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")
public class RetrieveDocument {

    @XmlElement(name = "CaseId", namespace = "")
    private String caseId;

    @XmlElement(name = "CaseSubFolderName", namespace = "")
    private String caseSubFolderName;

    @XmlElement(name = "DocName", namespace = "")
    private String docName;

    public String getCaseId() {
        return this.caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getCaseSubFolderName() {
        return this.caseSubFolderName;
    }

    public void setCaseSubFolderName(String caseSubFolderName) {
        this.caseSubFolderName = caseSubFolderName;
    }

    public String getDocName() {
        return this.docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

}
