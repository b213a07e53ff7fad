// Stand-in for the analysis platform's transport entity (not served by any registry):
// an item with an id, a type and named properties, marshalled by JAXB.
package com.i2group.apollo.model.data.transport;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Entity", propOrder = {"id", "type", "properties"})
public class Entity {
    @XmlElement(name = "Id")
    private String id;
    @XmlElement(name = "Type")
    private String type;
    @XmlElement(name = "Property")
    private List<Property> properties = new ArrayList<Property>();

    public Entity() {
    }

    public Entity(String id, String type) {
        this.id = id;
        this.type = type;
    }

    /** Adds a property; a null value is left out. */
    public void addProperty(String name, Object value) {
        if (value != null) {
            Property property = new Property();
            property.name = name;
            property.value = String.valueOf(value);
            properties.add(property);
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Property {
        @XmlAttribute(name = "name")
        private String name;
        @XmlValue
        private String value;
    }
}
