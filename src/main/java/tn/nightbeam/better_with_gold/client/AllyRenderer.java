/*
 * Renders allies as player-shaped humanoids with an armour layer, giving each one a skin chosen by
 * its class id and variant. Each frame, extractRenderState resolves the skin into the State, and
 * getTextureLocation reads it back, using bulwark variant 0 when none was set. Skin lookups are
 * cached in a static map keyed by "classId_variant" until clearCache empties it. The lookup asks
 * the client resource manager, so it only works on the client.
 */
package tn.nightbeam.better_with_gold.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Items;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.compat.Compat;

public class AllyRenderer extends HumanoidMobRenderer<AllyEntity, AllyRenderer.State, HumanoidModel<AllyRenderer.State>> {
	/**
	 * Fallback results are cached as well, so a key whose own png is missing is probed only once:
	 * "bulwark_2" without its own file maps straight to bulwark_0.png on later calls.
	 */
	private static final Map<String, Identifier> TEXTURES = new HashMap<>();

	public static class State extends HumanoidRenderState {
		public Identifier texture;
	}

	public AllyRenderer(EntityRendererProvider.Context ctx) {
		super(ctx, new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER)), 0.5f);
		addLayer(new HumanoidArmorLayer<>(this, ArmorModelSet.bake(ModelLayers.PLAYER_ARMOR, ctx.getModelSet(), HumanoidModel::new), ctx.getEquipmentRenderer()));
	}

	@Override
	public State createRenderState() {
		return new State();
	}

	@Override
	public void extractRenderState(AllyEntity entity, State state, float partialTick) {
		super.extractRenderState(entity, state, partialTick);
		// This runs for every extracted frame, but after the first lookup the call is only a map
		// hit.
		state.texture = texture(entity.classId(), entity.variant());
	}

	@Override
	public Identifier getTextureLocation(State state) {
		return state.texture != null ? state.texture : texture("bulwark", 0);
	}

	@Override
	protected HumanoidModel.ArmPose getArmPose(AllyEntity mob, HumanoidArm arm) {
		// An empty hand always gets EMPTY, whatever else is true.
		if (mob.getItemHeldByArm(arm).isEmpty()) return HumanoidModel.ArmPose.EMPTY;
		// The bow-drawing pose is used only on the main arm, while the mob is aggressive and holds
		// a bow in its main hand; any other held item falls through to ITEM.
		if (mob.getMainArm() == arm && mob.isAggressive() && mob.getMainHandItem().is(Items.BOW)) return HumanoidModel.ArmPose.BOW_AND_ARROW;
		return HumanoidModel.ArmPose.ITEM;
	}

	/** Resolves the skin for a class and variant, falling back to the class's first variant and then to the default skin. */
	static Identifier texture(String classId, int variant) {
		String key = classId + "_" + variant;
		return TEXTURES.computeIfAbsent(key, k -> {
			Identifier specific = Compat.id("better_with_gold", "textures/entity/ally/" + k + ".png");
			if (Minecraft.getInstance().getResourceManager().getResource(specific).isPresent()) return specific;
			Identifier first = Compat.id("better_with_gold", "textures/entity/ally/" + classId + "_0.png");
			if (Minecraft.getInstance().getResourceManager().getResource(first).isPresent()) return first;
			return Compat.id("better_with_gold", "textures/entity/ally/bulwark_0.png");
		});
	}

	public static void clearCache() {
		TEXTURES.clear();
	}
}
