/*
 * Sits between an OkHttp client and a ProtectedDns, with an InetAddressesStorage as fallback. None
 * of the storage calls here passes the hostname.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * DNS resolver that falls back to the last successfully resolved address list
 * when the lookup fails or returns no addresses.
 */
public class CachedDns implements Dns {

    @NonNull
    private static final Logger LOGGER = Logger.create("CachedDns");

    @NonNull
    private final ProtectedDns delegate;
    @NonNull
    private final InetAddressesStorage storage;


    public CachedDns(@NonNull ProtectedDns delegate, @NonNull InetAddressesStorage storage) {
        this.delegate = delegate;
        this.storage = storage;
    }

    @NonNull
    @Override
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        // Catching Throwable sends even Errors, and a failing storage.save, to the cached list. So
        // anything thrown out of lookup comes from storage.get().
        try {
            List<InetAddress> addresses = delegate.lookup(hostname);
            if (addresses.isEmpty()) {
                return storage.get();
            } else {
                storage.save(addresses);
                return addresses;
            }
        } catch (Throwable t) {
            LOGGER.error(t, "Unable to lookup, return data from cache");
            return storage.get();
        }
    }

    /**
     * clear() resets only the delegate and leaves stored addresses untouched; clearCache() below
     * does the reverse.
     */
    public void clear() {
        LOGGER.debug("Clear");
        delegate.clear();
    }

    public void clearCache() {
        LOGGER.debug("Clear cache");
        storage.reset();
    }
}
