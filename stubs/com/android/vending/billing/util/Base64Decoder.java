// Stand-in for the decoder that hid the app's in-app billing key. It deliberately decodes
// nothing and holds no key: it has no "get" method at all, so VoiceRecorderMainActivity's
// reflective lookup throws NoSuchMethodException, which is logged, and billing goes on with an
// empty key.
package com.android.vending.billing.util;

/**
 * Empty on purpose: there is no key to decode.
 * 
 */
public class Base64Decoder {
}
