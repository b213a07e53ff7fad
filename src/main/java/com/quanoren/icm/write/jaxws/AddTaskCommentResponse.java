/*
 * Maps the AddTaskCommentResponse element, which has no children; JAXB needs only these
 * annotations and a no-argument constructor, and the implicit default constructor supplies that.
 */
package com.quanoren.icm.write.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddTaskCommentResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
@XmlRootElement(name = "AddTaskCommentResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
public class AddTaskCommentResponse {
}
