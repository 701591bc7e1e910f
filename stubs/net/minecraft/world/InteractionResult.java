// Stand-in for Minecraft's InteractionResult: only what the mod calls; see shared/standin.md.
package net.minecraft.world;

/** The answer to a use: SUCCESS and CONSUME take the action, PASS lets other handling try, FAIL refuses. */
public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
