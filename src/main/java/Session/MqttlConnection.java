/*
 * Gives out a connected MqttClient for the local broker on port 1883 of the stored router IP, or
 * for Constants.BROKER_INTERNET. Each getter reuses its cached client while it reports connected.
 * Otherwise connect builds a new one with a random client id, in-memory persistence and a clean
 * session, and connects before returning it.
 */
package Session;

import app.AppController;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

// Connections to the hub's broker (at the router IP) and to the internet broker, opened on first use
public class MqttlConnection {
    private MqttClient mqttClientLocal, mqttClientInternet;

    public MqttClient getMqttConnectionLocal() throws MqttException {
        String routerIP = new SessionManager(AppController.getInstance()).getRouterIP();
        // The router IP is read on each call but used only when a new client is needed.
        mqttClientLocal = connect(mqttClientLocal, "tcp://" + routerIP + ":1883");
        return mqttClientLocal;
    }

    public MqttClient getMqttConnectionInternet() throws MqttException {
        mqttClientInternet = connect(mqttClientInternet, Constants.BROKER_INTERNET);
        return mqttClientInternet;
    }

    private MqttClient connect(MqttClient client, String broker) throws MqttException {
        if (client == null || !client.isConnected()) {
            client = new MqttClient(broker, MqttClient.generateClientId(), new MemoryPersistence());
            MqttConnectOptions connOpts = new MqttConnectOptions();
            connOpts.setCleanSession(true);
            // Blocks until connected; if it throws, the caller's field keeps its old client
            // because the assignment happens after connect returns.
            client.connect(connOpts);
        }
        return client;
    }
}
