package com.facebook;

import android.content.Intent;

// Stand-in for the Facebook SDK callback manager: no Facebook callback is ever registered, so an
// activity result is never one of its own.
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
