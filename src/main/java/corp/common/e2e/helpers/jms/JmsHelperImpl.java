package corp.common.e2e.helpers.jms;

import corp.common.e2e.core.CorporateHeader;
import corp.common.e2e.core.E2EHelper;
import corp.common.e2e.core.E2EUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Objects;

import javax.jms.JMSException;
import javax.jms.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * This class includes JMS "Helpers" for E2E functionality.
 *
 * It contains MDC getters and setters for JMS.
 * In particular it implements the behavior of {@link corp.common.e2e.core.E2EHelper}
 */
public class JmsHelperImpl implements E2EHelper {

    private static final Logger log = LoggerFactory.getLogger(JmsHelperImpl.class);

    private static final String UNDEFINED = "Not defined";

    /**
     * Sets MDC parameters for Message Driven Beans.
     * If they are not set, Its set "default values"
     */
    public void setE2EContext(final Object obj) {
        // obj must be a javax.jms.Message; any other type throws ClassCastException, which the
        // catch below does not handle.
        final Message msg = (Message) obj;
        try {
            setMDCContext(msg);
        } catch (final IllegalArgumentException | UnknownHostException | JMSException e) {
            // Failures are only logged, and any entries put before the exception stay in the MDC.
            log.info("E2E JMS Exception ocurred. MDC not set : " + e.getMessage());
        }
    }

    /**
     * Builds up the JMS Message properties based on MDC.
     *
     * @param msg of type Message
     */
    public void getE2EContext(final Object msg) {
        try {
            getMDCContext((Message) msg);
        } catch (final IllegalArgumentException | JMSException | UnknownHostException e) {
            // The host lookup in getMDCContext handles its own failure, so this mostly catches
            // JMSException, such as setting properties on a read-only message.
            log.info("E2E JMS Exception ocurred. MDC not set : " + e.getMessage());
        }
    }

    /**
     * Retrieves information from a JMS Message object and places it into a MDC.
     *
     * @param message
     * @throws IllegalArgumentException
     * @throws UnknownHostException
     */
    @SuppressWarnings("unchecked")
    private void setMDCContext(final Message message)
        throws JMSException, IllegalArgumentException, UnknownHostException {
        // Any property at all, even one unrelated to the corporate headers, takes the else branch.
        final Enumeration<String> msgProperties = message.getPropertyNames();
        // Si no hay datos de trazas seteo valor por defecto y no seteo nodo
        if (!msgProperties.hasMoreElements()) {
            setMDCDefault();
        }
        else {
            // put values in context
            for (final CorporateHeader header : CorporateHeader.values()) {
                if (E2EUtil.isNotSent(header)) {
                    // Properties are named "X" plus the suffix; under the JMS API an absent
                    // property reads as null, which takes the default value.
                    MDC.put(header.getSuffix(),
                        Objects.toString(message.getStringProperty("X" + header.getSuffix()), UNDEFINED));
                }
            }
            // Runs after the loop, so the local host name replaces any NODE_REF value copied from
            // the message.
            MDC.put(CorporateHeader.NODE_REF.getSuffix(), InetAddress.getLocalHost().getHostName());
        }
    }

    /**
     * Sets Corporate Headers for the MDC using default values
     *
     * @throws IllegalArgumentException
     * @throws UnknownHostException
     */
    private void setMDCDefault() throws IllegalArgumentException, UnknownHostException {
        for (final CorporateHeader header : CorporateHeader.values()) {
            // Every header, NODE_REF included, gets "Not defined", and no host lookup happens on
            // this path.
            MDC.put(header.getSuffix(), UNDEFINED);
        }
    }

    /**
     * Set the JMS Message Headers with the values of the MDC, and the remote host header with the
     * local host name.
     *
     * @param msg of type Message
     * @throws IllegalArgumentException
     * @throws JMSException
     * @throws UnknownHostException
     */
    private void getMDCContext(final Message msg)
        throws IllegalArgumentException, JMSException, UnknownHostException {
        for (final CorporateHeader header : CorporateHeader.values()) {
            if (E2EUtil.isNotSent(header)
                || header.getSuffix() != CorporateHeader.REMOTEHOST_REF_HEADER.getSuffix()) {
                msg.setStringProperty("X" + header.getSuffix(), MDC.get(header.getSuffix()));
            }
        }
        // Written after the loop, so the local host name always replaces whatever the loop set for
        // this header.
        try {
            msg.setStringProperty("X" + CorporateHeader.REMOTEHOST_REF_HEADER.getSuffix(),
                InetAddress.getLocalHost().getHostName());
        } catch (final UnknownHostException e) {
            msg.setStringProperty("X" + CorporateHeader.REMOTEHOST_REF_HEADER.getSuffix(), "localhost");
        }
    }
}
