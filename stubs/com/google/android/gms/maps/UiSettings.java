/* Stand-in for Google Maps, which no registry here serves: only the members that LocationsMap calls; nothing is drawn. */
package com.google.android.gms.maps;

public final class UiSettings {
	public boolean zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
