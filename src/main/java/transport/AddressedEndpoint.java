package transport;

import channels.Endpoint;

// The endpoint for one peer address.
public final class AddressedEndpoint implements Endpoint {
    public final Object address;

    public AddressedEndpoint(Object address) {
        this.address = address;
    }
}
