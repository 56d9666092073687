package corp.common.e2e.core;

/**
 * Carries the corporate E2E headers between the MDC and a transport's object.
 */
public interface E2EHelper {

    /**
     * Sets the MDC from the headers that the transport's object carries.
     *
     * @param obj the transport's object, such as a received message
     */
    void setE2EContext(Object obj);

    /**
     * Sets the headers of the transport's object from the MDC.
     *
     * @param obj the transport's object, such as a message to send
     */
    void getE2EContext(Object obj);
}
