/*
 * Builds drawables from a CommonDrawableModel by threading a nullable GradientBuilder through a
 * chain of apply steps. When its input counts as unset, each step returns the builder it was
 * given, which may be null. Otherwise it gets a builder from ensureDrawable, creating a rectangle
 * on first need, and applies its setting. Since these builders are returned as Drawable, they are
 * themselves drawables. createDrawable picks one of three outputs: a two-state selector for a
 * positive orientation, a ColorDrawable for a solid color, or a single built gradient. It checks
 * DrawableCache first.
 */
package common.drawable

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import common.drawable.model.CommonDrawableModel

object GradientDrawables {

    @JvmStatic
    fun applyShape(shape: Int, builder: GradientBuilder?): GradientBuilder? {
        // A color of 0 counts as unset, so fully transparent black can never be applied as a fill.
        if (shape == 0) {
            return builder
        }
        return ensureDrawable(builder).setSolidColor2(shape)
    }

    @JvmStatic
    fun applyGradient(
        colors: IntArray?,
        type: Int,
        builder: GradientBuilder?
    ): GradientBuilder? {
        if (colors == null) {
            return builder
        }
        // The gradient type is passed as the angle, and the colors are set after any solid color
        // already on the builder.
        return ensureDrawable(builder).setColors2(colors).setAngle(type)
    }

    @JvmStatic
    fun applyCornerRadii(
        builder: GradientBuilder?,
        topLeftRadius: Float,
        topRightRadius: Float,
        bottomRightRadius: Float,
        bottomLeftRadius: Float,
        topRadius: Float,
        bottomRadius: Float,
        cornerRadius: Float
    ): GradientBuilder? {
        val sum = topLeftRadius + topRightRadius + bottomRightRadius + bottomLeftRadius + topRadius + bottomRadius + cornerRadius
        // Only positive values are ever written below. If any radius is positive but negatives
        // pull the sum to zero or less, every radius is ignored.
        if (sum <= 0) {
            return builder
        }
        // Eight values, two per corner: indices 0 to 3 are the top corners and 4 to 7 the bottom
        // ones. More specific values override broader ones. For example, cornerRadius 8, topRadius
        // 4 and topLeftRadius 2 give [2,2,4,4,8,8,8,8].
        val radius = FloatArray(8)
        if (cornerRadius > 0) {
            radius[0] = cornerRadius
            radius[1] = cornerRadius
            radius[2] = cornerRadius
            radius[3] = cornerRadius
            radius[4] = cornerRadius
            radius[5] = cornerRadius
            radius[6] = cornerRadius
            radius[7] = cornerRadius
        }
        if (topRadius > 0) {
            radius[0] = topRadius
            radius[1] = topRadius
            radius[2] = topRadius
            radius[3] = topRadius
        }
        if (bottomRadius > 0) {
            radius[4] = bottomRadius
            radius[5] = bottomRadius
            radius[6] = bottomRadius
            radius[7] = bottomRadius
        }
        if (topLeftRadius > 0) {
            radius[0] = topLeftRadius
            radius[1] = topLeftRadius
        }
        if (topRightRadius > 0) {
            radius[2] = topRightRadius
            radius[3] = topRightRadius
        }
        if (bottomRightRadius > 0) {
            radius[4] = bottomRightRadius
            radius[5] = bottomRightRadius
        }
        if (bottomLeftRadius > 0) {
            radius[6] = bottomLeftRadius
            radius[7] = bottomLeftRadius
        }
        return ensureDrawable(builder).setCornerRadii2(radius)
    }

    @JvmStatic
    fun createGradientLayer(
        orientation: Int,
        layer1: GradientBuilder?,
        layer2: GradientBuilder?
    ): StateSelectorBuilder? {
        // Either layer can be null when its color is 0 and neither a positive radius nor a usable
        // stroke created a builder. No selector is built then.
        if (layer1 == null || layer2 == null) {
            return null
        }
        // In every state, the secondary layer is passed first and the primary one second.
        // Orientations outside 1 to 4 give null.
        return when (orientation) {
            1 -> StateSelectorBuilder().setSelectedState(layer2, layer1)
            2 -> StateSelectorBuilder().setCheckableState(layer2, layer1)
            3 -> StateSelectorBuilder().setPressedState(layer2, layer1)
            4 -> StateSelectorBuilder().setEnabledState(layer2, layer1)
            else -> null
        }
    }

    @JvmStatic
    fun applyStroke(
        strokeWidth: Float,
        strokeColor: Int,
        dashWidth: Float,
        dashGap: Float,
        builder: GradientBuilder?
    ): GradientBuilder? {
        // The negated comparison also rejects a NaN width. A stroke needs both a positive width
        // and a nonzero color.
        if (!(strokeWidth > 0) || strokeColor == 0) return builder
        // The builder takes the dash gap before the dash width.
        return ensureDrawable(builder).setStroke2(
            strokeWidth.toInt(),
            strokeColor,
            dashGap,
            dashWidth
        )
    }

    @JvmStatic
    fun toColorArray(color1: Int, color2: Int, color3: Int): IntArray {
        val list = ArrayList<Int>()
        if (color1 != 0) list.add(color1)
        if (color2 != 0) list.add(color2)
        if (color3 != 0) list.add(color3)
        var gradientColors: IntArray? = null
        if (list.size == 3) {
            gradientColors = IntArray(3)
            gradientColors[0] = list[0]
            gradientColors[1] = list[1]
            gradientColors[2] = list[2]
        } else if (list.size == 2) {
            gradientColors = IntArray(2)
            gradientColors[0] = list[0]
            gradientColors[1] = list[1]
        } else {
            gradientColors = IntArray(1)
            gradientColors[0] = list[0]
        }
        return gradientColors
    }

    @JvmStatic
    fun ensureDrawable(builder: GradientBuilder?): GradientBuilder {
        var result = builder
        if (result == null) {
            // A new builder always starts as a rectangle, so every shape this object produces is
            // rectangular.
            result = GradientBuilder().setRectangleShape()
        }
        return result
    }

    fun createDrawable(model: CommonDrawableModel?): Drawable? {
        var layer: Drawable? = null
        // An unrenderable or null model yields null without touching the cache.
        if (model == null || !model.isRenderable) return layer
        val cache = DrawableCache.getInstance().getDrawable(model)
        if (cache != null) return cache
        // Both layers get the same radii, stroke width and dash. They differ only in fill color
        // and stroke color, and neither gets the model's gradient colors.
        if (model.orientation > 0) {
            val layer1 = applyShape(
                model.color,
                null
            )
            val layer1Bd = applyCornerRadii(
                layer1, model.topLeftRadius, model.topRightRadius, model.bottomRightRadius,
                model.bottomLeftRadius, model.topRadius, model.bottomRadius, model.cornerRadius
            )
            val layer1Sbd = applyStroke(
                model.strokeWidth,
                model.strokeColor,
                model.dashWidth,
                model.dashGap, layer1Bd
            )
            val layer2 = applyShape(
                model.secondaryColor,
                null
            )
            val layer2Bd = applyCornerRadii(
                layer2, model.topLeftRadius, model.topRightRadius, model.bottomRightRadius,
                model.bottomLeftRadius, model.topRadius, model.bottomRadius, model.cornerRadius
            )
            val layer2Sbd = applyStroke(
                model.strokeWidth,
                model.secondaryStrokeColor,
                model.dashWidth,
                model.dashGap,
                layer2Bd
            )
            // The selector returns here, so it is never stored in the cache and is rebuilt on
            // every call.
            return createGradientLayer(
                model.orientation,
                layer1Sbd,
                layer2Sbd
            )
        } else if (model.isSolidColor) return ColorDrawable(model.color)
        else {
            // The solid color is applied before the gradient, so when colors are set the gradient
            // is applied after it on the same builder.
            val bd = applyShape(model.color, null)
            val bdBd = applyGradient(model.colors, model.gradientType, bd)
            val bdBdBd = applyCornerRadii(
                bdBd, model.topLeftRadius, model.topRightRadius,
                model.bottomRightRadius, model.bottomLeftRadius, model.topRadius, model.bottomRadius, model.cornerRadius
            )
            val bdBdBdBd = applyStroke(model.strokeWidth, model.strokeColor, model.dashWidth, model.dashGap, bdBdBd)
            layer = bdBdBdBd
        }
        // Only the single gradient drawable is cached.
        DrawableCache.getInstance().putDrawable(model, layer)
        return layer
    }
}
