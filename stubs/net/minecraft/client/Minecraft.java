// Stand-in for Minecraft's client: the running instance and the thread that started it.
package net.minecraft.client;

public class Minecraft {
    private static Minecraft instance;
    private final Thread thread = Thread.currentThread();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public boolean m_18695_() {
        return Thread.currentThread() == thread;
    }
}
