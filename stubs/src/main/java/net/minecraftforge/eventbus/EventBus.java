// Stand-in for Forge's event bus: calls each registered @SubscribeEvent method whose parameter takes the event.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.util.*;

import net.minecraftforge.eventbus.api.*;

public class EventBus {
    private final List<Object> targets = new ArrayList<>();

    /** Registering the same object twice adds nothing. */
    public void register(Object target) {
        if (targets.stream().noneMatch(registered -> registered == target)) {
            targets.add(target);
        }
    }

    /** Returns whether the event was cancelled. */
    public boolean post(Event event) {
        for (Object target : List.copyOf(targets)) {
            for (Method method : target.getClass().getMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(target, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return event.isCanceled();
    }
}
