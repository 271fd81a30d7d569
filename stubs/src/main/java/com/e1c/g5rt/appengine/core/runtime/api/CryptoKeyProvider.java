// Stand-in for the host's runtime: the runtime context as the services that need its keys and
// metadata see it.
package com.e1c.g5rt.appengine.core.runtime.api;

import com.e1c.g5rt.appengine.core.rtmetadata.api.RtMetadataSnapshot;
import com.e1c.g5rt.appengine.core.variant.shared.identity.UserId;
import com.e1c.g5rt.eventlog.clientapi.EventInfo;

import java.security.KeyStore;
import java.util.function.Predicate;

import javax.crypto.SecretKey;

public interface CryptoKeyProvider extends RuntimeContext {

    /** The metadata version the runtime works with. */
    RtMetadataSnapshot getMetadataContext();

    /** The key that message bodies kept in the binary storage are named with. */
    SecretKey getKey();

    /** The key store that SQL connections take their certificates from. */
    KeyStore getKeyStore();

    /** The user the running code works for. */
    UserId getCurrentUserId();

    String getApplicationName();

    /** Which events of the application the event log keeps. */
    Predicate<EventInfo> getEventFilter();
}
