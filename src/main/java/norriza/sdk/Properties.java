package norriza.sdk;

import java.util.HashMap;

import norriza.sdk.exception.PropertyValueException;

/**
 * Profile properties by name; get(name) is null for an absent property.
 */
public class Properties extends HashMap<String, Object> {
    /**
     * Accepts a String, Number or Boolean value.
     */
    public void putProperty(String propertyName, Object value) {
        // A null value throws NullPointerException from getClass, not PropertyValueException.
        if (!(value instanceof String || value instanceof Number || value instanceof Boolean)) {
            throw new PropertyValueException(value.getClass());
        }
        put(propertyName, value);
    }

    public Number getPropertyNumber(String propertyName) {
        // Throws ClassCastException for a String or Boolean property.
        return (Number) get(propertyName);
    }
}
