/*
 * Stand-in for the recorder library's AMR support: the interfaces through which the recorder
 * (a device, not rebuilt here) drives its consumers.
 */
package com.bailongma.android.record.api;

public class AmrSupporter {
    /** Receives the AMR chunks the recorder produces. */
    public interface AmrConsumer {
        void onAmrFeed(byte[] data, int length);

        void onCreateFile();
    }

    public interface OnOffSwitcher {
        void start();

        void stop();
    }

    /** Handed in by the caller: gives the AMR data of the current segment. */
    public interface AjxConsumer {
        byte[] getSegmentAmrData();
    }
}
