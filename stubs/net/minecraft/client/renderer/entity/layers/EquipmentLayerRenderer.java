// Stand-in for Minecraft's EquipmentLayerRenderer: draws worn equipment (nothing here); see shared/standin.md.
package net.minecraft.client.renderer.entity.layers;

public class EquipmentLayerRenderer {
}
