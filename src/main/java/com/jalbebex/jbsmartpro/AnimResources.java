/*
 * Maps animation names to int IDs for code that passes them where Android expects an anim
 * resource. All entries but one are fixed literals, so each must equal the ID the build assigns
 * that animation, or a lookup finds another resource or none. Values rise in declaration order,
 * with a few gaps.
 */
package com.jalbebex.jbsmartpro;

public final class AnimResources {
    /**
     * The abc_ entries run in steps of one from here through abc_tooltip_exit; decelerate_cubic
     * then skips two values.
     */
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    public static final int decelerate_cubic = 2130771982;
    /**
     * The four design_ entries are consecutive, and error_frame_in starts a second run that ends
     * at modal_out.
     */
    public static final int design_bottom_sheet_slide_in = 2130771983;
    public static final int design_bottom_sheet_slide_out = 2130771984;
    public static final int design_snackbar_in = 2130771985;
    public static final int design_snackbar_out = 2130771986;
    public static final int error_frame_in = 2130771988;
    public static final int error_x_in = 2130771989;
    public static final int fade_in_center = 2130771990;
    public static final int fade_out_center = 2130771991;
    public static final int modal_in = 2130771992;
    public static final int modal_out = 2130771993;
    /**
     * From pop_in on, the values run in steps of one down to tip.
     */
    public static final int pop_in = 2130771998;
    public static final int pop_out = 2130771999;
    public static final int popup_enter = 2130772000;
    public static final int popup_exit = 2130772001;
    public static final int slide_in_bottom = 2130772002;
    public static final int slide_in_top = 2130772003;
    public static final int slide_out_bottom = 2130772004;
    public static final int slide_out_top = 2130772005;
    public static final int success_bow_roate = 2130772006;
    public static final int success_mask_layout = 2130772007;
    public static final int tip = 2130772008;
    /**
     * Unlike every other entry this is not a literal: it copies R.anim.tips, so it follows the
     * generated value if that moves.
     */
    public static final int tips = com.jalbebex.jbsmartpro.R.anim.tips;
}
