package corp.common.e2e.helpers.jms;

import corp.common.e2e.core.CorporateHeader;

import java.util.Collections;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.slf4j.MDC;

/**
 * Sends a message for each node name given (default: "node-a" and "", a plain sender) through an
 * embedded ActiveMQ broker, and receives each as a Message Driven Bean would.
 */
public final class JmsHelperExample {

    private JmsHelperExample() {
    }

    /**
     * @param args the senders' node names; an empty one sends a message with no properties
     * @throws Exception when the broker fails
     */
    public static void main(final String[] args) throws Exception {
        final String[] nodes = args.length > 0 ? args : new String[] {"node-a", ""};
        final JmsHelperImpl helper = new JmsHelperImpl();
        final Connection connection =
            new ActiveMQConnectionFactory("vm://example?broker.persistent=false").createConnection();
        try {
            connection.start();
            final Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            final Queue queue = session.createQueue("e2e.example");
            final MessageProducer producer = session.createProducer(queue);
            final MessageConsumer consumer = session.createConsumer(queue);
            for (final String node : nodes) {
                final Message sent = session.createTextMessage("from " + node);
                if (!node.isEmpty()) {
                    MDC.put(CorporateHeader.NODE_REF.getSuffix(), node);
                    helper.getE2EContext(sent);
                }
                producer.send(sent);
                final Message received = consumer.receive(5000);
                helper.setE2EContext(received);
                final StringBuilder line = new StringBuilder("properties {");
                for (final Object name : Collections.list(received.getPropertyNames())) {
                    line.append(' ').append(name).append('=')
                        .append(received.getObjectProperty((String) name));
                }
                System.out.println(line.append(" } -> MDC ").append(MDC.getCopyOfContextMap()));
            }
        } finally {
            connection.close();
        }
    }
}
