/*
 * Binds a CheckIn element: the case, sub-folder and document names, a major-version flag, a
 * property string and the content bytes. JAXB uses the fields directly and writes them in
 * propOrder sequence under unqualified element names.
 */
package com.quanoren.icm.write.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CheckIn", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService", propOrder = {
    "caseId",
    "caseSubFolderName",
    "docName",
    "majorVersion",
    "docProperties",
    "content"
})
@XmlRootElement(name = "CheckIn", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
public class CheckIn {

    @XmlElement(name = "CaseId", namespace = "")
    private String caseId;
    @XmlElement(name = "CaseSubFolderName", namespace = "")
    private String caseSubFolderName;
    @XmlElement(name = "DocName", namespace = "")
    private String docName;
    // A primitive boolean is always written, and it reads back as false when the element is
    // absent, so this field cannot carry an unset state.
    @XmlElement(name = "MajorVersion", namespace = "")
    private boolean majorVersion;
    @XmlElement(name = "DocProperties", namespace = "")
    private String docProperties;
    // Content goes out as base64 text; a null array produces an xsi:nil element rather than an
    // omitted one, because the element is nillable.
    @XmlElement(name = "Content", namespace = "", nillable = true)
    private byte[] content;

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

    public boolean isMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(boolean majorVersion) {
        this.majorVersion = majorVersion;
    }

    public String getDocProperties() {
        return docProperties;
    }

    public void setDocProperties(String docProperties) {
        this.docProperties = docProperties;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
}
