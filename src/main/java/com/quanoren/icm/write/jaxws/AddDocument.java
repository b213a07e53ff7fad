/*
 * Binds an AddDocument XML element through JAXB: a case identifier, a sub-folder name, a document
 * name, a subclass name, a property string, a content type and the raw content bytes. Field access
 * makes JAXB read and write the private fields directly, so the getters and setters serve only
 * Java callers and can change without altering the XML. The root element is qualified with the
 * command-service namespace, while every child element is unqualified.
 */
package com.quanoren.icm.write.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder list fixes the order of child elements on output and must name every bound field;
 * a new field left out of it makes JAXB reject the class when the context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddDocument", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService", propOrder = {
    "caseId",
    "caseSubFolderName",
    "docName",
    "docSubClassName",
    "docProperties",
    "contentType",
    "content"
})
@XmlRootElement(name = "AddDocument", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
public class AddDocument {

    @XmlElement(name = "CaseId", namespace = "")
    private String caseId;
    @XmlElement(name = "CaseSubFolderName", namespace = "")
    private String caseSubFolderName;
    @XmlElement(name = "DocName", namespace = "")
    private String docName;
    @XmlElement(name = "DocSubClassName", namespace = "")
    private String docSubClassName;
    @XmlElement(name = "DocProperties", namespace = "")
    private String docProperties;
    @XmlElement(name = "ContentType", namespace = "")
    private String contentType;
    // A byte array maps to base64 text; because it is nillable, a null value is written as an
    // empty element marked xsi:nil instead of being left out.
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

    public String getDocSubClassName() {
        return docSubClassName;
    }

    public void setDocSubClassName(String docSubClassName) {
        this.docSubClassName = docSubClassName;
    }

    public String getDocProperties() {
        return docProperties;
    }

    public void setDocProperties(String docProperties) {
        this.docProperties = docProperties;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
}
