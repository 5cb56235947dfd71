package org.bukkit.entity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Bukkit's Entity: an id that is new for each entity, and a name to print it by.
 */
public class Entity {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int entityId = NEXT_ID.incrementAndGet();
    private final String name;

    public Entity(String name) {
        this.name = name;
    }

    public int getEntityId() {
        return entityId;
    }

    @Override
    public String toString() {
        return name + " #" + entityId;
    }
}
