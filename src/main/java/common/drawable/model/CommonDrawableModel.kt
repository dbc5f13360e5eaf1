/*
 * Describes a drawable as mutable settings: a fill color, optional gradient colors and angle type,
 * corner radii, a dashed or solid stroke, and a secondary fill and stroke color used for two-state
 * output. toDrawable passes the model to GradientDrawables.createDrawable. That method reads
 * isRenderable and isSolidColor to pick a path and uses this class's value equality as the
 * DrawableCache key. Colors of 0 and sizes of 0 or less are treated as unset throughout.
 */
package common.drawable.model

import android.graphics.drawable.Drawable
import common.drawable.GradientDrawables

class CommonDrawableModel {
    /**
     * 0 or less builds one drawable. Values 1 to 4 each pick a selector state in
     * GradientDrawables, and any other positive value yields null.
     */
    var orientation: Int = 0
    var color: Int = 0
    var secondaryColor: Int = 0
    var topLeftRadius: Float = 0f
    var topRightRadius: Float = 0f
    var bottomRightRadius: Float = 0f
    var bottomLeftRadius: Float = 0f
    var topRadius: Float = 0f
    var bottomRadius: Float = 0f
    var cornerRadius: Float = 0f
    var strokeColor: Int = 0
    var secondaryStrokeColor: Int = 0
    var strokeWidth: Float = 0f
    var dashWidth: Float = 0f
    var dashGap: Float = 0f
    /**
     * Compared and hashed by content, so two separately built arrays with the same colors count as
     * equal.
     */
    var colors: IntArray? = null
    var gradientType: Int = 0

    fun toDrawable(): Drawable? {
        return GradientDrawables.createDrawable(this)
    }

    /**
     * Every field takes part, which lets any two models with the same settings share one cache
     * entry.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CommonDrawableModel

        if (orientation != other.orientation) return false
        if (color != other.color) return false
        if (secondaryColor != other.secondaryColor) return false
        if (topLeftRadius != other.topLeftRadius) return false
        if (topRightRadius != other.topRightRadius) return false
        if (bottomRightRadius != other.bottomRightRadius) return false
        if (bottomLeftRadius != other.bottomLeftRadius) return false
        if (topRadius != other.topRadius) return false
        if (bottomRadius != other.bottomRadius) return false
        if (cornerRadius != other.cornerRadius) return false
        if (strokeColor != other.strokeColor) return false
        if (secondaryStrokeColor != other.secondaryStrokeColor) return false
        if (strokeWidth != other.strokeWidth) return false
        if (dashWidth != other.dashWidth) return false
        if (dashGap != other.dashGap) return false
        if (colors != null) {
            if (other.colors == null) return false
            if (!colors.contentEquals(other.colors)) return false
        } else if (other.colors != null) return false
        if (gradientType != other.gradientType) return false

        return true
    }

    /**
     * Covers the same fields as equals, in a different order, so models that compare equal hash
     * equally.
     */
    override fun hashCode(): Int {
        var result = orientation
        result = 31 * result + color
        result = 31 * result + topLeftRadius.hashCode()
        result = 31 * result + topRightRadius.hashCode()
        result = 31 * result + bottomRightRadius.hashCode()
        result = 31 * result + bottomLeftRadius.hashCode()
        result = 31 * result + topRadius.hashCode()
        result = 31 * result + bottomRadius.hashCode()
        result = 31 * result + cornerRadius.hashCode()
        result = 31 * result + strokeColor
        result = 31 * result + strokeWidth.hashCode()
        result = 31 * result + dashWidth.hashCode()
        result = 31 * result + dashGap.hashCode()
        result = 31 * result + secondaryColor
        result = 31 * result + secondaryStrokeColor
        result = 31 * result + (colors?.contentHashCode() ?: 0)
        result = 31 * result + gradientType
        return result
    }

    /**
     * Takes part of createDrawable's decision. secondaryColor and secondaryStrokeColor are never
     * consulted here, so a model with only an orientation and a secondary color is not renderable.
     * A stroke counts only with both a color and a positive width.
     */
    val isRenderable: Boolean
        get() {
            if (color != 0) return true
            if (colors != null) return true
            if (cornerRadius > 0) return true
            if (topRadius > 0) return true
            if (bottomRadius > 0) return true
            if (topLeftRadius > 0) return true
            if (topRightRadius > 0) return true
            if (bottomRightRadius > 0) return true
            if (bottomLeftRadius > 0) return true
            return strokeColor != 0 && strokeWidth > 0
        }

    /**
     * True only for a nonzero color with no gradient, no positive radius and no usable stroke. A
     * stroke color with zero width still counts as solid. createDrawable checks orientation first,
     * so a positive-orientation model never takes this path.
     */
    val isSolidColor: Boolean
        get(){
            if (colors != null) return false
            if (cornerRadius > 0) return false
            if (topRadius > 0) return false
            if (bottomRadius > 0) return false
            if (topLeftRadius > 0) return false
            if (topRightRadius > 0) return false
            if (bottomRightRadius > 0) return false
            if (bottomLeftRadius > 0) return false
            if (strokeColor != 0 && strokeWidth > 0) return false
            return color != 0
        }
}
