/*
 * Rebuilds a ViewIdGenerator from a Parcel by creating an empty one and letting it read its own
 * fields, and makes typed arrays when unparcelling. The read order must match the order the
 * generator writes its fields.
 */
package com.soltavan.contact.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class ViewIdGeneratorCreator implements
		Parcelable.Creator<ViewIdGenerator> {
	public ViewIdGenerator createFromParcel(Parcel in) {
		ViewIdGenerator generator = new ViewIdGenerator();
		generator.readFromParcel(in);
		return generator;
	}

	public ViewIdGenerator[] newArray(int size) {
		return new ViewIdGenerator[size];
	}
};
