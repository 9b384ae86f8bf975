// Stand-in for Firebase's InstanceIdResult (firebase-iid will not run without Google's project config).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
