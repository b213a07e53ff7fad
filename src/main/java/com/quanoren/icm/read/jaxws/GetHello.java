/*
 * Request body for GetHello, carrying one string in an unqualified Message element.
 */
package com.quanoren.icm.read.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetHello", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")

@XmlRootElement(name = "GetHello", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")
public class GetHello {

    /**
     * The element is not nillable, so a null message drops the Message element from the request
     * instead of sending an empty one.
     */
    @XmlElement(name = "Message", namespace = "")
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
