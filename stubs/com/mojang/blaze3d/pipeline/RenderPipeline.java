// Stand-in for Mojang's RenderPipeline (blaze3d): a named way to draw; nothing is drawn here; see shared/standin.md.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
