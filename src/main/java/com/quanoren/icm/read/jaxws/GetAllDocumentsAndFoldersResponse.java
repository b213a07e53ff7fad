/*
 * Wraps the GetAllDocumentsAndFolders reply, whose whole result is one string in an unqualified
 * return element rather than a list.
 */
package com.quanoren.icm.read.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAllDocumentsAndFoldersResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")

@XmlRootElement(name = "GetAllDocumentsAndFoldersResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")
public class GetAllDocumentsAndFoldersResponse {

    /**
     * Unlike GetAllDocumentsResponse, the result is a single text value. This binding does not
     * parse any structure inside it, and a missing return element leaves it null.
     */
    @XmlElement(name = "return", namespace = "")
    private String _return;

    public String getReturn() {
        return this._return;
    }

    public void setReturn(String _return) {
        this._return = _return;
    }

}
