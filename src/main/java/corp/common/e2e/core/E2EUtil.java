package corp.common.e2e.core;

/**
 * Rules shared by the E2E helpers.
 */
public final class E2EUtil {

    private E2EUtil() {
    }

    /**
     * Tells whether a receiver takes the header's value from the incoming request: true for every
     * header but {@link CorporateHeader#NODE_REF}, which each node sets for itself.
     *
     * @param header the corporate header
     * @return true when the header's value is copied from the incoming request
     */
    public static boolean isNotSent(final CorporateHeader header) {
        return header != CorporateHeader.NODE_REF;
    }
}
