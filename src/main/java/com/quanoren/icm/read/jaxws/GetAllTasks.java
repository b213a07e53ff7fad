/*
 * Binds an empty GetAllTasks root element in the query-service namespace; having no fields, it
 * marshals to a bare element and the call carries no parameters.
 */
package com.quanoren.icm.read.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAllTasks", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")

@XmlRootElement(name = "GetAllTasks", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")
public class GetAllTasks {
}
