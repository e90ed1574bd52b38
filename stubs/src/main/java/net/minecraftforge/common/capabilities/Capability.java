// Stand-in for Forge's Capability: one per type name, handed out by CapabilityManager.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {

    Capability() {}
}
