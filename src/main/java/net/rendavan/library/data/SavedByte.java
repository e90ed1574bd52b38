/*
 * Byte entry of the saved-data schema; the same key names its NBT entry and the field it
 * redeclares on a builder.
 */
package net.rendavan.library.data;

import net.minecraft.nbt.CompoundTag;

class SavedByte extends Saved<Byte> {

    protected SavedByte(String key, Byte defaultValue, boolean lifecycle) {
        super(key, defaultValue, lifecycle);
    }

    @Override
    protected void read(CompoundTag nbt) {
        if (nbt.m_128441_(this.key)) {
            this.value = nbt.m_128445_(this.key);
        }
    }

    @Override
    protected void write(CompoundTag nbt) {
        // The value is unboxed here, so a value set to null throws NullPointerException when the
        // holder is written.
        nbt.m_128344_(this.key, this.value);
    }

    @Override
    protected void copyToBuilder(NoraData.Builder builder) {
        builder.setLifecycle(this.lifecycle).defByte(this.key, this.defaultValue);
    }
}
