/*
 * Carries the three request parameters for GetAllDocuments: a case id, a sub-folder name and an
 * integer depth value. They are written as unqualified child elements in the fixed order set by
 * propOrder.
 */
package com.quanoren.icm.read.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes the fields directly, so the getters and setters are not
 * part of the binding. The propOrder entries name these Java fields, not the XML element names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAllDocuments", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService", propOrder = {
    "caseId",
    "caseSubFolderName",
    "retrieveDeep"
})

@XmlRootElement(name = "GetAllDocuments", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")
public class GetAllDocuments {

    @XmlElement(name = "CaseId", namespace = "")
    private String caseId;

    @XmlElement(name = "CaseSubFolderName", namespace = "")
    private String caseSubFolderName;

    // As a primitive int this can never be null, so RetrieveDeep is always written on marshalling.
    // An absent element unmarshals as 0.
    @XmlElement(name = "RetrieveDeep", namespace = "")
    private int retrieveDeep;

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

    public int getRetrieveDeep() {
        return this.retrieveDeep;
    }

    public void setRetrieveDeep(int retrieveDeep) {
        this.retrieveDeep = retrieveDeep;
    }

}
