/*
 * Wraps one shared Random so callers draw uniform floats in [0, 1).
 */
package dg.grow;

import java.util.Random;

public class RandomUtil {
	static Random random = new Random();
	public static float randomFloat(){
		return random.nextFloat();
	}
}
