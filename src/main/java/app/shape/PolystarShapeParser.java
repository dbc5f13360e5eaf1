/*
 * Reads one polystar shape object from a Lottie JSON stream into a PolystarShape. The loop matches
 * each key against NAMES and stores the value in the field for that key. Points, rotation, radii
 * and roundness are parsed as animatable floats, and position as a split path. Fields whose keys
 * never appear stay null, and hidden stays false.
 */
package app.shape;

import android.graphics.PointF;

import app.animatable.AnimatableFloatValue;
import app.animatable.AnimatableValue;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.PolystarShape;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

class PolystarShapeParser {
  /**
   * Each entry's position is the case number the loop switches on, so reordering entries changes
   * which field a value goes into.
   */
  private static final JsonReader.Options NAMES = JsonReader.Options.of("", "", "", "", "", "", "", "", "", "");

  static PolystarShape parse(JsonReader reader, LottieComposition composition) throws IOException {
    String name = null;
    PolystarShape.Type type = null;
    AnimatableFloatValue pointsAnimation = null;
    AnimatableValue<PointF, PointF> position = null;
    AnimatableFloatValue rotationAnimation = null;
    AnimatableFloatValue innerRadiusAnimation = null;
    AnimatableFloatValue outerRadiusAnimation = null;
    AnimatableFloatValue innerRoundednessAnimation = null;
    AnimatableFloatValue outerRoundednessAnimation = null;
    boolean hidden = false;

    while (reader.H()) {
      switch (reader.Z(NAMES)) {
        case 0:
          name = reader.V();
          break;
        case 1:
          type = PolystarShape.Type.forValue(reader.Q());
          break;
        case 2:
          pointsAnimation = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 3:
          position = AnimatablePathValueParser.parseSplitPath(reader, composition);
          break;
        case 4:
          rotationAnimation = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 5:
          // Outer and inner radius use the two-argument parseFloat overload, while the other float
          // properties pass false.
          outerRadiusAnimation = AnimatableValueParser.parseFloat(reader, composition);
          break;
        case 6:
          outerRoundednessAnimation = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 7:
          innerRadiusAnimation = AnimatableValueParser.parseFloat(reader, composition);
          break;
        case 8:
          innerRoundednessAnimation = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 9:
          hidden = reader.J();
          break;
        // Any index outside 0 to 9 lands here.
        default:
          reader.a0();
          reader.b0();
      }
    }

    // The constructor takes inner radius before outer radius, which is not the order of the cases,
    // so match arguments by name.
    return new PolystarShape(name, type, pointsAnimation, position, rotationAnimation,
        innerRadiusAnimation, outerRadiusAnimation, innerRoundednessAnimation,
        outerRoundednessAnimation, hidden);
  }
}
