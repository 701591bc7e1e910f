/*
 * Implements Canvas on a GuiGraphicsExtractor, turning float coordinates into integer draw calls
 * by pushing a pose transform around each primitive. Fills and lines stretch a one-unit square,
 * gradients shrink a 64-unit gradient, and textures scale a square image whose side comes from
 * SIZES. Texture ids and item stacks are cached in static maps shared by all instances, while the
 * pose and font are taken at construction. Each primitive pushes and pops the pose, so no
 * transform leaks into the next call.
 */
package tn.nightbeam.better_with_gold.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import tn.nightbeam.better_with_gold.compat.Compat;

/** The vanilla backend for {@link Canvas}: draws onto whichever {@link GuiGraphicsExtractor} is handed in. Primitives scale a one-pixel fill via the
 * graphics pose. */
public final class GuiCanvas implements Canvas {
	/**
	 * Keyed by item id string and built once per id, then kept for the rest of the session.
	 */
	private static final Map<String, ItemStack> ITEMS = new HashMap<>();
	private static final Map<String, Identifier> TEXTURES = new HashMap<>();
	/**
	 * Textures are drawn as full squares of this side: 128 for "logo", otherwise DEFAULT_SIZE.
	 */
	private static final Map<String, Integer> SIZES = Map.of("logo", 128);
	private static final int DEFAULT_SIZE = 512;

	private final GuiGraphicsExtractor g;
	private final Matrix3x2fStack pose;
	private final Font font;

	public GuiCanvas(GuiGraphicsExtractor g) {
		this.g = g;
		this.pose = g.pose();
		this.font = Minecraft.getInstance().font;
	}

	/** No-op; kept for call-site symmetry. */
	public void finish() {
	}

	@Override
	public int width() {
		return g.guiWidth();
	}

	@Override
	public int height() {
		return g.guiHeight();
	}

	@Override
	public void fill(float x0, float y0, float x1, float y1, int argb) {
		// Empty or inverted rectangles and colours whose alpha byte is zero are skipped.
		if (x1 <= x0 || y1 <= y0 || argb >>> 24 == 0) return;
		pose.pushMatrix();
		pose.translate(x0, y0);
		// For example, fill(10, 20, 14, 22) moves to (10, 20) and scales by 4 by 2, so the unit
		// square covers x 10 to 14 and y 20 to 22, and fractional edges work too.
		pose.scale(x1 - x0, y1 - y0);
		g.fill(0, 0, 1, 1, argb);
		pose.popMatrix();
	}

	@Override
	public void gradient(float x0, float y0, float x1, float y1, int top, int bottom) {
		if (x1 <= x0 || y1 <= y0) return;
		pose.pushMatrix();
		pose.translate(x0, y0);
		// A 100 by 32 area scales by 1.5625 by 0.5, so the 64 by 64 gradient spans exactly the
		// requested box.
		pose.scale((x1 - x0) / 64f, (y1 - y0) / 64f);
		g.fillGradient(0, 0, 64, 64, top, bottom);
		pose.popMatrix();
	}

	@Override
	public void line(float x0, float y0, float x1, float y1, float thickness, int argb) {
		float dx = x1 - x0;
		float dy = y1 - y0;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length < 0.01f || argb >>> 24 == 0) return;
		pose.pushMatrix();
		pose.translate(x0, y0);
		// Rotate to the segment's direction, then shift up by half the thickness so the strip is
		// centred on the segment. A line from (0, 0) to (10, 0) with thickness 2 covers y -1 to 1.
		pose.rotate((float) Math.atan2(dy, dx));
		pose.translate(0, -thickness / 2f);
		pose.scale(length, thickness);
		g.fill(0, 0, 1, 1, argb);
		pose.popMatrix();
	}

	@Override
	public void texture(String name, float x, float y, float w, float h, int argb) {
		Identifier id = TEXTURES.computeIfAbsent(name, n -> Compat.id("better_with_gold", "textures/gui/" + n + ".png"));
		int size = SIZES.getOrDefault(name, DEFAULT_SIZE);
		pose.pushMatrix();
		pose.translate(x, y);
		// A 32 by 32 "logo" scales 128 to 32, a factor of 0.25.
		pose.scale(w / size, h / size);
		g.blit(RenderPipelines.GUI_TEXTURED, id, 0, 0, 0f, 0f, size, size, size, size, argb);
		pose.popMatrix();
	}

	@Override
	public void textureRotated(String name, float cx, float cy, float w, float h, float degrees, int argb) {
		Identifier id = TEXTURES.computeIfAbsent(name, n -> Compat.id("better_with_gold", "textures/gui/" + n + ".png"));
		int size = SIZES.getOrDefault(name, DEFAULT_SIZE);
		pose.pushMatrix();
		pose.translate(cx, cy);
		pose.rotate((float) Math.toRadians(degrees));
		// The rotation is applied at the centre before the half-size shift, so the image turns
		// about its centre, not its corner.
		pose.translate(-w / 2f, -h / 2f);
		pose.scale(w / size, h / size);
		g.blit(RenderPipelines.GUI_TEXTURED, id, 0, 0, 0f, 0f, size, size, size, size, argb);
		pose.popMatrix();
	}

	@Override
	public boolean entity(int entityId, int x0, int y0, int x1, int y1, float mx, float my) {
		Minecraft mc = Minecraft.getInstance();
		// Returns false when no level is loaded or the id does not resolve to a living entity, the
		// same result as a backend without entity rendering.
		if (mc.level == null || !(mc.level.getEntity(entityId) instanceof LivingEntity living)) return false;
		float cx = (x0 + x1) / 2f;
		float cy = (y0 + y1) / 2f;
		// the portrait turns to face the pointer: a yaw for left/right, a pitch for up/down
		float yAngle = (float) Math.atan((cx - mx) / 40.0F);
		float pitch = (float) Math.atan((cy - my) / 40.0F);
		Quaternionf orientation = new Quaternionf().rotateZ((float) Math.PI);
		// 0.017453292 is pi/180, so the pitch is scaled by 20 and then used as degrees.
		Quaternionf cameraRotation = new Quaternionf().rotateX(pitch * 20.0F * 0.017453292F);
		orientation.mul(cameraRotation);
		EntityRenderer<? super LivingEntity, ?> renderer = mc.getEntityRenderDispatcher().getRenderer(living);
		EntityRenderState state = renderer.createRenderState(living, 1.0F);
		// Shadows, outline and name tag are cleared so the portrait shows only the model.
		state.shadowPieces.clear();
		state.outlineColor = 0;
		state.nameTag = null;
		if (state instanceof LivingEntityRenderState livingState) {
			livingState.bodyRot = 180.0F + yAngle * 20.0F;
			livingState.yRot = yAngle * 20.0F;
			livingState.xRot = livingState.pose == Pose.FALL_FLYING ? 0.0F : -pitch * 20.0F;
			// The bounding box is brought back to unscaled units and scale is forced to 1, so the
			// size and offset below depend only on the panel height.
			livingState.boundingBoxWidth /= livingState.scale;
			livingState.boundingBoxHeight /= livingState.scale;
			livingState.scale = 1.0F;
		}
		// A box 86 px tall gives a render scale of 40; very small boxes are held at 8.
		int scale = Math.max(8, (int) ((y1 - y0) / 2.15F));
		// Lifts the model by half its box height plus 1/16 so it sits centred in the portrait box.
		Vector3f offset = new Vector3f(0.0F, state.boundingBoxHeight / 2.0F + 0.0625F, 0.0F);
		g.entity(state, scale, offset, orientation, cameraRotation, x0, y0, x1, y1);
		return true;
	}

	@Override
	public void item(String id, float x, float y, float size) {
		ItemStack stack = ITEMS.computeIfAbsent(id, Compat::stack);
		pose.pushMatrix();
		pose.translate(x, y);
		// Items render at 16 px, so a size of 32 scales by 2.
		pose.scale(size / 16f, size / 16f);
		g.item(stack, 0, 0);
		pose.popMatrix();
	}

	@Override
	public void text(String text, float x, float y, float scale, int argb, boolean shadow) {
		// Text that is almost transparent (alpha below 6) or empty is not drawn.
		if ((argb >>> 24 & 0xFF) < 6 || text.isEmpty()) return;
		pose.pushMatrix();
		pose.translate(x, y);
		pose.scale(scale, scale);
		g.text(font, text, 0, 0, argb, shadow);
		pose.popMatrix();
	}

	@Override
	public int textWidth(String text) {
		return font.width(text);
	}

	@Override
	public List<String> wrap(String text, int wrapWidth) {
		List<String> result = new ArrayList<>();
		// The wrap width is held to at least 10 px.
		for (FormattedText line : font.getSplitter().splitLines(text, Math.max(10, wrapWidth), Style.EMPTY)) result.add(line.getString());
		// Callers always get at least one line, even for empty input.
		if (result.isEmpty()) result.add("");
		return result;
	}

	@Override
	public void scissor(int x0, int y0, int x1, int y1) {
		g.enableScissor(x0, y0, x1, y1);
	}

	@Override
	public void endScissor() {
		g.disableScissor();
	}

	@Override
	public void raise() {
		g.nextStratum();
	}
}
