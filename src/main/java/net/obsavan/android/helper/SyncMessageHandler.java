/*
 * Receives sync callbacks and packs each into a Message whose what code names the event (1 state,
 * 2 progress, 3 download progress, 4 download finished), then sends it through the base handler.
 * processMessage unpacks the same codes and calls the listener set by setSyncStateListener.
 */
package net.obsavan.android.helper;

import alert.MessageHandler;

import android.os.Bundle;
import android.os.Message;

public class SyncMessageHandler extends MessageHandler implements SyncHelper.OnSyncStateListener {

    private SyncHelper.OnSyncStateListener syncStateListener;

    @Override
    public void onDownloadFinish() {
        Message message = new Message();
        message.what = 4;
        sendMessage(message);
    }

    @Override
    public void onDownloadProgressChanged(String name,int rate) {
        Message message = new Message();
        message.what = 3;
        message.arg1 = rate;
        Bundle bundle = new Bundle();
        // The download name goes in the Bundle under "name" because arg1 already holds the rate;
        // processMessage reads the same key.
        bundle.putString("name", name);
        message.setData(bundle);
        sendMessage(message);
    }

    @Override
    public void onProgress(int progress) {
        Message message = new Message();
        message.what = 2;
        message.arg1 = progress;
        sendMessage(message);
    }

    @Override
    public void onStateChanged(boolean isSyncing) {
        Message msg = new Message();
        msg.what = 1;
        // The boolean travels as 1 or 0 in arg1 and is restored by comparing with 1.
        msg.arg1 = isSyncing ? 1 : 0;
        sendMessage(msg);
    }

    @Override
    protected void processMessage(Message msg) {
        // processMessage calls the listener without a null check, so setSyncStateListener must be
        // called before any message arrives here; unknown codes are ignored.
        switch (msg.what) {
            case 1:
                syncStateListener.onStateChanged(msg.arg1 == 1);
                break;
            case 2:
                syncStateListener.onProgress(msg.arg1);
                break;
            case 3:
                String name = msg.getData().getString("name");
                syncStateListener.onDownloadProgressChanged(name,msg.arg1);
                break;
            case 4:
                syncStateListener.onDownloadFinish();
                break;
        }
    }

    @Override
    protected boolean shouldQueue(Message msg) {
        return true;
    }

    public void setSyncStateListener(SyncHelper.OnSyncStateListener l) {
        syncStateListener = l;
    }
}
