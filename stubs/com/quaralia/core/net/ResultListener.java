// Stand-in for the framework's result listener, told when a background load has succeeded.
package com.quaralia.core.net;

public interface ResultListener {
    void onLoginSuccess(Object object);
}
