/*
 * Unchecked error for a property value whose type isn't String, Number or Boolean.
 */
package norriza.sdk.exception;

public class PropertyValueException extends RuntimeException {
    public PropertyValueException(Class<?> propertyType) {
        super("Type: " + propertyType + " is not accepted. Type must be inherited from String, Number or Boolean.");
    }
}
