/*
 * Binds an AddDocumentResponse root element in the command-service namespace; with no fields
 * bound, an instance always marshals to an element with no content.
 */
package com.quanoren.icm.write.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddDocumentResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
@XmlRootElement(name = "AddDocumentResponse", namespace = "http://www.i2group.com/Schemas/2011-09-08/ICMCommandService")
public class AddDocumentResponse {
}
