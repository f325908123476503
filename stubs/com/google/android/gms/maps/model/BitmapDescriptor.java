/* Stand-in for Google Maps, which no registry here serves: only the members that LocationsMap calls; nothing is drawn. */
package com.google.android.gms.maps.model;

/** A marker's image: the drawable resource it comes from. */
public final class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
