// Stand-in for the outside ad SDK (com.waps): only the members this app calls.
package com.waps;

import android.view.View;

public interface DisplayAdNotifier {
	void getDisplayAdResponse(View view);

	void getDisplayAdResponseFailed(String msg);
}
