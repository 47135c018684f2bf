/*
 * Extends the plain field mapping with a reverse descriptor, the property on the referenced type
 * that relates back to this object; the mapping's own descriptor chain holds just the single field
 * descriptor.
 */
package ch.schiller.japi.persistence.embedded.impl;

import java.beans.PropertyDescriptor;

public class ForeignKeyMapping extends FieldMapping {

    private final PropertyDescriptor reverseDescriptor;

    public ForeignKeyMapping(String columnName, boolean nullable, PropertyDescriptor fieldDescriptor, PropertyDescriptor reverseDescriptor) {
        super(columnName, nullable, fieldDescriptor);
        this.reverseDescriptor = reverseDescriptor;
    }

    /**
     * The constructor passes no extra chain, so the chain has exactly one element and this returns
     * the field descriptor itself.
     */
    public PropertyDescriptor getDescriptor() {
        return getDescriptorChain().get(getDescriptorChain().size() - 1);
    }

    public PropertyDescriptor getReverseDescriptor() {
        return reverseDescriptor;
    }

}
