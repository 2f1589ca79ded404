/*
 * Builds display strings from adoption-post JSON: the full adoption text, formatted into one of
 * two string resources, and the root pet class name looked up in the database. Numeric codes
 * arrive as strings and pass through getInt, which maps null, empty or unparsable text to 0.
 */
package com.jd.pet.utils;

import android.content.Context;

import com.jd.pet.R;
import com.jd.pet.constants.Gender;
import com.jd.pet.constants.Sterilization;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.database.model.PetClassType;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentFormatter {

	public static String formatAdoptString(Context context, JSONObject json)
			throws JSONException {
		return formatAdoptString(context, json, false);
	}

	public static String formatAdoptString(Context context, JSONObject json,
			boolean wrap) throws JSONException {
		String petType = String.format("%s-%s",
				json.getString("petTypeRootName"), json.get("petTypeName"));
		String address = json.getString("address");

		String sterilizationString = json.getString("sterilization");
		int sterilizationValue = getInt(sterilizationString);
		// Codes 1, 2 and 3 map to YES, NO and UNKNOWN. Any other value, including 0 from bad text,
		// keeps the YES default.
		Sterilization sterilization = Sterilization.YES;
		switch (sterilizationValue) {
		case 1:
			sterilization = Sterilization.YES;
			break;

		case 2:
			sterilization = Sterilization.NO;
			break;

		case 3:
			sterilization = Sterilization.UNKNOWN;
			break;
		}

		String petGenderString = json.getString("sex");
		int petGenderValue = getInt(petGenderString);
		// Every code other than MALE's value, including 0, becomes FEMALE.
		Gender petGender = Gender.FEMALE;
		if (petGenderValue == Gender.MALE.value) {
			petGender = Gender.MALE;
		} else {
			petGender = Gender.FEMALE;
		}

		String detailDesc = json.getString("remarks");

		String contactInfo = json.getString("contact");
		// wrap only chooses the layout. Both resources receive the same seven arguments in the
		// same order.
		return context.getString(wrap ? R.string.content_adopt_wrap
				: R.string.content_adopt, petType, address,
				json.getString("age"), context.getString(petGender.nameRes),
				context.getString(sterilization.nameRes), detailDesc,
				contactInfo);
	}

	public static String formatAdoptPetTypeString(Context context,
			JSONObject json) throws JSONException {
		// A missing or unparsable root code is looked up as id 0. When no class is found, the
		// result is an empty string.
		PetClassType petClass = DatabaseAccessor.instance(context)
				.queryPetClassTypeById(
						getInt(json.getString("petTypeCodeRoot")));
		String name = "";
		if (petClass != null) {
			name = petClass.name;
		}
		return name;
	}

	public static int getInt(String num) {
		if (num != null && !num.equals("")) {
			try {
				return Integer.parseInt(num);
			} catch (Exception e) {
			}
		}
		return 0;
	}
}
