// Stand-in for the JD Kepler SDK (not served): the init listener that the app implements.
package com.kepler.jd.Listener;

public interface AsyncInitListener {
    void onSuccess();

    void onFailure();
}
