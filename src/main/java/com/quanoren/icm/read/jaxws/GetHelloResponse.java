/*
 * Holds the GetHello reply, a single string in an unqualified return element under the
 * GetHelloResponse root.
 */
package com.quanoren.icm.read.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetHelloResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")

@XmlRootElement(name = "GetHelloResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")
public class GetHelloResponse {

    /**
     * If the reply has no return element, getReturn yields null, so callers cannot assume a value
     * is present.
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
