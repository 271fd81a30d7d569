// Stand-in for the host's event bus: receives the events of one kind.
package com.e1c.g5rt.appengine.core.eventbus;

public interface EventListener<E> {

    void onEvent(E event);
}
