/*
 * Binds a CheckOut element with case, sub-folder and document names plus a retrieveContent flag.
 * The four unqualified children are written in propOrder sequence, and JAXB reads and writes the
 * fields directly.
 */
package com.quanoren.icm.write.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CheckOut", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService", propOrder = {
    "caseId",
    "caseSubFolderName",
    "docName",
    "retrieveContent"
})
@XmlRootElement(name = "CheckOut", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
public class CheckOut {

    @XmlElement(name = "CaseId", namespace = "")
    private String caseId;
    @XmlElement(name = "CaseSubFolderName", namespace = "")
    private String caseSubFolderName;
    @XmlElement(name = "DocName", namespace = "")
    private String docName;
    // As a primitive boolean this element is always emitted; if an incoming document omits it,
    // unmarshalling leaves the field at its default of false.
    @XmlElement(name = "RetrieveContent", namespace = "")
    private boolean retrieveContent;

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

    public boolean isRetrieveContent() {
        return retrieveContent;
    }

    public void setRetrieveContent(boolean retrieveContent) {
        this.retrieveContent = retrieveContent;
    }
}
