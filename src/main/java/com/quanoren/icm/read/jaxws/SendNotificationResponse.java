/*
 * Binds an empty SendNotificationResponse root element; the reply carries no data, so a successful
 * call yields only this bare element.
 */
package com.quanoren.icm.read.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SendNotificationResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")

@XmlRootElement(name = "SendNotificationResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMQueryService")
public class SendNotificationResponse {
}
