// Stand-in for the ad service's callback interface: the ad network is not rebuilt here.
package com.adview;

public interface AdViewInterface {

	void onDisplayAd();

	void onClickAd();
}
