/*
 * Wraps the GetAllDocuments reply as a list of strings, each bound to its own unqualified return
 * element under the GetAllDocumentsResponse root.
 */
package com.quanoren.icm.read.jaxws;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAllDocumentsResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")

@XmlRootElement(name = "GetAllDocumentsResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")
public class GetAllDocumentsResponse {

    /**
     * Typed as ArrayList, so callers of getReturn get a list they can index directly. A reply with
     * no return elements leaves the field null.
     */
    @XmlElement(name = "return", namespace = "")
    private ArrayList<String> _return;

    public ArrayList<String> getReturn() {
        return this._return;
    }

    public void setReturn(ArrayList<String> _return) {
        this._return = _return;
    }

}
