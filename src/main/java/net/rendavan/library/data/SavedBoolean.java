/*
 * Boolean entry of the saved-data schema, stored in NBT and redeclared on a builder under its own
 * key.
 */
package net.rendavan.library.data;

import net.minecraft.nbt.CompoundTag;

class SavedBoolean extends Saved<Boolean> {

    protected SavedBoolean(String key, Boolean defaultValue, boolean lifecycle) {
        super(key, defaultValue, lifecycle);
    }

    @Override
    protected void read(CompoundTag nbt) {
        // When m_128441_ returns false for the key, the value stays as it was, such as the
        // default.
        if (nbt.m_128441_(this.key)) {
            this.value = nbt.m_128471_(this.key);
        }
    }

    @Override
    protected void write(CompoundTag nbt) {
        nbt.m_128379_(this.key, this.value);
    }

    @Override
    protected void copyToBuilder(NoraData.Builder builder) {
        builder.setLifecycle(this.lifecycle).defBoolean(this.key, this.defaultValue);
    }
}
