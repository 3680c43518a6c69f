/*
 * Builds the JSON body for a transfer-window request from two lengths and a list whose entries are
 * Parameters, each entry becoming one window descriptor block.
 */
package app.aldenix;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransferWindowData implements Serializable {
    private int transferLength;
    private int windowDescriptorBlockLength;
    private List windowDescriptorBlocks;

    /**
     * TransferWindowData constructor
     *
     * @param transferLength              transfer length
     * @param windowDescriptorBlockLength window descriptor block length
     * @param windowDescriptorBlocks      window descriptor list
     */
    public TransferWindowData(final int transferLength, final int windowDescriptorBlockLength, final List windowDescriptorBlocks) {
        this.transferLength = transferLength;
        this.windowDescriptorBlockLength = windowDescriptorBlockLength;
        this.windowDescriptorBlocks = windowDescriptorBlocks;
    }

    public JSONObject toJson() {
        JSONObject transferWindowBody = new JSONObject();
        try {
            transferWindowBody.put("transfer_length", this.transferLength);
            transferWindowBody.put("window_descriptor_block_length", this.windowDescriptorBlockLength);
            // The "data" key is added only for a non-empty list; with an empty list, the body has
            // just the two lengths.
            if (!this.windowDescriptorBlocks.isEmpty()) {
                JSONArray windowDescriptorBlocksArray = new JSONArray();
                for (Object windowDescriptor : this.windowDescriptorBlocks) {
                    JSONObject windowObject = new JSONObject();
                    // Every entry is cast to Parameters. For example, two entries give data:
                    // [{window_descriptor_block: [...]}, {window_descriptor_block: [...]}].
                    windowObject.put("window_descriptor_block", ((Parameters) windowDescriptor).toJsonArray());
                    windowDescriptorBlocksArray.put(windowObject);
                }
                transferWindowBody.put("data", windowDescriptorBlocksArray);
            }
        } catch (Exception e) {
            // Any exception, such as a ClassCastException from a list entry, is printed, and the
            // partly filled object is still returned.
            e.printStackTrace();
        }
        return transferWindowBody;
    }
}
