/*
 * Collects the router URIs for the training rooms as string constants. Every route is declared
 * twice with the same path: once after URL_PREFIX, and once after URL_PREFIX_ZD in the constant
 * whose name carries ZD. A caller can therefore match or build the link for either scheme.
 */
package com.ke.training.router;

public class RouterUri {

    public static final String URL_PREFIX = "lianjiaatom://zhidao";

    public static final String URL_PREFIX_ZD = "zhidao://zhidaovip.com";

    public static final String SKILLED_TRAINING = URL_PREFIX + "/skill/training/room";

    public static final String SKILLED_TRAINING_ZD = URL_PREFIX_ZD + "/skill/training/room";

    public static final String INVITE_TRAINING = URL_PREFIX + "/intellect/training/room";

    public static final String INVITE_TRAINING_ZD = URL_PREFIX_ZD + "/intellect/training/room";

    public static final String APPROVE_TRAINING = URL_PREFIX + "/approve/training/room";

    public static final String APPROVE_TRAINING_ZD = URL_PREFIX_ZD + "/approve/training/room";

    public static final String SKILLED_HOUSE_TRAINING = URL_PREFIX + "/skill/house/training/room";

    public static final String SKILLED_HOUSE_TRAINING_ZD = URL_PREFIX_ZD + "/skill/house/training/room";

    public static final String SKILLED_HOUSE_TRAINING_V2 = URL_PREFIX + "/skill/house/training/v2/room";

    public static final String SKILLED_HOUSE_TRAINING_ZD_V2 = URL_PREFIX_ZD + "/skill/house/training/v2/room";

    /**
     * The plain exam route carries a v1 segment in its path, while the constants named V2 below
     * use the path with no version segment.
     */
    public static final String SKILLED_HOUSE_TRAINING_EXAM = URL_PREFIX + "/skill/house/training/v1/exam/room";

    public static final String SKILLED_HOUSE_TRAINING_EXAM_ZD = URL_PREFIX_ZD + "/skill/house/training/v1/exam/room";

    public static final String SKILLED_HOUSE_TRAINING_EXAM_V2 = URL_PREFIX + "/skill/house/training/exam/room";

    public static final String SKILLED_HOUSE_TRAINING_EXAM_ZD_V2 = URL_PREFIX_ZD + "/skill/house/training/exam/room";

}
