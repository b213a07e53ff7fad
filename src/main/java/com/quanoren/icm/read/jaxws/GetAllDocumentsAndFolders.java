/*
 * Request body for GetAllDocumentsAndFolders, with a single unqualified CaseId element holding the
 * case identifier.
 */
package com.quanoren.icm.read.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAllDocumentsAndFolders", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")

@XmlRootElement(name = "GetAllDocumentsAndFolders", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")
public class GetAllDocumentsAndFolders {

    /**
     * The element is not nillable, so a null caseId drops the CaseId element from the request
     * entirely instead of sending an empty one.
     */
    @XmlElement(name = "CaseId", namespace = "")
    private String caseId;

    public String getCaseId() {
        return this.caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

}
