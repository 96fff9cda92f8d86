/*
 * Base for streams from a peer, with its own id and origin instead of the media stream's id, and
 * observers told when it ends. Subclasses call triggerEndedEvent to notify them.
 */
package com.bridavio.p2pbase;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stream received from a peer; its observers hear when it ends.
 */
public abstract class RemoteStream extends Stream {

    public interface StreamObserver {
        void onEnded();

        void onUpdated();
    }

    private final String id;
    private final String origin;
    private final CopyOnWriteArrayList<StreamObserver> observers = new CopyOnWriteArrayList<>();

    protected RemoteStream(String id, String origin) {
        this.id = id;
        this.origin = origin;
    }

    /**
     * Returns the id given to the constructor, not the MediaStream id that Stream would use.
     */
    @Override
    public String id() {
        return id;
    }

    /** The peer the stream comes from. */
    public String origin() {
        return origin;
    }

    /**
     * Duplicates are ignored, and the copy-on-write list allows adding or removing observers while
     * an event is being delivered.
     */
    public void addObserver(StreamObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(StreamObserver observer) {
        observers.remove(observer);
    }

    /**
     * Observers receive onEnded in the order they were added.
     */
    protected void triggerEndedEvent() {
        for (StreamObserver observer : observers) {
            observer.onEnded();
        }
    }
}
