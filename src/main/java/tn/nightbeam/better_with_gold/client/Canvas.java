package tn.nightbeam.better_with_gold.client;

import java.util.List;

/** Lean drawing surface the UI talks to. The combinators below are built on the primitives so each backend behaves identically. No Minecraft types
 * appear in the signatures. Coordinates are screen-space floats, colours are ARGB ints. */
public interface Canvas {
	int width();

	int height();

	void fill(float x0, float y0, float x1, float y1, int argb);

	void gradient(float x0, float y0, float x1, float y1, int top, int bottom);

	/** A straight screen-space line of the given pixel thickness. */
	void line(float x0, float y0, float x1, float y1, float thickness, int argb);

	void texture(String name, float x, float y, float w, float h, int argb);

	/** Draw a texture rotated about its centre. {@code cx,cy} is the centre, {@code w,h} the unrotated footprint, {@code degrees} the rotation. */
	void textureRotated(String name, float cx, float cy, float w, float h, float degrees, int argb);

	/** The live-entity portrait: a miniature of {@code entityId} (by id, resolved from the local world) turning to follow the pointer position.
	 * Backends without 3D entity rendering draw nothing and return false. */
	default boolean entity(int entityId, int x0, int y0, int x1, int y1, float mouseX, float mouseY) {
		return false;
	}

	void item(String id, float x, float y, float size);

	void text(String text, float x, float y, float scale, int argb, boolean shadow);

	int textWidth(String text);

	/** Wraps {@code text} to {@code wrapWidth} pixels, returning the broken lines. */
	List<String> wrap(String text, int wrapWidth);

	/** Clip the output to a screen rectangle until the matching {@link #endScissor()}. */
	void scissor(int x0, int y0, int x1, int y1);

	void endScissor();

	/** Start the next paint stratum, so what is drawn after it composites over everything drawn before it. */
	void raise();

	default void text(String text, float x, float y, int argb) {
		text(text, x, y, 1f, argb, true);
	}

	default void centered(String text, float cx, float y, float scale, int argb, boolean shadow) {
		// The unscaled width is multiplied by scale. A 40 px string at scale 2 starts 40 px left
		// of cx.
		text(text, cx - textWidth(text) * scale / 2f, y, scale, argb, shadow);
	}

	/** One-pixel rectangle outline. */
	default void rect(float x0, float y0, float x1, float y1, int argb) {
		// The top and bottom rows span the full width. The side columns skip those rows, so with a
		// translucent colour no corner pixel is drawn twice.
		fill(x0, y0, x1, y0 + 1, argb);
		fill(x0, y1 - 1, x1, y1, argb);
		fill(x0, y0 + 1, x0 + 1, y1 - 1, argb);
		fill(x1 - 1, y0 + 1, x1, y1 - 1, argb);
	}

	/** Dark panel with an accent border and a bright top edge. */
	default void panel(float x0, float y0, float x1, float y1, int border) {
		// Order matters: the body, then the border over it, then the highlight one pixel inside
		// the top border.
		fill(x0, y0, x1, y1, 0xE60B0C14);
		rect(x0, y0, x1, y1, border);
		fill(x0 + 1, y0 + 1, x1 - 1, y0 + 2, 0x22FFFFFF);
	}

	static int alpha(int argb, float multiplier) {
		// This replaces the alpha channel rather than scaling it. The old alpha is dropped, and
		// the multiplier is clamped to 0..1: 0.5 gives 127, from 127.5 truncated.
		return (int) (Math.max(0f, Math.min(1f, multiplier)) * 255) << 24 | argb & 0xFFFFFF;
	}

	static int mix(int a, int b, float t) {
		// Only RGB is blended and t is not clamped. mix(0x000000, 0xFFFFFF, 0.5f) gives 0x7F7F7F.
		int ar = a >> 16 & 0xFF, ag = a >> 8 & 0xFF, ab = a & 0xFF;
		int br = b >> 16 & 0xFF, bg = b >> 8 & 0xFF, bb = b & 0xFF;
		// The result always has alpha 0, so pass it through alpha() before drawing; GuiCanvas.fill
		// skips alpha-0 colours.
		return (int) (ar + (br - ar) * t) << 16 | (int) (ag + (bg - ag) * t) << 8 | (int) (ab + (bb - ab) * t);
	}
}
