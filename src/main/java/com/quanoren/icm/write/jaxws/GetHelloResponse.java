/*
 * Binds a GetHelloResponse element whose single string child is named return on the wire.
 */
package com.quanoren.icm.write.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetHelloResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
@XmlRootElement(name = "GetHelloResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
public class GetHelloResponse {

	    /**
	     * The field is named _return because return is a keyword; it is not nillable, so a null
	     * value leaves the element out.
	     */
	    @XmlElement(name = "return", namespace = "")
	    private String _return;

	    public String getReturn() {
	        return _return;
	    }

	    public void setReturn(String returnValue) {
	        this._return = returnValue;
	    }
}
