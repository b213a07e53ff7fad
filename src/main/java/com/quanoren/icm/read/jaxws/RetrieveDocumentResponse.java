/*
 * Holds the RetrieveDocument reply: the document's raw bytes in one return element.
 */
package com.quanoren.icm.read.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetrieveDocumentResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")

@XmlRootElement(name = "RetrieveDocumentResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")
public class RetrieveDocumentResponse {

    /**
     * A byte array binds as base64 text rather than as repeated elements. Because the element is
     * nillable, a null array is sent as an explicit nil return element instead of being omitted.
     */
    @XmlElement(name = "return", namespace = "", nillable = true)
    private byte[] _return;

    public byte[] getReturn() {
        return this._return;
    }

    public void setReturn(byte[] _return) {
        this._return = _return;
    }

}
