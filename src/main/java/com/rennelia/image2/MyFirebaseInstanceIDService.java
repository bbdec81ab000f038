/*
 * Called by Firebase when the instance ID token changes. It reads the current token and stores it
 * through PurchaseStore.
 */
package com.rennelia.image2;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import app.core.common.PurchaseStore;
import engine.app.DeviceRegistrar;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public PurchaseStore tokenManager;

    @Override

    public void onTokenRefresh() {

        this.tokenManager = new PurchaseStore(this);

        // getToken can return null while a token is still being generated; the value is stored
        // exactly as returned.
        String token = FirebaseInstanceId.getInstance().getToken();
        System.out.println("my token refreshed "+token);

        tokenManager.storeToken(token);

        DeviceRegistrar deviceRegistrar = new DeviceRegistrar();



    }

}
