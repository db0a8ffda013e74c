/*
 * The server replacement's socket.io side (netty-socketio): the app's live connection. It keeps the
 * connected clients and sends events to them.
 */
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

public class Sockets {

    private final SocketIOServer server;

    Sockets(int port) {
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(port);
        server = new SocketIOServer(configuration);
        server.addConnectListener(client -> System.out.println("[server] socket connected: " + client.getSessionId()));
        server.addDisconnectListener(client -> System.out.println("[server] socket disconnected: " + client.getSessionId()));
        server.start();
        System.out.println("[server] socket.io listening on 127.0.0.1:" + port);
    }

    /** How many app sockets are connected now. */
    public int connected() {
        return server.getAllClients().size();
    }

    /** Sends an event to every connected app. */
    public void send(String event, Object data) {
        server.getBroadcastOperations().sendEvent(event, data);
    }

    void stop() {
        server.stop();
    }
}
