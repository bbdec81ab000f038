// Stand-in for the Facebook SDK (sign-in is not rebuilt): the activity-result hub; the login
// stand-in answers without another screen, so no result is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
