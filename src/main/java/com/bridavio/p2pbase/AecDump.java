package com.bridavio.p2pbase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The echo-cancellation dump of the media engine, written to a file.
 */
public class AecDump {

    private static final AecDump INSTANCE = new AecDump();

    public static AecDump getInstance() {
        return INSTANCE;
    }

    /** Starts dumping to the file at path, up to sizeLimitKb; false when the file can't be opened. */
    public boolean startAecDump(String path, int sizeLimitKb) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            return ContextInitialization.peerConnectionFactory().startAecDump(new FileOutputStream(file), sizeLimitKb * 1024);
        } catch (IOException | IllegalStateException e) {
            return false;
        }
    }

    public void stopAecDump() {
        ContextInitialization.peerConnectionFactory().stopAecDump();
    }
}
