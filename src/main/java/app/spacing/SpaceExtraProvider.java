/*
 * Interface that supplies one extra spacing value through getSpaceExtra.
 */
package app.spacing;

public interface SpaceExtraProvider {

    int getSpaceExtra();
}
