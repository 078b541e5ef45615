/* Stand-in for Google's ads, which no registry here serves: a banner's size. */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
