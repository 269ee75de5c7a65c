package norriza.sdk.profile;

import norriza.sdk.annotations.ProfileEditType;

/**
 * {@link norriza.sdk.profile.ProfileIncrement} is a subclass of
 * {@link ProfileEditorBase} and allow update property value by increment some value.
 */
public class ProfileIncrement extends ProfileEditorBase {

	/**
	 * Fixes the edit type to ProfileEditType.INCREMENT, the relative path used for this editor's
	 * update request.
	 */
	protected ProfileIncrement() {
		super(ProfileEditType.INCREMENT);
	}

	/**
	 * Increase property value at specified property by inserted value and store back
	 * in selected property.
	 *
	 * @param propertyName the property name will store final result.
	 * @param offset the offset value need to increase.
	 * @return Current ProfileIncrement for method chaining purpose.
	 */
	public ProfileIncrement increasePropertyValue(String propertyName, Number offset) {
		// The offset is stored as given; a property set twice keeps only the last offset, as with
		// a map put.
		putProperty(propertyName, offset);
		return this;
	}

	/**
	 * Increments are not applied to the local profile copy.
	 */
	@Override
	protected void updateProfileLocal() {
		// nothing to apply.
	}
}
