/*
 * Describes a one-to-many property: the owner's collection property, the element type, and the
 * element's back-reference property. It passes a null column name to FieldMapping, because
 * AbstractQuery joins such fields on a column of the child table.
 */
package ch.schiller.japi.persistence.embedded.impl;

import java.beans.PropertyDescriptor;

public class CollectionFieldMapping extends FieldMapping {

  private final Class<?> collectionValueType;
  private final PropertyDescriptor reverseDescriptor;

  public CollectionFieldMapping(PropertyDescriptor descriptor, Class<?> collectionValueType,
      PropertyDescriptor reverseDescriptor) {
    super(null, descriptor);
    this.collectionValueType = collectionValueType;
    this.reverseDescriptor = reverseDescriptor;
  }

  /**
   * Reports the element type rather than the collection type.
   */
  @Override
  public Class<?> getFieldValueType() {
    return collectionValueType;
  }

  public PropertyDescriptor getDescriptor() {
    return getDescriptorChain().get(getDescriptorChain().size() - 1);
  }

  public Class<?> getCollectionValueType() {
    return collectionValueType;
  }

  public PropertyDescriptor getReverseDescriptor() {
    return reverseDescriptor;
  }

}
