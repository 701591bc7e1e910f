// Stand-in for Minecraft's RandomSource: only what the mod calls; see shared/standin.md.
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers (a java.util.Random underneath). */
public interface RandomSource {
    double nextDouble();

    float nextFloat();

    int nextInt(int bound);

    static RandomSource create() {
        return of(new Random());
    }

    static RandomSource create(long seed) {
        return of(new Random(seed));
    }

    private static RandomSource of(Random r) {
        return new RandomSource() {
            public double nextDouble() {
                return r.nextDouble();
            }

            public float nextFloat() {
                return r.nextFloat();
            }

            public int nextInt(int bound) {
                return r.nextInt(bound);
            }
        };
    }
}
