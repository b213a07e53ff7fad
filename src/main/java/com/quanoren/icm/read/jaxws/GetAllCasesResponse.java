/*
 * Holds the result of the GetAllCases call as a collection of Entity objects, bound to repeated
 * unqualified return elements under a GetAllCasesResponse root.
 */
package com.quanoren.icm.read.jaxws;

import com.i2group.apollo.model.data.transport.Entity;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAllCasesResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")

@XmlRootElement(name = "GetAllCasesResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")
public class GetAllCasesResponse {

    /**
     * Each collection item becomes its own return element with no namespace. A null or empty
     * collection writes no return elements, and unmarshalling a reply with none leaves this field
     * null.
     */
    @XmlElement(name = "return", namespace = "")
    private Collection<Entity> _return;

    public Collection<Entity> getReturn() {
        return this._return;
    }

    public void setReturn(Collection<Entity> _return) {
        this._return = _return;
    }

}
