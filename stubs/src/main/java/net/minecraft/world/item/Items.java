// Stand-in for Minecraft's Items: the few items the tests and the example use.
package net.minecraft.world.item;

public class Items {

    public static final Item AIR = new Item();
    public static final Item DIAMOND = new Item();
    public static final Item EMERALD = new Item();
    public static final Item APPLE = new Item();
    public static final Item ROTTEN_FLESH = new Item();
    public static final Item CARVED_PUMPKIN = new Item();
    public static final Item IRON_HELMET = new Item();
    public static final Item IRON_BOOTS = new Item();
    public static final Item SHIELD = new Item();
}
