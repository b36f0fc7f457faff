/*
 * Holds personal and contact details that Gson serializes under the names given in SerializedName,
 * and that Bean Validation checks through validateModel. The first and last names must be
 * non-blank and both phone numbers exactly ten digits; memberId and consumerId carry no validation
 * constraints. The NonNull annotations only inform Android tooling and are not enforced at
 * runtime.
 */
package com.syvadex.arsconsumer.missing_models;

import android.support.annotation.NonNull;

import com.syvadex.ars.roadsideservices.models.ARSBaseModel;
import com.google.gson.annotations.SerializedName;

import javax.validation.Validator;
import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.NotBlank;

public class ARSPersonalInfo extends ARSBaseModel {
	@NotBlank
	@SerializedName("firstName")
	@NonNull
	private String firstName;

	@NotBlank
	@SerializedName("lastName")
	@NonNull
	private String lastName;

	@SerializedName("memberId")
	@NonNull
	private String memberId;

	/**
	 * Matches exactly ten ASCII digits: "5551234567" passes, while "555-123-4567" or an
	 * eleven-digit number fails. A null value passes, since Pattern treats null as valid.
	 */
	@Pattern(regexp = "(^[0-9]{10}$)")
	@SerializedName("contactNumber")
	@NonNull
	private String contactNumber;

	@Pattern(regexp = "(^[0-9]{10}$)")
	@SerializedName("friendPhoneNumber")
	@NonNull
	private String friendPhoneNumber;

	@SerializedName("consumerId")
	@NonNull
	private String consumerId;

	@NonNull
	public String getFirstName() {
		return firstName;
	}

	@NonNull
	public String getLastName() {
		return lastName;
	}

	@NonNull
	public String getMemberId() { return memberId; }

	@NonNull
	public String getContactNumber() {return contactNumber;}

	@NonNull
	public String getFriendPhoneNumber() {return friendPhoneNumber;}

	@NonNull
	public String getConsumerId() {
		return consumerId;
	}

	public void setConsumerId(String consumerId) {
		this.consumerId = consumerId;
	}

	@Override
	public boolean validateModel(Validator validator) {
		return validator.validate(this).isEmpty();
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public void setFriendPhoneNumber(String friendPhoneNumber) {
		this.friendPhoneNumber = friendPhoneNumber;
	}
}
