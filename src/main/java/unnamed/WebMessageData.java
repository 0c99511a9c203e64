package unnamed;

/** A message posted to or received from a WebView: its text and the ports it hands over. */
public class WebMessageData {
    public final String data;
    public final MessagePort[] ports;

    public WebMessageData(String data, MessagePort[] ports) {
        this.data = data;
        this.ports = ports;
    }

    public String getData() {
        return data;
    }

    public MessagePort[] getPorts() {
        return ports;
    }
}
