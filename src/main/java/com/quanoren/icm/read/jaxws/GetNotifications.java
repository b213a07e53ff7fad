/*
 * Request body for GetNotifications, with a single string parameter in an unqualified RetrieveType
 * element.
 */
package com.quanoren.icm.read.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetNotifications", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")

@XmlRootElement(name = "GetNotifications", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")
public class GetNotifications {

    /**
     * No enumeration restricts this value in the binding, so any string is passed through as
     * given. A null value omits the RetrieveType element.
     */
    @XmlElement(name = "RetrieveType", namespace = "")
    private String retrieveType;

    public String getRetrieveType() {
        return this.retrieveType;
    }

    public void setRetrieveType(String retrieveType) {
        this.retrieveType = retrieveType;
    }

}
