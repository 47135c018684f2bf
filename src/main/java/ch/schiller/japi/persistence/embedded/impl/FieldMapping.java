package ch.schiller.japi.persistence.embedded.impl;

import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Simple field mapping to sql column.
 *
 */
public class FieldMapping {

    private final String columnName;
    private final String fieldName;
    /**
     * The chain always holds at least the first descriptor. A longer chain reaches a nested
     * property, e.g. describedBy then name.
     */
    private final List<PropertyDescriptor>   descriptorChain;
    private final List<Method> writeMethodChain;
    private final List<Method> readMethodChain;
    private final boolean nullable;

    /**
     * Create a field mapping.
     * <p>
     * A field is implicitly nullable (e.g. sql column definition can be null)
     * </p>
     *
     * @param columnName Sql column name
     * @param descriptor Property descriptor.
     * @param chain The chain of descriptors to resolve the last field of a nested field.
     */
    public FieldMapping(String columnName, PropertyDescriptor descriptor, PropertyDescriptor ... chain) {
        // Fields created through this constructor are nullable.
        this(columnName,true, descriptor, chain);
    }

    /**
     * Create a field mapping.
     *
     * @param columnName Sql column name
     * @param nullable Whether the field is mandatory or not.
     * @param descriptor Property descriptor.
     * @param chain The chain of descriptors to resolve the last field of a nested field.
     */
    public FieldMapping(String columnName, boolean nullable, PropertyDescriptor descriptor, PropertyDescriptor ... chain) {
        this.columnName = columnName;
        this.nullable   = nullable;
        List<PropertyDescriptor> fullChain = new ArrayList<>();
        fullChain.add(descriptor);
        fullChain.addAll(Arrays.asList(chain));
        this.descriptorChain = fullChain;
        // Accessors are looked up once here. An entry is null when the property has no getter or
        // setter.
        writeMethodChain     = prefetchWriteMethods(fullChain);
        readMethodChain      = prefetchReadMethods(fullChain);
        // Dot-joined property names, e.g. describedBy and name give "describedBy.name".
        this.fieldName       = String.join(".", descriptorChain.stream().map(FeatureDescriptor::getName).collect(Collectors.toList()));
    }

    private List<Method> prefetchReadMethods(List<PropertyDescriptor> chain) {
        return chain.stream().map(PropertyDescriptor::getReadMethod).collect(Collectors.toList());
    }

    private List<Method> prefetchWriteMethods(List<PropertyDescriptor> chain) {
        return chain.stream().map(PropertyDescriptor::getWriteMethod).collect(Collectors.toList());
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Type of the last property in the chain, not of the first.
     */
    public Class<?> getFieldType() {
        return descriptorChain.get(descriptorChain.size() - 1).getPropertyType();
    }

    public Class<?> getFieldValueType() {
        return descriptorChain.get(descriptorChain.size() - 1).getPropertyType();
    }

    public String getColumnName() {
        return columnName;
    }

    public List<PropertyDescriptor> getDescriptorChain() {
        return descriptorChain;
    }

    public boolean isNullable() {
        return nullable;
    }

    @Override
    public String toString() {
        return "FieldMapping{" + "columnName=" + columnName + ", descriptorChain=" + descriptorChain + ", nullable=" + nullable + '}';
    }

    /**
     * Reads along the chain and returns null as soon as any link is null. For example, a missing
     * describedBy yields null for "describedBy.name". Reflection errors are rethrown as
     * MappingException.
     */
    public Object getValue(Object dataObject) {
        Object value       = null;
        Object parentValue = dataObject;
        try {
            for(int idx = 0; idx < descriptorChain.size() && parentValue != null; idx++) {
                value = parentValue = readMethodChain.get(idx).invoke(parentValue);
            }
            return value;
        } catch(IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            throw new MappingException(String.format("Error getting value from %s for path %s", dataObject, descriptorChain), ex);
        }
    }

    /**
     * Sets the last property in the chain. A missing intermediate object is created with its
     * no-arg constructor, but only for a non-null value. Setting null through a missing link
     * writes nothing.
     */
    public void setValue(Object dataObject, Object value) {
        Object parentValue = dataObject;
        try {
            for(int idx = 0; idx < descriptorChain.size() - 1 && parentValue != null; idx++) { // skip last method
                Object owner = parentValue;
                parentValue = readMethodChain.get(idx).invoke(owner);
                if(parentValue == null && value != null) {
                    // create the missing intermediate object and attach it to its owner
                    Object newObject = descriptorChain.get(idx).getPropertyType().getDeclaredConstructor().newInstance();
                    writeMethodChain.get(idx).invoke(owner, newObject);
                    parentValue = newObject;
                }
            }
            // Null here when the data object is null, or when a link is missing and the value is
            // null.
            if(parentValue != null) {
                writeMethodChain.get(descriptorChain.size() - 1).invoke(parentValue, value);
            }
        } catch(NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InstantiationException | InvocationTargetException ex) {
            throw new MappingException(String.format("Error setting value to %s for path %s", dataObject, descriptorChain), ex);
        }
    }

}
