/*
 * Binds a CheckOutResponse element whose single child carries a byte array, named return on the
 * wire.
 */
package com.quanoren.icm.write.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CheckOutResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
@XmlRootElement(name = "CheckOutResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
public class CheckOutResponse {
	
    /**
     * The XML name is return, a Java keyword, so the field is called _return; it is nillable, so
     * null marshals as an xsi:nil element and bytes marshal as base64.
     */
    @XmlElement(name = "return", namespace = "", nillable = true)
    private byte[] _return;

    public byte[] getReturn() {
        return _return;
    }

    public void setReturn(byte[] returnValue) {
        this._return = returnValue;
    }

	
}
