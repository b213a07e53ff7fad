/*
 * Binds an UpdateNotificationReadStatus element with a NotificationId string and an IsRead flag,
 * written in that propOrder sequence as unqualified children.
 */
package com.quanoren.icm.write.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateNotificationReadStatus", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService", propOrder = {
    "notificationId",
    "isRead"
})
@XmlRootElement(name = "UpdateNotificationReadStatus", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
public class UpdateNotificationReadStatus {

    @XmlElement(name = "NotificationId", namespace = "")
    private String notificationId;
    // A Boolean wrapper rather than a primitive lets the flag be null, and a null value is omitted
    // from output instead of defaulting to false.
    @XmlElement(name = "IsRead", namespace = "")
    private Boolean isRead;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }
}
