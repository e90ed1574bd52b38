/*
 * Short entry of the saved-data schema, declared through defShort with a default of (short) 0
 * unless one is given.
 */
package net.rendavan.library.data;

import net.minecraft.nbt.CompoundTag;

class SavedShort extends Saved<Short> {

    protected SavedShort(String key, Short defaultValue, boolean lifecycle) {
        super(key, defaultValue, lifecycle);
    }

    @Override
    protected void read(CompoundTag nbt) {
        if (nbt.m_128441_(this.key)) {
            // A missing key leaves value as it was, so a fresh holder read from a tag without this
            // key keeps the default.
            this.value = nbt.m_128448_(this.key);
        }
    }

    @Override
    protected void write(CompoundTag nbt) {
        nbt.m_128376_(this.key, this.value);
    }

    @Override
    protected void copyToBuilder(NoraData.Builder builder) {
        builder.setLifecycle(this.lifecycle).defShort(this.key, this.defaultValue);
    }
}
