/*
 * Bundles two scan requests and a set of document parameters and turns them into one JSON object
 * under the keys streams, streams_fb and edge_image_process, leaving out any part that is null.
 */
package app.aldenix;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamsPayload implements Serializable {

    private ScanRequest streams;
    private ScanRequest streamsFb;
    private DocumentParameters edgeImageProcess;

    public StreamsPayload(ScanRequest streams, ScanRequest streamsFb, DocumentParameters edgeImageProcess) {
        this.streams = streams;
        this.streamsFb = streamsFb;
        this.edgeImageProcess = edgeImageProcess;
    }

    /**
     * With only streams set the result is {"streams": {...}}, and with all three null it is an
     * empty object. If any put throws JSONException, the stack trace is printed and null is
     * returned, so callers must handle null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (streams != null)
                json.put("streams", streams.toJson());
            if (streamsFb != null)
                json.put("streams_fb", streamsFb.toJson());
            if (edgeImageProcess != null)
                json.put("edge_image_process", edgeImageProcess.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }
}
