/*
 * Binds a GetHello element carrying one unqualified Message string.
 */
package com.quanoren.icm.write.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetHello", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
@XmlRootElement(name = "GetHello", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
public class GetHello {
	
    /**
     * The field is not nillable, so a null message is omitted rather than written as nil.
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
