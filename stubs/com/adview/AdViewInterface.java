// Stand-in for the outside ad SDK (com.adview): only the members this app calls.
package com.adview;

public interface AdViewInterface {
	void onClickAd();

	void onDisplayAd();
}
