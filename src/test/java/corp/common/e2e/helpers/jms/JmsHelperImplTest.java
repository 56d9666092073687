/*
 * Checks how the JMS helper carries the corporate headers between message properties and the MDC,
 * in both directions. On receive, the remote host is copied from the message, the node ref becomes
 * this host's name, and absent headers read "Not defined". On send, the node ref comes from the
 * MDC and the remote host is this host's name. Read-only properties must leave the message
 * untouched.
 */
package corp.common.e2e.helpers.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import corp.common.e2e.core.CorporateHeader;

import java.net.InetAddress;

import org.apache.activemq.command.ActiveMQTextMessage;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.MDC;

public class JmsHelperImplTest {

    /**
     * Each key is also a property name once prefixed with X, so NodeRef travels as XNodeRef.
     */
    private static final String NODE = CorporateHeader.NODE_REF.getSuffix();
    private static final String REMOTE = CorporateHeader.REMOTEHOST_REF_HEADER.getSuffix();

    private final JmsHelperImpl helper = new JmsHelperImpl();

    @Before
    public void clearMdc() {
        // The MDC is per thread and outlives each test, so values must not leak between tests.
        MDC.clear();
    }

    @Test
    public void receiveCopiesTheRemoteHostAndSetsTheLocalNode() throws Exception {
        helper.setE2EContext(message("host-a"));
        assertEquals("host-a", MDC.get(REMOTE));
        assertEquals(InetAddress.getLocalHost().getHostName(), MDC.get(NODE));
        // A later receive must overwrite the earlier remote host.
        helper.setE2EContext(message("host-b"));
        assertEquals("host-b", MDC.get(REMOTE));
    }

    @Test
    public void receiveWithoutHeadersSetsDefaults() throws Exception {
        helper.setE2EContext(new ActiveMQTextMessage());
        for (final CorporateHeader header : CorporateHeader.values()) {
            assertEquals("Not defined", MDC.get(header.getSuffix()));
        }
        // A property outside the X-prefixed corporate names must not count as a header.
        final ActiveMQTextMessage unrelated = new ActiveMQTextMessage();
        unrelated.setStringProperty("XOther", "other");
        helper.setE2EContext(unrelated);
        assertEquals("Not defined", MDC.get(REMOTE));
    }

    @Test
    public void sendStampsTheMdcAndTheLocalHost() throws Exception {
        MDC.put(NODE, "node-a");
        // The MDC's remote host is ignored on send; the local host name goes out instead.
        MDC.put(REMOTE, "host-a");
        final ActiveMQTextMessage msg = new ActiveMQTextMessage();
        helper.getE2EContext(msg);
        assertEquals("node-a", msg.getStringProperty("X" + NODE));
        assertEquals(InetAddress.getLocalHost().getHostName(), msg.getStringProperty("X" + REMOTE));
    }

    @Test
    public void sendOnReadOnlyPropertiesSetsNothing() throws Exception {
        MDC.put(NODE, "node-a");
        final ActiveMQTextMessage msg = new ActiveMQTextMessage();
        // Setting properties now throws, yet the test expects no exception and no properties.
        msg.setReadOnlyProperties(true);
        helper.getE2EContext(msg);
        assertFalse(msg.getPropertyNames().hasMoreElements());
    }

    private static ActiveMQTextMessage message(final String remoteHost) throws Exception {
        final ActiveMQTextMessage msg = new ActiveMQTextMessage();
        // The sender's node ref is ignored: receiving sets the local host name.
        msg.setStringProperty("X" + NODE, "sender-node");
        msg.setStringProperty("X" + REMOTE, remoteHost);
        return msg;
    }
}
