/*
 * Stand-in for the Cocos engine's JsbBridgeWrapper (the engine and its script runtime are not
 * rebuilt): Java listeners per script event name, and a script side that raises events and
 * receives what Java sends to script.
 */
package com.cocos.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class JsbBridgeWrapper {
    public interface OnScriptEventListener {
        void onHandlerScriptEvent(String arg);
    }

    private static final JsbBridgeWrapper instance = new JsbBridgeWrapper();
    private final Map<String, List<OnScriptEventListener>> listeners = new HashMap<>();
    /** The script side: gets each event sent to script, with its argument (null when it has none). */
    public BiConsumer<String, String> script = (event, arg) -> { };

    public static JsbBridgeWrapper getInstance() {
        return instance;
    }

    public void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        listeners.computeIfAbsent(eventName, name -> new ArrayList<>()).add(listener);
    }

    public void dispatchEventToScript(String eventName, String arg) {
        script.accept(eventName, arg);
    }

    public void dispatchEventToScript(String eventName) {
        dispatchEventToScript(eventName, null);
    }

    /** The script raises an event: each listener registered under its name gets the argument. */
    public void raiseScriptEvent(String eventName, String arg) {
        for (OnScriptEventListener listener : new ArrayList<>(listeners.getOrDefault(eventName, List.of()))) {
            listener.onHandlerScriptEvent(arg);
        }
    }
}
