/*
 * Binds a DeleteNotification element with one unqualified NotificationId string child.
 */
package com.quanoren.icm.write.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * No propOrder is given, which is harmless with a single bound field; a second field would make
 * element order depend on the JAXB implementation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteNotification", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
@XmlRootElement(name = "DeleteNotification", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
public class DeleteNotification {

    @XmlElement(name = "NotificationId", namespace = "")
    private String notificationId;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }
}
