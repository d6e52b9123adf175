package com.galleno.gsmartHome;

import Database.DatabaseHandler;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

// A run of the app per test, on the stand-ins and the session of a data file
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppRun app;
    protected DatabaseHandler db;

    protected String dataFile() {
        return "stubs/home.json";
    }

    @Before
    public void startApp() throws Exception {
        app = new AppRun(dataFile());
        db = new DatabaseHandler(AppRun.context());
        app.launch();
    }

    @After
    public void stopApp() throws Exception {
        app.stop();
    }

    // Signs in at the home: its rooms, switches and notices fetched, the hub found over Wi-Fi
    protected void atHome() {
        app.tap("Refresh").networkChange();
    }

    protected interface Check {
        void run() throws Exception;
    }

    // For what arrives on another thread (MQTT, the module): the check, retried for some seconds
    protected void eventually(Check check) throws Exception {
        for (int attempt = 1; ; attempt++) {
            try {
                check.run();
                return;
            } catch (AssertionError e) {
                if (attempt == 20) {
                    throw e;
                }
                app.settle();
            }
        }
    }

    // What the broker delivers on a topic from now on
    protected static BlockingQueue<String> subscribe(String topic) throws Exception {
        BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        MqttClient client = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
        client.connect();
        client.subscribe(topic, (t, message) -> messages.add(message.toString()));
        return messages;
    }

    protected static void publish(String topic, String message) throws Exception {
        MqttClient client = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
        client.connect();
        client.publish(topic, message.getBytes(), 0, false);
        client.disconnect();
    }
}
