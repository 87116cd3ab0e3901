package com.jallatix.android.ads;

/** Banner sizes; Size_NA leaves the view's size as it is. */
public enum AdOfSize {
	Size_480X40, Size_NA
}
