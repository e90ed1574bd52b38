// Stand-in for Minecraft's CompoundTag: named values in a map. A getter of a missing key, or of a
// key that holds another type, gives that type's empty value, as in the game.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public Set<String> getAllKeys() {
        return values.keySet();
    }

    private Number number(String key) {
        return values.get(key) instanceof Number number ? number : 0;
    }

    /** contains */
    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public byte m_128445_(String key) {
        return number(key).byteValue();
    }

    public void m_128344_(String key, byte value) {
        values.put(key, value);
    }

    public short m_128448_(String key) {
        return number(key).shortValue();
    }

    public void m_128376_(String key, short value) {
        values.put(key, value);
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public void m_128350_(String key, float value) {
        values.put(key, value);
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String string ? string : "";
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public UUID m_128342_(String key) {
        return (UUID) values.get(key);
    }

    public void m_128362_(String key, UUID value) {
        values.put(key, value);
    }

    /** get */
    public Tag m_128423_(String key) {
        // Values set by the typed setters are stored bare, not as tags, so this gives null for
        // them; in the game an int put with putInt comes back here as an IntTag.
        return values.get(key) instanceof Tag tag ? tag : null;
    }

    /** put */
    public Tag m_128365_(String key, Tag value) {
        // Likewise gives null where the replaced value was set by a typed setter.
        return values.put(key, value) instanceof Tag tag ? tag : null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
