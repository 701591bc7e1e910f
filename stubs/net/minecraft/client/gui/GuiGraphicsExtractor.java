// Stand-in for Minecraft's GuiGraphicsExtractor: a 480x270 GUI surface that draws nothing but keeps each text drawn; see shared/standin.md.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

/** Records texts with their on-screen position (the pose applied); a text outside the scissor is not kept. */
public class GuiGraphicsExtractor {
    /** A text drawn at x, y (GUI units) in ARGB colour. */
    public record Text(String text, int x, int y, int argb) {
        @Override
        public String toString() {
            return x + " " + y + " " + text;
        }
    }

    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Text> texts = new ArrayList<>();
    private final Deque<float[]> scissors = new ArrayDeque<>();

    public Matrix3x2fStack pose() {
        return pose;
    }

    /**
     * The GUI size is fixed here, while Minecraft's follows the window size and the GUI scale.
     */
    public int guiWidth() {
        return 480;
    }

    public int guiHeight() {
        return 270;
    }

    public List<Text> texts() {
        return texts;
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        float[] clip = scissors.peek();
        // A text is kept or dropped as a whole by its start point, while Minecraft clips the drawn
        // glyphs, so it can show part of a text.
        if (clip != null && (at.x < clip[0] || at.y < clip[1] || at.x >= clip[2] || at.y >= clip[3])) return;
        texts.add(new Text(text, Math.round(at.x), Math.round(at.y), argb));
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        Vector2f a = pose.transformPosition(x0, y0, new Vector2f());
        Vector2f b = pose.transformPosition(x1, y1, new Vector2f());
        float[] clip = {Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y)};
        float[] outer = scissors.peek();
        if (outer != null) clip = new float[] {Math.max(clip[0], outer[0]), Math.max(clip[1], outer[1]),
                Math.min(clip[2], outer[2]), Math.min(clip[3], outer[3])};
        scissors.push(clip);
    }

    public void disableScissor() {
        scissors.pop();
    }

    /**
     * This and the drawing calls below do nothing and record nothing, unlike Minecraft's, which
     * draw.
     */
    public void fill(int x0, int y0, int x1, int y1, int argb) {
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight, int argb) {
    }

    public void entity(EntityRenderState state, int scale, Vector3f offset, Quaternionf rotation, Quaternionf cameraRotation,
            int x0, int y0, int x1, int y1) {
    }

    public void item(ItemStack stack, int x, int y) {
    }

    /** Later drawing goes above earlier drawing; nothing to do here. */
    public void nextStratum() {
    }
}
