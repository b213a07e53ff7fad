/*
 * Binds a DeleteNotificationResponse root element in the command-service namespace; it has no
 * fields, so instances marshal to an empty element.
 */
package com.quanoren.icm.write.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteNotificationResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
@XmlRootElement(name = "DeleteNotificationResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
public class DeleteNotificationResponse {
}
