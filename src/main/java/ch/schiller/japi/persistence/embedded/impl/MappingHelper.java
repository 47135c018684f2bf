/*
 * Converts values between Java bean properties and SQL column values for the embedded persistence
 * layer. On the write side, javaValueToSQLValue does the conversion, either directly, through
 * mapFieldToSQLValue, or through mapForeignKeyToSQLValue, which first swaps a referenced object
 * for its key column via the catalog. On the read side, mapSQLValueToField picks a conversion from
 * the field's declared type. Zoned date-times are stored as UTC text in the fixed pattern below
 * and read back as UTC. Most conversion failures are logged and give null or skip the setter
 * rather than throwing.
 */
package ch.schiller.japi.persistence.embedded.impl;

import java.beans.PropertyDescriptor;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Collection;
import java.util.NoSuchElementException;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class MappingHelper {

    private static final Logger LOG = LoggerFactory.getLogger(MappingHelper.class);

    /**
     * Besides formatting, this pattern fixes the layout parseSQLDateTime depends on: its length of
     * 19 is checked exactly, and the substring offsets assume it, so changing the pattern breaks
     * reading stored values.
     */
    private static final String DATE_TIME_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT_PATTERN);

    //<editor-fold defaultstate="collapsed" desc="constructor">
    private MappingHelper() {
    }
    //</editor-fold>

    public static PropertyDescriptor findDescriptor(Collection<PropertyDescriptor> descriptors, String propertyName) {
        // Linear scan that returns the first descriptor whose name equals the requested one;
        // Objects.equals means a null name only matches a descriptor whose name is also null.
        for (PropertyDescriptor descriptor : descriptors) {
            if (Objects.equals(descriptor.getName(), propertyName)) {
                return descriptor;
            }
        }

        // An unknown name throws instead of returning null, so a misspelled property in a mapping
        // table fails as soon as that table is built.
        throw new NoSuchElementException(String.format("No property %s found", propertyName));
    }

    public static Object mapForeignKeyToSQLValue(Object object, ForeignKeyMapping mapping, ObjectMappingCatalog catalog) {
        try {
            // Reads the referencing property, such as a Medication's recording; an unset reference
            // is written as NULL.
            Object foreignObject = mapping.getValue(object);
            if (foreignObject == null) {
                return null;
            }

            // Looks up by the exact runtime class, so a class not registered in the catalog throws
            // PersistenceException, which is caught below.
            IObjectMapping<?> foreignMapping = catalog.getMapping(foreignObject.getClass());
            // The column value is the referenced object's own key, converted like any other field.
            return mapFieldToSQLValue(foreignObject, foreignMapping.getKeyColumnMapping());
        } catch (Exception ex) {
            // Any failure is logged and the column gets null, so the caller never sees the
            // exception.
            LOG.error("Error while reading value from {} (field={})", object.getClass().getSimpleName(), mapping.getColumnName(), ex);
            return null;
        }
    }

    public static Object mapFieldToSQLValue(Object dataObject, FieldMapping mapping) {
        Object fieldValue = mapping.getValue(dataObject);
        return javaValueToSQLValue(fieldValue);
    }

    public static Object javaValueToSQLValue(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof Number) {
            return value;
        } else if (value instanceof String) {
            return value;
        } else if (value instanceof Enum) {
            // Enums are stored by constant name and mapToEnum reads them back by name, so renaming
            // a constant makes stored rows map to null.
            return ((Enum) value).name();
        } else if (value instanceof LocalDate) {
            return ((LocalDate) value).format(DateTimeFormatter.ISO_LOCAL_DATE);
        } else if (value instanceof ZonedDateTime) {
            // Normalised to UTC before formatting, e.g. 10:00 at offset +02:00 is stored as
            // 08:00:00; the pattern has no fraction, so sub-second parts are dropped.
            return ((ZonedDateTime) value).withZoneSameInstant(ZoneOffset.UTC).format(DATE_TIME_FORMAT);
        } else if (value instanceof Boolean) {
            // Booleans become 1 or 0; mapPrimitive turns 1 back into true for primitive boolean
            // fields.
            return (Boolean) value ? 1 : 0;
        }

        // Any other type, such as LocalDateTime, is logged and written as null.
        LOG.warn("Cannot convert {} (type: {})", value, value.getClass());
        return null;
    }

    public static <D> void mapSQLValueToField(D object, Object value, FieldMapping mapping) {
        try {
            Class<?> fieldValueType = mapping.getFieldValueType();
            // Null and values already assignable to the field type are set unchanged; the later
            // branches only run when a conversion is needed.
            if (value == null || fieldValueType.isAssignableFrom(value.getClass())) {
                mapping.setValue(object, value);
            } else if (fieldValueType.isPrimitive()) {
                // Primitive targets expect a Number, or an Integer for boolean; anything else
                // throws and is logged by the catch below.
                mapping.setValue(object, mapPrimitive(fieldValueType, value));
            } else if (fieldValueType.isEnum()) {
                // An unknown constant name sets the field to null rather than failing.
                mapping.setValue(object, mapToEnum(value.toString(), (Enum[]) fieldValueType.getEnumConstants()));
            } else if (fieldValueType == Long.class) {
                // Widens any Number to a boxed Long, e.g. an Integer 5 becomes 5L; a value already
                // a Long was handled by the first branch.
                mapping.setValue(object, ((Number) value).longValue());
            } else if (fieldValueType == ZonedDateTime.class) {
                // Text is read as UTC, matching how javaValueToSQLValue wrote it.
                mapping.setValue(object, parseSQLDateTime(value.toString()));
            } else if (fieldValueType == LocalDate.class) {
                mapping.setValue(object, LocalDate.parse(value.toString(), DateTimeFormatter.ISO_LOCAL_DATE));
            } else {
                LOG.warn("Cannot map yet {} (type: {})", mapping.getColumnName(), fieldValueType);
            }
        } catch (Exception ex) {
            // The exception is logged and not rethrown, so one bad column does not stop the rest
            // of a row from being mapped.
            LOG.error("Error while mapping {} (value={})", mapping.getColumnName(), value, ex);
        }
    }

    private static ZonedDateTime parseSQLDateTime(String value) {
        // The length must be exactly 19 characters; a value with fractional seconds or an offset
        // is rejected here.
        if (value.length() != DATE_TIME_FORMAT_PATTERN.length()) {
            throw new DateTimeParseException(String.format("Invalid format (expected %s)", DATE_TIME_FORMAT_PATTERN), value, 0);
        }

        try {
            // Fixed offsets read each number; the separator characters at positions 4, 7, 10, 13
            // and 16 are not checked.
            int year = Integer.parseInt(value.substring(0, 4)); //yyyy
            int month = Integer.parseInt(value.substring(5, 7)); //MM
            int day = Integer.parseInt(value.substring(8, 10)); //dd
            int hour = Integer.parseInt(value.substring(11, 13)); //HH
            int minute = Integer.parseInt(value.substring(14, 16)); //mm
            int second = Integer.parseInt(value.substring(17, 19)); //ss

            // Out-of-range parts, such as month 13, make LocalDateTime.of throw a
            // DateTimeException, which propagates to the caller.
            return ZonedDateTime.of(LocalDateTime.of(year, month, day, hour, minute, second), ZoneOffset.UTC);
        } catch (NumberFormatException ex) {
            // Non-numeric parts are reported as the same parse error at index 0, so callers see
            // one exception type for a bad format.
            throw new DateTimeParseException(String.format("Invalid format (expected %s)", DATE_TIME_FORMAT_PATTERN), value, 0);
        }
    }

    /**
     * Assumes object is a number!
     */
    private static Object mapPrimitive(Class<?> type, Object value) {
        if (type == Integer.TYPE) {
            return ((Number) value).intValue();
        } else if (type == Long.TYPE) {
            return ((Number) value).longValue();
        } else if (type == Byte.TYPE) {
            return ((Number) value).byteValue();
        } else if (type == Double.TYPE) {
            return ((Number) value).doubleValue();
        } else if (type == Float.TYPE) {
            return ((Number) value).floatValue();
        } else if (type == Boolean.TYPE) {
            // Only an Integer value is accepted here; 1 gives true and any other number false, and
            // a value of another class throws ClassCastException.
            return (((Integer) value).intValue() == 1) ? Boolean.TRUE : Boolean.FALSE;
        }

        // Short and char fields, and any other primitive not listed above, end up here.
        throw new UnsupportedOperationException(String.format("Primitive type %s not supported", type));
    }

    private static Object mapToEnum(String value, Enum[] enums) {
        for (Enum e : enums) {
            if (Objects.equals(e.name(), value)) {
                return e;
            }
        }

        return null;
    }
}
