package corp.common.e2e.core;

/**
 * The corporate E2E headers. The suffix is the MDC key; transports prefix it to name the header.
 */
public enum CorporateHeader {

    /** The node that handles the request. */
    NODE_REF("NodeRef"),

    /** The host that sent the request. */
    REMOTEHOST_REF_HEADER("RemoteHostRef");

    private final String suffix;

    CorporateHeader(final String suffix) {
        this.suffix = suffix;
    }

    /**
     * @return the header's suffix, which is also its MDC key
     */
    public String getSuffix() {
        return suffix;
    }
}
